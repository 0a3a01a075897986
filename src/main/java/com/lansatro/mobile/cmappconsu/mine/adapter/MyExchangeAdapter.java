/*
 * Feeds a ListView with MyExchange records that the caller owns. getCount and getItem read
 * straight from the held list. getView inflates a row once, stores its child views in a ViewHolder
 * kept as the view's tag, and on every call fills the image, a name shortened by screen width, the
 * order date, the item count and a colored points total. updateListView swaps in a new list and
 * triggers a redraw. The cut length comes from the static MainActivity.deviceWidth, read each time
 * a row is filled.
 */
package com.lansatro.mobile.cmappconsu.mine.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.mine.entity.MyExchange;
import com.lansatro.mobile.rykForConsumer.R;

import java.util.List;

/**
 * ClassName: MyExchangeAdapter 
 * Description:  “我的兑奖”列表的适配器
 *
 */
public class MyExchangeAdapter extends BaseAdapter
{
    /**
     * Used only to get a LayoutInflater for new rows.
     */
    private Context mContext;

    /**
     * The reference is kept, not copied, so changes the caller makes show after the next redraw.
     * getCount calls size on it, so it cannot be null while the adapter is attached.
     */
    private List<MyExchange> list = null;

    public MyExchangeAdapter(Context context, List<MyExchange> list)
    {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Without notifyDataSetChanged the list view would keep its old count and rows.
     */
    public void updateListView(List<MyExchange> list)
    {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 获取list列表的长度
     */
    @Override
    public int getCount()
    {
        return this.list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    /**
     * The id is just the position, so it does not follow an item when the list changes.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder viewHolder = null;

        // A recycled view already carries its ViewHolder tag from this branch, so the lookups run
        // once per inflated row.
        if (view == null)
        {
            viewHolder    = new ViewHolder();

            view = LayoutInflater.from(mContext).inflate(R.layout.my_exchange_items, null);
            viewHolder.imgview=(ImageView)view.findViewById(R.id.my_exchange_items_imgview);
            viewHolder.txtName=(TextView)view.findViewById(R.id.my_exchange_items_txtName);
            viewHolder.txtDate=(TextView)view.findViewById(R.id.my_exchange_items_txtDate);
            viewHolder.txtCount=(TextView)view.findViewById(R.id.my_exchange_items_txtCount);
            viewHolder.txtTotal=(TextView)view.findViewById(R.id.my_exchange_items_txtTotal);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder    = (ViewHolder) view.getTag();
        }

        MyExchange myExchange=list.get(position);
        String str=myExchange.getName();
        // 按屏幕宽度截断过长的名称
        if(MainActivity.deviceWidth<320)
        {
        	// Example: below width 320, "ABCDEFGHIJ" (10 chars) becomes "ABCDEFGH...". At 320 or
        	// more the same name stays whole, and only names over 12 chars are cut to 12 plus
        	// "...".
        	if(str.length()>8)
        	{
        		str=str.substring(0, 8)+"...";
        	}
        }
        else if(MainActivity.deviceWidth>=320)
        {
        	if(str.length()>12)
        	{
        		str=str.substring(0, 12)+"...";
        	}
        }
        
        // Every holder view is set on each call, so a recycled row never shows the previous item's
        // data.
        viewHolder.imgview.setImageDrawable(myExchange.getImgBig());
        viewHolder.txtName.setText(str);
        viewHolder.txtDate.setText("兑换时间："+myExchange.getOrderDate());
        viewHolder.txtCount.setText("共"+myExchange.getCount()+"件商品");
        // Html.fromHtml turns the markup into a Spanned, so only exPoints is colored and the label
        // stays plain.
        Spanned spanned=Html.fromHtml("<html><font>合计：</font>"+"<font color=#94125A>"+myExchange.getExPoints()+"</font></html>");
        viewHolder.txtTotal.setText(spanned);
       
        return view;
    }

    /**
     * Child views of one row, looked up once and kept as the row's tag.
     */
    static class ViewHolder
    {


        ImageView imgview;
        
        TextView txtName;
        
        TextView txtDate;
        
        TextView txtCount;
        
        TextView txtTotal;

        ImageView awardImg;   

    }

}
