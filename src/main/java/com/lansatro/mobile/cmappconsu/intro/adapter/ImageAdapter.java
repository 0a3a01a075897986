/*
 * Supplies promotional images to an adapter view, one ImageView per Images entry, sized to the
 * parent's current width and height. Each image is requested from AsyncImageLoader under its
 * position as cache key. A cached drawable is set at once; otherwise the loader's callback sets it
 * when the download finishes.
 */
package com.lansatro.mobile.cmappconsu.intro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lansatro.mobile.cmappconsu.intro.entity.Images;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.net.AsyncImageLoader;

import java.util.List;

/**
 * 活动宣传图片轮换适配器
 */
public class ImageAdapter extends BaseAdapter {
    /**
     * 获取到上下文对象
     */
    private Context mContext;

    /**
     * 轮换图片数据集合
     */
    private List<Images> list;

    public ImageAdapter(Context context, List<Images> list) {
        mContext = context;
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    /**
     * Returns the position itself, not the Images entry.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * 填充图片
     *
     * @return View 参数
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View itemView = LayoutInflater.from(mContext).inflate(
                R.layout.main_intro_images_items, null);
        final ImageView imageView = (ImageView) itemView
                .findViewById(R.id.intro_main_activity_imageviews);
        // 设置图片参数
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Takes the parent's size at the time of the call. A parent that has not been laid out yet
        // reports 0 for both.
        layoutParams.width = parent.getWidth();
        layoutParams.height = parent.getHeight();
        imageView.setLayoutParams(layoutParams);

        // 如果是正常数据
        if (position < list.size()) {
            // The cache key is the position as a string, for example "2" for the third image.
            Drawable cachedImage = AsyncImageLoader.getInstance().loadDrawable(
                    String.valueOf(position), list.get(position).getImgURL(),
                    new AsyncImageLoader.ImageCallback() {

                        @Override
                        public void imageLoaded(String tagId,
                                                Drawable imageDrawable, String imageUrl) {
                            // The final imageView is captured so the asynchronous callback updates
                            // the row it was requested for.
                            imageView.setImageDrawable(imageDrawable);
                        }
                    });
            if (cachedImage != null) {
                // 如果有缓存图片则使用缓存图片
                imageView.setImageDrawable(cachedImage);
            }

        }
        return itemView;
    }

    static class ViewHolder {

        ImageView imageView;

    }

}
