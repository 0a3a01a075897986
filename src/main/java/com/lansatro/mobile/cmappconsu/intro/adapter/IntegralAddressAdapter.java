/*
 * Lists store addresses for choosing a pickup hall. Rows are striped with two background colours,
 * and the row whose store id matches the selected id gets a check icon. Selection is kept as an id
 * rather than a position. getView reads it only when drawing, so the list has to be redrawn after
 * setSelectedId for the icon to move.
 */
package com.lansatro.mobile.cmappconsu.intro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.intro.entity.IntegralAddressEntity;
import com.lansatro.mobile.rykForConsumer.R;

import java.util.List;

/**
 * 选择营业厅显示适配器
 */
public class IntegralAddressAdapter extends BaseAdapter {

    private Context context;

    private List<IntegralAddressEntity> dataList;

    /**
     * Null until setSelectedId is called. equalsIgnoreCase(null) returns false, so no row is
     * marked until then.
     */
    private String selected;

    public IntegralAddressAdapter(Context context, List<IntegralAddressEntity> dataList) {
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
     * 设置当前选择的营业厅id
     *
     * @param selectedId 营业厅id
     */
    public void setSelectedId(String selectedId) {
        selected = selectedId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IntegralAddressHold hold = null;
        if (convertView == null) {
            hold = new IntegralAddressHold();
            convertView = View.inflate(context, R.layout.integral_address_listview, null);
            hold.txt = (TextView) convertView.findViewById(R.id.address_listview_txt);
            hold.img = (ImageView) convertView.findViewById(R.id.address_img);
            hold.layout = (LinearLayout) convertView.findViewById(R.id.address_listview_layout);
            convertView.setTag(hold);
        } else {
            hold = (IntegralAddressHold) convertView.getTag();
        }
        // Even positions get act_bg and odd ones ode_dtl_tab_bg. For example, position 3 gives 3 %
        // 2 = 1, so ode_dtl_tab_bg.
        if (position % 2 == 0) {
            hold.layout.setBackgroundResource(R.color.act_bg);
        } else {
            hold.layout.setBackgroundResource(R.color.ode_dtl_tab_bg);
        }
        IntegralAddressEntity integralAddress = dataList.get(position);
        hold.txt.setText(integralAddress.getAddress());
        // The store id is compared without regard to case. Both branches set the icon background,
        // so a recycled row does not keep an earlier check mark.
        if (dataList.get(position).getStoreId().equalsIgnoreCase(selected)) {

            hold.img.setBackgroundResource(R.drawable.icon_select);
        } else {
            hold.img.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    /**
     * Caches one row's text, icon and container and is kept in the row's tag.
     */
    static class IntegralAddressHold {

        TextView txt;

        ImageView img;

        LinearLayout layout;

    }

}
