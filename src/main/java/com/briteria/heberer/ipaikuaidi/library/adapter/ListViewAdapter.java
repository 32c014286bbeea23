/*
 * Adapts a list to a BaseAdapter by passing each row's recycled view, item and position to an
 * InitAdapterView, which returns the view to display.
 */
package com.briteria.heberer.ipaikuaidi.library.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ListViewAdapter extends BaseAdapter {

	private List<?> view_datas;
	private InitAdapterView initAdapterView;

	public ListViewAdapter(List<?> view_datas, InitAdapterView initAdapterView) {
		this.view_datas = view_datas;
		this.initAdapterView = initAdapterView;
	}

	@Override
	public int getCount() {
		return view_datas.size();
	}

	@Override
	public Object getItem(int posotion) {
		return view_datas.get(posotion);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is null when no row is available for reuse, so the callback must then
		// inflate a new one.
		return initAdapterView.init(convertView, getItem(position), position);
	}
}
