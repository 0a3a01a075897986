/*
 * Shows the picked images as a list of image buttons, one per SOrderImageEntity, and reuses row
 * views through a holder stored in each view's tag. A single click listener supplied through
 * setOnClickListener is shared by all buttons. Each button's tag holds its row position, so the
 * listener can tell which image was tapped.
 */
package com.lansatro.mobile.cmappconsu.sorders.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.lansatro.mobile.cmappconsu.sorders.entity.SOrderImageEntity;
import com.lansatro.mobile.rykForConsumer.R;

import java.util.List;

public class SorderSubmitAdapter extends BaseAdapter {
    private List<SOrderImageEntity> dataList;
    private Context context;
    private View.OnClickListener click;

    public SorderSubmitAdapter(Context context, List<SOrderImageEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int location) {
        return dataList.get(location);
    }

    @Override
    public long getItemId(int location) {
        return location;
    }

    /**
     * Call before rows are drawn; rows bound earlier keep the previous listener, possibly null,
     * until they are bound again.
     */
    public void setOnClickListener(View.OnClickListener click) {
        this.click = click;
    }

    static class SorderSubmitHold {
        ImageButton img;
    }

    @Override
    public View getView(int location, View view, ViewGroup parent) {
        SorderSubmitHold hold;
        // A null view means there is no row to recycle, so one is inflated and its holder is saved
        // in the tag. Otherwise the holder is read back and findViewById is skipped.
        if (view == null) {
            hold = new SorderSubmitHold();
            view = View.inflate(context, R.layout.sorder_submit_listview, null);
            hold.img = (ImageButton) view.findViewById(R.id.sorder_submit_img);
            view.setTag(hold);
        } else {
            hold = (SorderSubmitHold) view.getTag();
        }
        // Tag and listener are set on every bind because a recycled button may last have shown
        // another position.
        hold.img.setTag(location);
        hold.img.setOnClickListener(click);
        SOrderImageEntity item = dataList.get(location);
        // The item's drawable becomes the button's background.
        hold.img.setBackgroundDrawable(item.getImg());
        return view;
    }
}
