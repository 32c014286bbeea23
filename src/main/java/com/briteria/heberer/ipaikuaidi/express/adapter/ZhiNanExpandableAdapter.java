/*
 * Feeds a two-level guide list to an ExpandableListView. Group rows come from a list of ZhiNan
 * entries, and each group's children are looked up in a SparseArray keyed by the group's position.
 * A group row shows the entry's id and title plus an up or down arrow that follows its expansion
 * state, and a child row shows a title and its content text. Ids are plain positions and are
 * declared unstable.
 */
package com.briteria.heberer.ipaikuaidi.express.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.bean.ZhiNan;

import java.util.List;

public class ZhiNanExpandableAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Child lists are keyed by group index, so the list for the group at position n must be stored
     * under key n; a missing key means that group has no children.
     */
    private SparseArray<List<ZhiNan>> mZhiNanChilds;
    private List<ZhiNan> mZhiNanPartent;

    public ZhiNanExpandableAdapter(Context mContext, List<ZhiNan> zhinanPartent, SparseArray<List<ZhiNan>> zhinanChilds) {
        this.mContext = mContext;
        this.mZhiNanPartent = zhinanPartent;
        this.mZhiNanChilds = zhinanChilds;
    }

    @Override
    public int getGroupCount() {
        return mZhiNanPartent.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no entry in the SparseArray reports 0 children; for example three groups
        // with lists only at keys 0 and 2 give group 1 a count of 0.
        return mZhiNanChilds.get(groupPosition) != null ? mZhiNanChilds.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mZhiNanPartent.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mZhiNanChilds.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Returning false fits ids taken from positions, which change whenever the lists change.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_zhinan_catalog,null);
        }
        TextView tvNumber = (TextView) convertView.findViewById(R.id.tv_num);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        ImageView rightTip = (ImageView) convertView.findViewById(R.id.right_tip);

        ZhiNan zhiNan = mZhiNanPartent.get(groupPosition);
        // Appending an empty string yields a String, so setText uses the text overload rather than
        // the one that takes a resource id.
        tvNumber.setText(zhiNan.getItmeId() + "");
        tvTitle.setText(zhiNan.getTitle());

        // The arrow is set on every bind because a recycled row may still carry the icon of
        // another group.
        if (isExpanded){
            rightTip.setImageResource(R.mipmap.icon_up);
        } else {
            rightTip.setImageResource(R.mipmap.icon_down);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_zhinan_content,null);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tvAnswer = (TextView) convertView.findViewById(R.id.tv_answer);

        //赋值
        tvTitle.setText(mZhiNanChilds.get(groupPosition).get(childPosition).getTitle());
        tvAnswer.setText(mZhiNanChilds.get(groupPosition).get(childPosition).getContent());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows take click events.
        return true;
    }
}
