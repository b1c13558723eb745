/*
 * Adapts a list of AddressChildItem rows to home grid cells, one cell per item in list order.
 * getView reuses a recycled cell when one is given, then sets both its image and its label. An
 * item with an empty url becomes the add cell.
 */
package com.vc.browser.model.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilor.greenw.studentdz.R;
import com.vc.browser.model.items.AddressChildItem;

import java.util.List;

/**
 * 首页格子：每个选中的网址一格，最后一个空项是“添加”格。
 */
public class GirdViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<AddressChildItem> mItems;

	public GirdViewAdapter(Context context, List<AddressChildItem> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bro_girdview_item, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.g_item_img);
		TextView txt = (TextView) convertView.findViewById(R.id.g_item_txt);
		AddressChildItem item = mItems.get(position);
		// Both branches set image and text, so a recycled cell never keeps the other kind's
		// content; a null url also counts as empty.
		if (TextUtils.isEmpty(item.getUrl())) {
			img.setImageResource(R.drawable.bro_grid_jia);
			txt.setText("添加");
		} else {
			img.setImageResource(R.drawable.bro_fav_icn_default);
			txt.setText(item.getName());
		}
		return convertView;
	}
}
