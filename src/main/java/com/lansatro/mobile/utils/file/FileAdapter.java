/*
 * Binds a list of FileItem objects to list rows. Each row shows the file's name, a folder or file
 * icon, and a checkbox image that reflects the item's selected flag. The adapter reads the list it
 * was given directly, so changes the owner makes to that list appear after notifyDataSetChanged.
 * Rows are recycled through a Holder stored as the view's tag.
 */
package com.lansatro.mobile.utils.file;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatro.mobile.rykForConsumer.R;

import java.util.List;

/**
 * 展示文件对象的adapter
 * 
 */
public class FileAdapter extends BaseAdapter {

	private Context context; // 上下文
	private List<FileItem> itemList; // 要显示的对象列表

	/**
	 * 展示文件对象的adapter
	 * 
	 * @param context
	 * @param itemList
	 */
	public FileAdapter(Context context, List<FileItem> itemList) {
		this.context = context;
		// The list is held by reference, so the caller edits this same list and then calls
		// notifyDataSetChanged.
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int location) {
		return itemList.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart and clicks must be resolved by
		// position.
		return 0;
	}

	@Override
	public View getView(final int location, View convertView, ViewGroup parent) {
		Holder holder = null;

		// A new row is inflated and its three views are looked up once; a recycled row reuses the
		// Holder kept in its tag and skips findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.file_picker_dialog_listitem, null);
			holder = new Holder();
			holder.imgType = (ImageView) convertView.findViewById(R.id.file_pikcer_dialog_listitem_img_type);
			holder.txtName = (TextView) convertView.findViewById(R.id.file_picker_dialog_listitem_txt_name);
			holder.imgIsSelected = (ImageView) convertView.findViewById(R.id.file_pikcer_dialog_listitem_img_select);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 获取当前行的要显示的数据对象
		FileItem item = itemList.get(location);
		holder.txtName.setText(item.getFile().getName());
		// INVISIBLE keeps the checkbox's layout space.
		if (FileItem.FILE_TYPE_FOLDER == item.getFileType()) { // 文件夹
			holder.imgType.setBackgroundResource(R.drawable.folder);
			holder.imgIsSelected.setVisibility(View.INVISIBLE); // 隐藏选择框
		} else { // 文件
			holder.imgType.setBackgroundResource(R.drawable.file);
			holder.imgIsSelected.setVisibility(View.VISIBLE); // 显示选择框
		}
		// 是否选中图片
		if (item.isSeleted()) { // 被选中
			// The checkbox image is set for folders too, even though it is hidden there, so a
			// recycled row never keeps a stale image.
			holder.imgIsSelected.setBackgroundResource(R.drawable.checkbox_checked_white);
		} else { // 未被选中
			holder.imgIsSelected.setBackgroundResource(R.drawable.checkbox_normal_white);
		}

		return convertView;
	}

	/**
	 * 持有者
	 */
	static class Holder {
		public ImageView imgType; // 文件类型
		public TextView txtName; // 文件名
		public ImageView imgIsSelected; // 文件是否被选中
	}
}
