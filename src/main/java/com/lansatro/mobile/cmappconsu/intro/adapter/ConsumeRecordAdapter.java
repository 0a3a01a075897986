/*
 * Binds a list of ConsumeRecord entries to list rows, one row per record, showing brand name,
 * brand count, price, score and scan date. Rows are inflated only when no convertView is offered.
 * Each new row stores a Holder in its tag, so recycled rows skip the findViewById lookups and only
 * have their five texts rebound.
 */
package com.lansatro.mobile.cmappconsu.intro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.intro.entity.ConsumeRecord;
import com.lansatro.mobile.rykForConsumer.R;

import java.util.List;

/**
 * 消费记录适配器
 */
public class ConsumeRecordAdapter extends BaseAdapter {

    private Context context;

    /**
     * The constructor keeps the caller's list by reference. Changes to it appear after
     * notifyDataSetChanged.
     */
    private List<ConsumeRecord> consumeRecordist;

    public ConsumeRecordAdapter(Context context, List<ConsumeRecord> consumeRecordist) {
        this.context = context;
        this.consumeRecordist = consumeRecordist;
    }

    @Override
    public int getCount() {
        return consumeRecordist.size();
    }

    @Override
    public Object getItem(int position) {
        return consumeRecordist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when records are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Either path leaves holder pointing at the five TextViews of the row about to be filled.
        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.consume_record_listitem, null);
            holder = new Holder();
            holder.brandName = (TextView) convertView.findViewById(R.id.consume_record_listitem_brandName);
            holder.brandType = (TextView) convertView.findViewById(R.id.consume_record_listitem_brandType);
            holder.brandPrice = (TextView) convertView.findViewById(R.id.consume_record_listitem_brandprice);
            holder.brandScore = (TextView) convertView.findViewById(R.id.consume_record_listitem_brandscore);
            holder.scanDate = (TextView) convertView.findViewById(R.id.consume_record_listitem_scanDate);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ConsumeRecord cr = consumeRecordist.get(position);
        holder.brandName.setText(cr.getBrandName());
        // The brandType view shows the record's brand count.
        holder.brandType.setText(cr.getBrandCount());
        holder.scanDate.setText(cr.getScanDate());
        holder.brandPrice.setText(cr.getBrandPrice());
        holder.brandScore.setText(cr.getBrandScore());
        return convertView;
    }

    /**
     * Caches one row's five TextViews and is stored as that row's tag.
     */
    static class Holder {

        /**
         * 品牌名称
         */
        TextView brandName;

        /**
         * 品牌种类
         */
        TextView brandType;

        /**
         * 品牌价格
         */
        TextView brandPrice;

        /**
         * 品牌积分
         */
        TextView brandScore;

        /**
         * 扫描日期
         */
        TextView scanDate;
    }

}
