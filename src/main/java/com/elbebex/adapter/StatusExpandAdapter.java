/*
 * Backs an expandable list of browsing history: each group is a day shown by its time string, and
 * each child is a medicine name from that group's child list. Counts, items and views all read
 * straight from the list passed in. Group and child views both go through one helper that inflates
 * a stock platform row only when no view is recycled, then sets its text.
 */
package com.elbebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elbebex.db.ChildStatusEntity;
import com.elbebex.db.GroupStatusEntity;

import java.util.List;

/**
 * 浏览历史：按天分组，组下为当天浏览的药品
 */
public class StatusExpandAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final List<GroupStatusEntity> groupList;

	public StatusExpandAdapter(Context context, List<GroupStatusEntity> groupList, ExpandableListView listView) {
		this.context = context;
		this.groupList = groupList;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupList.get(groupPosition).getChildList().size();
	}

	@Override
	public GroupStatusEntity getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public ChildStatusEntity getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getChildList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, e.g. the first child of every day is 0; hasStableIds
		// returning false keeps the list from relying on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return text(convertView, parent, android.R.layout.simple_expandable_list_item_1,
				getGroup(groupPosition).getGroupTime());
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return text(convertView, parent, android.R.layout.simple_list_item_1,
				getChild(groupPosition, childPosition).getBrowseName());
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Both stock layouts hold a TextView with id text1, which is why the same lookup serves groups
	 * and children.
	 */
	private View text(View convertView, ViewGroup parent, int layoutId, String text) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
		return convertView;
	}
}
