/*
 * Feeds Content rows to a ListView, inflating R.layout.item and reusing recycled views through a
 * ViewHolder kept in each view's tag. A row shows its letter header only when it is the first row
 * whose letter starts with the same character, so the list must already be grouped by letter, as
 * sorting with PinyinComparator groups it. SideBar also calls getPositionForSection to jump to a
 * letter.
 */
package com.solriren.gna.lbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solriren.gna.R;

import java.util.List;

/**
 * 城市列表适配器, 每组首字母的第一行显示字母
 */
public class MyAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	private List<Content> list;

	public MyAdapter(Context context, List<Content> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item, parent, false);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Content content = list.get(position);
		// Linear scan for every row: for [B 北京, B 保定, C 成都], row 1 finds position 0 for 'B' and
		// hides its header, while row 2 finds 2 and shows 'C'. Here the letter must be non-empty.
		if (position == getPositionForSection(content.getLetter().charAt(0))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(content.getLetter().substring(0, 1));
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.title.setText(content.getName());
		return convertView;
	}

	/**
	 * 该字母第一次出现的位置, 没有则返回-1
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			String letter = list.get(i).getLetter();
			// Rows with an empty letter are skipped; section is compared as a char code, so
			// SideBar's 'H' matches letters beginning with H.
			if (letter.length() > 0 && letter.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the char code of the row's first letter, the same value
		// getPositionForSection takes.
		return list.get(position).getLetter().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	static class ViewHolder {
		TextView catalog;
		TextView title;
	}
}
