/*
 * Lists points-mall gifts, one row per IntegralEntity, with title, price, points and an image
 * loaded through AsyncImageLoader under the gift's id. Each row's exchange button and image carry
 * the row position as their tag. They share the two listeners set through setOnChangListener and
 * setOnImgListener, so a handler reads getTag to find the clicked gift. Rows built before a setter
 * is called keep the listener that was current then.
 */
package com.lansatro.mobile.cmappconsu.intro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.intro.entity.IntegralEntity;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.net.AsyncImageLoader;

import java.util.List;

/**
 * 积分商城商品列表适配器
 */
public class IntegralAdapter extends BaseAdapter {

    private Context context;

    private List<IntegralEntity> dataList;

    /**
     * Shared by every row's exchange button; it is null until setOnChangListener is called.
     */
    private View.OnClickListener changListener;

    private View.OnClickListener imgListener;

    public IntegralAdapter(Context context, List<IntegralEntity> dataList) {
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

    /**
     * 设置兑换按钮Listener方法
     *
     * @param changListeners 兑换按钮点击监听
     */
    public void setOnChangListener(View.OnClickListener changListeners) {
        changListener = changListeners;
    }

    /**
     * 设置图片点击Listener方法
     *
     * @param imgListeners 图片点击监听
     */
    public void setOnImgListener(View.OnClickListener imgListeners) {
        imgListener = imgListeners;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row, and convertView is ignored.
        View itemView = View.inflate(context, R.layout.integral_main_listview, null);
        TextView txtTitle = (TextView) itemView.findViewById(R.id.integral_listview_title);
        TextView txtMoneny = (TextView) itemView.findViewById(R.id.integral_listview_moneny);
        TextView txtIntegral = (TextView) itemView.findViewById(R.id.integral_listview_exchage);
        final ImageView img = (ImageView) itemView.findViewById(R.id.integral_listview_img);
        Button btnChang = (Button) itemView.findViewById(R.id.integral_listview_btnexchage);
        // The position is boxed to an Integer, and getItem maps it back to the gift.
        btnChang.setTag(position);
        img.setTag(position);
        final IntegralEntity value = dataList.get(position);
        // Cached under the gift's presentId. A hit is set directly, a miss is filled by the
        // callback on the final img.
        Drawable cachedImage = AsyncImageLoader.getInstance().loadDrawable(value.getPresentId(),
                value.getPresentUrl(), new AsyncImageLoader.ImageCallback() {

                    @Override
                    public void imageLoaded(String tagId, Drawable imageDrawable,
                                            String imageUrl) {
                        img.setImageDrawable(imageDrawable);
                    }
                });
        if (cachedImage != null) {
            img.setImageDrawable(cachedImage);
        }
        txtTitle.setText(value.getPresentName());
        txtMoneny.setText(value.getPresentPrice());
        txtIntegral.setText(value.getPoints());

        // 设置点击Listener
        btnChang.setOnClickListener(changListener);
        img.setOnClickListener(imgListener);
        return itemView;
    }

    static class IntegralHold {

        ImageView img;

        TextView txtTitle;

        TextView txtMoneny;

        TextView txtIntegral;

        Button btnChang;

    }
}
