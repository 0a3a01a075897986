/*
 * Feeds an expandable list in which each group row is a score category and its children are brand
 * scores. Groups come from groupList, and the children of a group come from childList at the same
 * index. Both lists are the caller's own objects, so the caller changes them and then notifies the
 * adapter. Group and child rows share one inflated layout whose group and child sections are shown
 * or hidden on each call, which lets getHolder hand out any recycled row for either kind.
 */
package com.lansatro.mobile.cmappconsu.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.mine.entity.MyScore;
import com.lansatro.mobile.rykForConsumer.R;

import java.util.List;

/**
 * ClassName: MyScoreAdapter
 * Description: “我的积分”列表的适配器：一级为积分分类，二级为该分类下各品牌的积分。
 * 持有调用者的列表本身，childList.get(i) 为 groupList.get(i) 的品牌列表。
 */
public class MyScoreAdapter extends BaseExpandableListAdapter
{
    private Context mContext;

    private List<MyScore> groupList;

    private List<List<MyScore>> childList;

    public MyScoreAdapter(Context context, List<MyScore> groupList, List<List<MyScore>> childList)
    {
        this.mContext = context;
        this.groupList = groupList;
        this.childList = childList;
    }

    @Override
    public int getGroupCount()
    {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // 分类与品牌列表个数不一致时（加载中途），没有品牌列表的分类按无品牌处理
        if (groupPosition >= childList.size())
        {
            return 0;
        }
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // Unlike getChildrenCount, this indexes childList directly, so it relies on the list only
        // asking for children that getChildrenCount reported.
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // Ids are plain positions, which is why hasStableIds reports false: after the lists
        // change, the same id may name a different entry.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        ViewHolder holder = getHolder(convertView);
        // Both sections are set every time because the recycled row may last have served as a
        // child row, with its group section hidden.
        holder.layoutGroup.setVisibility(View.VISIBLE);
        holder.layoutChild.setVisibility(View.GONE);

        MyScore score = groupList.get(groupPosition);
        holder.txtName.setText(score.getScoreName());
        // The score is a String, so it is shown as text rather than looked up as a resource id.
        holder.txtScore.setText(score.getScore());
        // The arrow points up for an expanded group and down for a collapsed one, using platform
        // drawables.
        holder.imgIcon.setImageResource(isExpanded ? android.R.drawable.arrow_up_float
                : android.R.drawable.arrow_down_float);
        return holder.view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent)
    {
        ViewHolder holder = getHolder(convertView);
        holder.layoutGroup.setVisibility(View.GONE);
        holder.layoutChild.setVisibility(View.VISIBLE);

        MyScore score = childList.get(groupPosition).get(childPosition);
        holder.txtChildName.setText(score.getScoreName());
        holder.txtChildScore.setText(score.getScore());
        return holder.view;
    }

    /**
     * 分类行和品牌行共用 my_score_data_list 布局，只显示其中一部分，所以回收的行可互换使用。
     */
    private ViewHolder getHolder(View convertView)
    {
        // A recycled row is reused only if its tag is a ViewHolder; anything else, including a
        // null convertView, leads to a fresh inflate.
        if (convertView != null && convertView.getTag() instanceof ViewHolder)
        {
            return (ViewHolder) convertView.getTag();
        }
        ViewHolder holder = new ViewHolder();
        // The row is inflated with no parent, and the holder is kept in the row's tag so later
        // recycles skip all the findViewById lookups.
        holder.view = View.inflate(mContext, R.layout.my_score_data_list, null);
        holder.layoutGroup = (LinearLayout) holder.view.findViewById(R.id.my_score_data_list_group);
        holder.txtName = (TextView) holder.view.findViewById(R.id.my_score_data_list_txt);
        holder.txtScore = (TextView) holder.view.findViewById(R.id.my_score_data_list_score);
        holder.imgIcon = (ImageView) holder.view.findViewById(R.id.my_score_data_list_icon);
        holder.layoutChild = (LinearLayout) holder.view.findViewById(R.id.my_score_data_list_child);
        holder.txtChildName = (TextView) holder.view.findViewById(R.id.my_score_data_list_txt_child);
        holder.txtChildScore = (TextView) holder.view.findViewById(R.id.my_score_data_list_txt_child_score);
        holder.view.setTag(holder);
        return holder;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // 品牌行可点击，打开该品牌的消费记录
        return true;
    }

    /**
     * Caches the views of one row: the group section with its name, score and arrow, and the child
     * section with its name and score.
     */
    static class ViewHolder
    {
        View view;

        LinearLayout layoutGroup;

        TextView txtName;

        TextView txtScore;

        ImageView imgIcon;

        LinearLayout layoutChild;

        TextView txtChildName;

        TextView txtChildScore;
    }
}
