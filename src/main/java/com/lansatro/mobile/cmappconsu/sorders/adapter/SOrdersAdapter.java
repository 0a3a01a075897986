/*
 * Feeds a list of shared posts into a list view, one row per SOrdersEntity. For each row, getView
 * builds fresh views, fills in the name, like count, text and date, and starts up to six image
 * loads through the shared AsyncImageLoader. The row's share and like buttons carry tags (the row
 * position and the share id). Their click handlers pass these back to the hosting
 * SOrdersMainActivity, so the context given to the constructor has to be that activity or the
 * casts in the handlers fail.
 */
package com.lansatro.mobile.cmappconsu.sorders.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.sorders.activity.SOrdersMainActivity;
import com.lansatro.mobile.cmappconsu.sorders.entity.SOrdersEntity;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.net.AsyncImageLoader;

import java.util.List;

public class SOrdersAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read on every getCount, getItem and getView call; the constructor stores a reference to the
     * caller's list, not a copy.
     */
    private List<SOrdersEntity> dataList;

    public SOrdersAdapter(Context context, List<SOrdersEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the position rather than the post
        // if the list is reordered.
        return position;
    }

    /**
     * Bundles references to one row's four text views and six image slots.
     */
    static class SOrdersHold {
        TextView txtName;
        TextView txtContent;
        TextView txtTime;
        TextView txtCount;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;
        ImageView img5;
        ImageView img6;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on every call and the recycled view argument is not consulted, so
        // each row's listeners and image callbacks are tied only to this row's own views.
        View itemView = View.inflate(context, R.layout.sorders_main_listview, null);
        TextView txtName = (TextView) itemView.findViewById(R.id.sorder_listview_name);
        TextView txtContent = (TextView) itemView.findViewById(R.id.sorder_listview_content);
        TextView txtTime = (TextView) itemView.findViewById(R.id.sorder_listview_time);
        TextView txtCount = (TextView) itemView.findViewById(R.id.sorder_listview_count);
        // Reads the row position back from the button tag set below and unboxes it to int before
        // calling share on the hosting activity.
        final Button btnShare = (Button) itemView.findViewById(R.id.sorders_listview_btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SOrdersMainActivity) context).share((int) btnShare.getTag());
            }
        });
        // Sends the string form of the tag, which is the post's share id, to addLove on the
        // hosting activity.
        final ImageButton btnLove = (ImageButton) itemView.findViewById(R.id.sorder_listview_btn_love);
        btnLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SOrdersMainActivity) context).addLove(btnLove.getTag().toString());
            }
        });
        final ImageView img1 = (ImageView) itemView.findViewById(R.id.sorder_listview_img1);
        final ImageView img2 = (ImageView) itemView.findViewById(R.id.sorder_listview_img2);
        final ImageView img3 = (ImageView) itemView.findViewById(R.id.sorder_listview_img3);
        final ImageView img4 = (ImageView) itemView.findViewById(R.id.sorder_listview_img4);
        final ImageView img5 = (ImageView) itemView.findViewById(R.id.sorder_listview_img5);
        final ImageView img6 = (ImageView) itemView.findViewById(R.id.sorder_listview_img6);
        // Position indexes straight into the backing list, so it must be below getCount().
        SOrdersEntity item = dataList.get(position);
        txtName.setText(item.getUserName());
        // praiseNums is a String, so setText shows it as text instead of treating it as a resource
        // id.
        txtCount.setText(item.getPraiseNums());
        txtContent.setText(item.getShareContent());
        txtTime.setText(item.getShareDate());
        // Tags are set after the listeners are attached; this order works because the handlers
        // read the tag only at click time.
        btnLove.setTag(item.getShareId());
        btnShare.setTag(position);
        // Each of the six slots follows the same pattern. A drawable returned at once is set
        // immediately, and the callback sets the slot from the drawable it is handed later. The
        // post's share id is passed as the message id for every slot of the row.
        Drawable d1 = AsyncImageLoader.getInstance().loadDrawable(item.getShareId(), item.getShareImgUrl1(), new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(String msgId, Drawable imageDrawable, String imageUrl) {
                img1.setImageDrawable(imageDrawable);
            }
        });
        if (d1 != null) {
            img1.setImageDrawable(d1);
        }

        Drawable d2 = AsyncImageLoader.getInstance().loadDrawable(item.getShareId(), item.getShareImgUrl2(), new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(String msgId, Drawable imageDrawable, String imageUrl) {
                img2.setImageDrawable(imageDrawable);
            }
        });
        if (d2 != null) {
            img2.setImageDrawable(d2);
        }

        Drawable d3 = AsyncImageLoader.getInstance().loadDrawable(item.getShareId(), item.getShareImgUrl3(), new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(String msgId, Drawable imageDrawable, String imageUrl) {
                img3.setImageDrawable(imageDrawable);
            }
        });
        if (d3 != null) {
            img3.setImageDrawable(d3);
        }

        Drawable d4 = AsyncImageLoader.getInstance().loadDrawable(item.getShareId(), item.getShareImgUrl4(), new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(String msgId, Drawable imageDrawable, String imageUrl) {
                img4.setImageDrawable(imageDrawable);
            }
        });
        if (d4 != null) {
            img4.setImageDrawable(d4);
        }

        Drawable d5 = AsyncImageLoader.getInstance().loadDrawable(item.getShareId(), item.getShareImgUrl5(), new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(String msgId, Drawable imageDrawable, String imageUrl) {
                img5.setImageDrawable(imageDrawable);
            }
        });
        if (d5 != null) {
            img5.setImageDrawable(d5);
        }

        // Sixth and last slot; slots whose URL field kept its empty default are still passed to
        // the loader.
        Drawable d6 = AsyncImageLoader.getInstance().loadDrawable(item.getShareId(), item.getShareImgUrl6(), new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(String msgId, Drawable imageDrawable, String imageUrl) {
                img6.setImageDrawable(imageDrawable);
            }
        });
        if (d6 != null) {
            img6.setImageDrawable(d6);
        }
        // The row handed back is what the list view displays at this position.
        return itemView;
    }

}
