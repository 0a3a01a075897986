/*
 * Shows a dialog that browses external storage and reports one chosen file. query lists a folder
 * on a background thread and posts the result to a Handler, which replaces itemList, refreshes the
 * adapter, and updates the back button and path text. Tapping a folder queries it, and tapping a
 * file toggles it as the single selection. selectedIndex records that file's position in itemList
 * and is reset to -1 on each query. On OK, a name with several dots is renamed on disk before the
 * absolute path goes to the callback and to the optional TextView.
 */
package com.lansatro.mobile.utils.file;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilePickerDialog extends Dialog {

	/**
	 * May be null; then OK only dismisses the dialog and updates txtCombine.
	 */
	private FilePickerDialogInterface mInterface = null; // 接口

	private ProgressDialog progress; // 等待进度
	private Handler handler; // 处理查询结果及异常提示

	private static final int MSG_ERR = -1;
	private static final int MSG_QUERY = 1; // 查询结束
	private static final int MSG_REVIEW = 2; // 刷新列表

	/**
	 * Optional view that shows the chosen file name; it may be null, so every write to it is
	 * guarded.
	 */
	private TextView txtCombine; // 关于文件选情况
	/**
	 * Absolute path of external storage, compared with currentPath to decide whether the back
	 * button shows.
	 */
	private String root; // 根目录
	private Button btnOk; // 确定
	private Button btnCancel; // 取消
	private ImageButton btnBack; // 返回
	private TextView txtPath; // 当前路径
	private ListView listView; // 文件列表
	private List<FileItem> itemList; // 文件列表对象
	private FileAdapter adapter; // 文件列表适配器
	private File selectedFile; // 已选中的文件
	private String currentPath; // 当前所在路径
	/**
	 * Position of the selected file in itemList, or -1 when none; it is only meaningful for the
	 * list currently shown.
	 */
	private int selectedIndex; // 已选中的文件index

	/**
	 * 选择文件对话框接口
	 */
	public interface FilePickerDialogInterface {
		/**
		 * 该方法不应该直接被用户调用，它应该被系统自动调用
		 * 
		 * @param filename 被选中的文件绝对路径
		 */
		public void filePickerEnd(String filename);
	}


	/**
	 * 选择文件对话框
	 * 
	 * @param context
	 */
	public FilePickerDialog(Context context) {
		super(context);
		mInterface = null;
		init();
	}

	/**
	 * 选择文件对话框
	 * 
	 * @param context
	 * @param txtCombine 可以得到关于选择的文件的一些状态，你应从界面中得到层ID
	 */
	public FilePickerDialog(Context context, TextView txtCombine) {
		super(context);
		// Assigned before init() so that init can clear its text.
		this.txtCombine = txtCombine;
		mInterface = null;
		init();
	}

	/**
	 * 选择文件对话框 <br>
	 * ps：callback为实现了FilePickerDialogInterface的接口的对象
	 * 
	 * @param context
	 * @param txtCombine 可以得到关于选择的文件的一些状态，你应从界面中得到层ID
	 * @param mInterface 接口用于返回所选中的文件
	 */
	public FilePickerDialog(Context context, TextView txtCombine, FilePickerDialogInterface mInterface) {
		super(context);
		this.txtCombine = txtCombine;
		this.mInterface = mInterface;
		init();
	}

	/**
	 * 选择文件对话框<br>
	 * ps：callback为实现了FilePickerDialogInterface的接口的对象
	 * 
	 * @param context
	 * @param mInterface 接口用于返回所选中的文件
	 */
	public FilePickerDialog(Context context, FilePickerDialogInterface mInterface) {
		super(context);
		this.mInterface = mInterface;
		init();
	}

	/**
	 * 初始化相关参数
	 */
	private void init() {
		View view = View.inflate(getContext(), R.layout.file_picker_dialog, null);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		setTitle("请选择文件");

		btnOk = (Button) view.findViewById(R.id.file_picker_dialog_ok);
		btnCancel = (Button) view.findViewById(R.id.file_picker_dialog_cancel);
		btnBack = (ImageButton) view.findViewById(R.id.file_picker_dialog_back);
		txtPath = (TextView) view.findViewById(R.id.file_picker_dialog_txt_path);
		listView = (ListView) view.findViewById(R.id.file_picker_dialog_listview);
		// This is the same list the adapter displays, so the handler fills it in place.
		itemList = new ArrayList<FileItem>();
		adapter = new FileAdapter(getContext(), itemList);
		listView.setAdapter(adapter);
		selectedFile = null;
		currentPath = "";
		root = "";
		selectedIndex = -1;
		if (txtCombine != null) {
			txtCombine.setText("");
		}

		// 初始化相关参数
		initHandler();

		// 确按钮事件
		btnOkListener();

		// 取消按钮事件
		btnCancelListener();

		// 返回按钮事件
		btnBackListener();

		// listview事件
		listViewListener();

		// If the storage path cannot be read, a toast explains why and no folder is listed.
		File sdfile = null;
		try {
			sdfile = Environment.getExternalStorageDirectory();
			root = sdfile.getAbsolutePath();
		} catch (Exception e) {
			Toast.makeText(getContext(), "无法获取存储卡路径：" + HsitException.dealException(e), Toast.LENGTH_LONG).show();
		}
		if (sdfile != null) {
			query(sdfile);
		}
	}

	/**
	 * 初始化相关参数
	 */
	@SuppressWarnings("unchecked")
	private void initHandler() {
		progress = new ProgressDialog(getContext());
		// The dialog cannot be dismissed by the user; only a MSG_QUERY or MSG_ERR message closes
		// it.
		progress.setCancelable(false);
		// Bound to the looper of the thread that builds the dialog, so query results are applied
		// there rather than on the worker thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_ERR: // 异常
					progress.dismiss();
					Toast.makeText(getContext(), msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case MSG_QUERY: // 查询结束
					progress.dismiss();
					itemList.clear();
					itemList.addAll((List<FileItem>) msg.obj);
					adapter.notifyDataSetChanged();
					// At the storage root there is no higher folder to go to.
					if (currentPath.equalsIgnoreCase(root)) { // 最顶层
						btnBack.setVisibility(View.INVISIBLE);
					} else {
						btnBack.setVisibility(View.VISIBLE);
					}
					// For example, /mnt/sdcard/Download/docs becomes "根目录 > Download > docs",
					// which is 21 characters, so only the text after the last ">" is kept: "根目录 >
					// ... > docs".
					String strPath = currentPath.replace("/mnt/", "").replace("sdcard", "根目录").replaceAll("/", " > ");
					txtPath.setText(strPath.length() >= 15 ? "根目录 > ... >" + strPath.substring(strPath.lastIndexOf(">") + 1, strPath.length()) : strPath);
					break;
				case MSG_REVIEW:
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 取消按钮事件
	 */
	private void btnCancelListener() {
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 没有选择任何文件
				if (txtCombine != null) {
					txtCombine.setText("");
				}
				dismiss();
			}
		});
	}

	/**
	 * 确定按钮事件
	 */
	private void btnOkListener() {
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedIndex == -1) {
					selectedFile = null;
					if (txtCombine != null) {
						txtCombine.setText("");
					}
					Toast.makeText(getContext(), "请选择一个文件", Toast.LENGTH_SHORT).show();
				} else {
					selectedFile = itemList.get(selectedIndex).getFile();
					if (txtCombine != null) {
						txtCombine.setText(selectedFile.getName());
					}
					// 没有.，获取不到格式
					if (selectedFile.getName().contains(".") == false) {
						Toast.makeText(getContext(), "无法获知该文件格式，请在文件名后加入格式名，如：.txt！", Toast.LENGTH_SHORT).show();
					} else {
						// Dots split the file name and all but the last become underscores, in the
						// same folder, e.g. /mnt/sdcard/my.report.doc becomes
						// /mnt/sdcard/my_report.doc.
						String[] strs = selectedFile.getName().split("[.]");
						// 文件名包含多个.
						if (strs.length > 2) {
							String name = "";
							for (int i = 0; i < strs.length - 1; i++) {
								name += strs[i];
								// The underscore is skipped after the last name part, so a.b.c.txt
								// joins to a_b_c and then .txt.
								if (i + 1 != strs.length - 1) {
									name += "_";
								}
							}
							name += "." + strs[strs.length - 1];
							boolean succ = selectedFile.renameTo(new File(selectedFile.getParentFile(), name));
							// If the rename fails, the original path is still reported.
							if (succ) {
								selectedFile = new File(selectedFile.getParentFile(), name);
								if (txtCombine != null) {
									txtCombine.setText(selectedFile.getName());
								}
							}
						}
						// The dialog is dismissed before the callback runs.
						dismiss();
						if (mInterface != null && selectedFile != null) {
							mInterface.filePickerEnd(selectedFile.getAbsolutePath());
						}
					}
				}
			}
		});
	}

	/**
	 * 返回按钮事件
	 */
	private void btnBackListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops the last path segment, for example /mnt/sdcard/Download becomes
				// /mnt/sdcard.
				String path = currentPath.substring(0, currentPath.lastIndexOf("/"));
				query(new File(path));
			}
		});
	}

	/**
	 * ListView点击事件
	 */
	private void listViewListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
				final FileItem item = itemList.get(location);

				// 文件
				if (!item.getFile().isDirectory()) {
					// 将其它项全部置为无选中状态
					for (int i = 0; i < itemList.size(); i++) {
						// Other items are cleared by identity, so at most one file stays selected.
						if (itemList.get(i) != item) {
							itemList.get(i).setSeleted(false);
						}
					}
					// Tapping the selected file again clears the selection.
					item.setSeleted(!item.isSeleted());
					adapter.notifyDataSetChanged(); // 刷新界面

					if (item.isSeleted()) { // 被选中
						selectedIndex = location;
					} else { // 未被选中
						selectedIndex = -1;
					}
				} else { // 文件夹
					// Querying a folder resets selectedIndex, so the old position is never reused.
					query(item.getFile());
				}
			}
		});
	}

	/**
	 * 查询文件夹下面的所有信息
	 * 
	 * @param file 文件夹对象
	 */
	private void query(final File file) {
		// 开始查询
		selectedIndex = -1;
		// Set before the thread starts, so the handler compares the new path with root.
		currentPath = file.getAbsolutePath();
		progress.setMessage("请稍后...");
		progress.show();

		new Thread() {
			@Override
			public void run() {
				// The message is obtained up front so that finally always sends either the list or
				// an error, and the progress dialog is always dismissed.
				Message msg = handler.obtainMessage();

				try {
					List<FileItem> list = new ArrayList<FileItem>();
					// Redraws the old list before the new one is read.
					handler.sendMessage(handler.obtainMessage(MSG_REVIEW)); // 刷新列表
					// listFiles returns null for a folder it cannot read; files.length then
					// throws, and the catch turns that into MSG_ERR.
					File[] files = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						FileItem item = new FileItem();
						item.setFile(files[i]);
						item.setLastLevelFile(file);
						item.setFileType(files[i].isDirectory() ? FileItem.FILE_TYPE_FOLDER : FileItem.FILE_TYPE_FILE);
						// 已选择的文件在当前页面中
						if (selectedFile != null && selectedFile.getAbsolutePath().equalsIgnoreCase(files[i].getAbsolutePath())) {
							item.setSeleted(true);
							// 记录其在显示列表中的位置
							selectedIndex = list.size();
						} else { // 当前页面中没有已选择文件
							item.setSeleted(false);
						}
						// 不显示以.开头的文件
						if (!files[i].getName().startsWith(".")) {
							if (files[i].isDirectory()) {
								list.add(item);
							} else {
								list.add(item);
							}
						}
					}
					msg.obj = list;
					msg.what = MSG_QUERY;
				} catch (Exception e) {
					msg.what = MSG_ERR;
					msg.obj = "文件获取失败：" + HsitException.dealException(e);
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 获取已被选中的文件<br>
	 * ps：有可能为空
	 * 
	 * @return 被选中的文件
	 */
	public File getSelectedFile() {
		// Null until OK accepts a file, and null again after cancelSelectedFile.
		return selectedFile;
	}

	/**
	 * 取消选中文件<br>
	 * 改变txtCombine里的信息<br>
	 * 取消界面已被选中情况
	 */
	public void cancelSelectedFile() {
		if (txtCombine != null) {
			txtCombine.setText("");
		}
		selectedFile = null;
		// The guard keeps itemList from being indexed with -1.
		if (selectedIndex != -1) {
			itemList.get(selectedIndex).setSeleted(false);
			adapter.notifyDataSetChanged(); // 刷新界面
			selectedIndex = -1;
		}
	}
}
