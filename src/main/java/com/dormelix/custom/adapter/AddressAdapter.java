/*
 * Feeds a list of area names into city_item rows, reusing a recycled row when one is given and
 * setting its text_list_item label. It starts with an empty list, so the count is 0 until setDatas
 * is called.
 */
package com.dormelix.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormelix.custom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区名称列表。列表按引用保存，调用方修改后通知即可显示。
 */
public class AddressAdapter extends BaseAdapter {

	private Context context;
	private List<String> datas = new ArrayList<String>();

	public AddressAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<String> datas) {
		// Stores the caller's list itself, not a copy.
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent without attaching keeps the row's XML layout attributes and
			// leaves adding the row to the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.city_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text_list_item)).setText(datas.get(position));
		return convertView;
	}
}
