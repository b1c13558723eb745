/*
 * Shows an expandable list with one group per row of table el, and under each group the child rows
 * whose pid is that group's id. onCreate loads the groups, then each group's children, into two
 * parallel lists and builds the adapter over them. Tapping a child sets checked to 1 for that
 * child's id and closes the screen. The adapter only reads the lists, and nothing reloads them
 * while the screen is open.
 */
package com.vc.browser.ui.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.util.App;
import com.vc.browser.model.items.AddressChildItem;
import com.vc.browser.model.items.ElAddressItem;
import com.vc.browser.utils.DBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加网址：按分组(表 el)列出网址(表 child)，点一个网址就把它放到首页格子里。
 */
public class AddAddressActivity extends Activity {
	private List<ElAddressItem> groups = new ArrayList<ElAddressItem>();
	/**
	 * children.get(i) holds the rows of groups.get(i); the adapter indexes both by groupPosition,
	 * so the two lists share one length and order.
	 */
	private List<List<AddressChildItem>> children = new ArrayList<List<AddressChildItem>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bro_add);
		// A failure here is only logged, and whatever loaded before it is shown.
		try {
			groups = DBManager.cursor2VOList(App.mDBManager.findAll("el", null, "id asc"), ElAddressItem.class);
			for (ElAddressItem group : groups) {
				// Children are selected by pid equal to the group's id and ordered by byid.
				children.add(DBManager.cursor2VOList(App.mDBManager.findById("child", "pid", group.getId(), null, "byid asc"), AddressChildItem.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.add_eListView);
		listView.setAdapter(new AddressAdapter());
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				ContentValues values = new ContentValues();
				values.put("checked", 1);
				// The child's id is passed as text to match column id; no result is set before the
				// screen closes.
				App.mDBManager.udpate("child", new String[] { "id" }, new String[] { children.get(groupPosition).get(childPosition).getId() + "" }, values);
				finish();
				return true;
			}
		});
	}

	private class AddressAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return children.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return children.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are positions and hasStableIds is false, so the list view does not rely on them
			// across data changes.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AddAddressActivity.this).inflate(R.layout.bro_add_group_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.group_txt)).setText(groups.get(groupPosition).getName());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AddAddressActivity.this).inflate(R.layout.bro_add_child_item, parent, false);
			}
			// The check icon shows checked as it was loaded in onCreate; a tap closes the screen
			// instead of refreshing it.
			AddressChildItem item = children.get(groupPosition).get(childPosition);
			((ImageView) convertView.findViewById(R.id.child_img)).setImageResource(item.getChecked() == 1 ? R.drawable.bro_address_checked : R.drawable.bro_address_check);
			((TextView) convertView.findViewById(R.id.child_name_txt)).setText(item.getName());
			((TextView) convertView.findViewById(R.id.child_url_txt)).setText(item.getUrl());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
