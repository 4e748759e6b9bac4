/*
 * Adapts grouped data to an ExpandableListView: each group id in groupIdList maps to a title in
 * one map and a list of Dupla children in the other, and both maps are looked up by that id at
 * every position. Group rows show only the title; child rows show the child's value and a check
 * icon. The icon is checked when the child's id is in the selection list, which only refresh
 * replaces. Every id in groupIdList must have an entry in both maps, or getChild, getChildrenCount
 * and getGroup will hit a null lookup.
 */
package com.jalnono.exhibitors.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.model.Dupla;
import com.jalnono.main.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Ids of the selected children; getChildView compares each child's getId() against this list
     * to choose the checked or unchecked icon.
     */
    private ArrayList<String> mCategoriesListSelected = new ArrayList<>();

    private Context mContext;    
    /**
     * Gives the order of the groups: a group's list position is its index here, and the id at that
     * index is the key into both maps.
     */
    private ArrayList<String> groupIdList;
    private String mEventId;
          
    HashMap<String, String> mExpandableGroupLists;
    HashMap<String, ArrayList<Dupla>>  mExpandableCategory;


    public CustomExpandableListAdapter(String eventId,Context context, ArrayList<String> groupIdList, HashMap<String, String> expandableListTitle, HashMap<String, ArrayList<Dupla>> listData) {
        mContext = context;
        this.groupIdList = groupIdList;
        this.mExpandableGroupLists = expandableListTitle;
        mEventId = eventId;
        this.mExpandableCategory = listData;
    }

    @Override
    public Dupla getChild(int listPosition, int expandedListPosition) {
       String group = groupIdList.get(listPosition);
       // Resolves the position to the group id first, then indexes that group's child list, so
       // expandedListPosition must be below getChildrenCount for the same group.
       return this.mExpandableCategory.get(group).get(expandedListPosition);
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // The id is only the child's index within its group; with hasStableIds false the list does
        // not treat these ids as lasting across data changes.
        return expandedListPosition;
    }

    @Override
    public View getChildView(int listPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final Dupla child = (Dupla)getChild(listPosition,expandedListPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            // Inflates only when there is no recycled row; a reused row keeps its views and gets
            // its text and icon set again below.
            convertView = layoutInflater.inflate(R.layout.item_explanable_list, null);
        }
        TextView expandedListTextView = (TextView) convertView.findViewById(R.id.expandedListItem);
        expandedListTextView.setText(child.getValue());
        CustomImageView icon = (CustomImageView) convertView.findViewById(R.id.category_selected);
        Drawable icon_selected;
        // Example: after refresh(["7"]), a child whose getId() is "7" gets ic_check_sel and every
        // other child gets ic_check_unsel.
        if(this.mCategoriesListSelected.contains(child.getId())){
            icon_selected = mContext.getResources().getDrawable(R.drawable.ic_check_sel);
        }else{
            icon_selected = mContext.getResources().getDrawable(R.drawable.ic_check_unsel);
        }
        icon.setImageColorDrawable(icon_selected, "#767676");
        return convertView;
    }


    @Override
    public int getChildrenCount(int listPosition) {
        String group = groupIdList.get(listPosition);
        return this.mExpandableCategory.get(group).size();
    }

    @Override
    public Object getGroup(int listPosition) {
        // Maps the position to its group id, then to the title stored for that id; getGroupView
        // calls toString on the result.
        return  this.mExpandableGroupLists.get(this.groupIdList.get(listPosition).toString());
    }

    @Override
    public int getGroupCount() {
        return this.groupIdList.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String listTitle = (String) getGroup(listPosition).toString();
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_explanable_group_header, null);
        }
        TextView listTitleTextView = (TextView) convertView.findViewById(R.id.listTitle);
        listTitleTextView.setText(listTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }

    /**
     * A null argument leaves the current selection and the displayed rows unchanged. Otherwise the
     * ids are copied into the adapter's own list, so later changes to the caller's list are not
     * seen, and notifyDataSetChanged redraws the check icons.
     */
    public void refresh(ArrayList<String> categoriesSelected) {
        if (categoriesSelected != null) {
            if (mCategoriesListSelected != null) {
                mCategoriesListSelected.clear();
            } else {
                mCategoriesListSelected = new ArrayList<>();
            }
            mCategoriesListSelected.addAll(categoriesSelected);
            notifyDataSetChanged();
        }
    }
}
