/*
 * Builds the top strip of the points mall: each IntegralEntity becomes a cell showing its grid
 * image and grid name. Every call inflates a new cell. Images load through AsyncImageLoader with
 * the grid name as cache key, so entries that share a name share one cached image. A cached
 * drawable is shown at once; otherwise the callback fills the cell's ImageView later.
 */
package com.lansatro.mobile.cmappconsu.intro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.intro.entity.IntegralEntity;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.net.AsyncImageLoader;

import java.util.List;

/**
 * 积分商城顶部物品列表
 *
 */
public class IntegralGridViewAdapter extends BaseAdapter {

    private Context context;

    private List<IntegralEntity> dataList;

    public IntegralGridViewAdapter(Context context, List<IntegralEntity> dataList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = View.inflate(context, R.layout.integral_main_top_listview, null);
        LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.integral_grid_layout);
        final ImageView img = (ImageView) itemView.findViewById(R.id.integral_grid_img);
        TextView txt = (TextView) itemView.findViewById(R.id.integral_grid_title);
        IntegralEntity gridItems = dataList.get(position);
        // The final img lets the callback update this cell once the download completes.
        Drawable cachedImage = AsyncImageLoader.getInstance().loadDrawable(gridItems.getGridName(),
                gridItems.getGridImgUrl(), new AsyncImageLoader.ImageCallback() {

                    @Override
                    public void imageLoaded(String tagId, Drawable imageDrawable,
                                            String imageUrl) {
                        img.setImageDrawable(imageDrawable);
                    }
                });
        if (cachedImage != null) {
            img.setImageDrawable(cachedImage);
        }
        txt.setText(gridItems.getGridName());
        return itemView;
    }

    static class IntegralGridHold {

        LinearLayout layout;

        ImageView img;

        TextView txt;

    }

}
