/*
 * Binds contacts to rows of the address_book layout. getView inflates a row only when the list
 * offers none to reuse, keeps its three TextViews in a ViewHolder stored as the row's tag, and
 * then fills in name, company and phone for the position. The list is held by reference, so
 * changes the caller makes show once the adapter is notified.
 */
package com.dormelix.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormelix.custom.R;
import com.dormelix.custom.bean.AddBookEntity;

import java.util.List;

/**
 * 通讯录，每行显示姓名、公司和电话
 */
public class AddBookAdapter extends BaseAdapter {

	private Context context;
	private List<AddBookEntity> entities;

	public AddBookAdapter(Context context, List<AddBookEntity> entities) {
		this.context = context;
		this.entities = entities;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the row root's layout attributes from XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_address_book, null);
			holder.name = (TextView) convertView.findViewById(R.id.addbook_item_name);
			holder.company = (TextView) convertView.findViewById(R.id.addbook_item_company);
			holder.phone = (TextView) convertView.findViewById(R.id.addbook_item_phone);
			convertView.setTag(holder);
		} else {
			// A recycled row carries the holder set when it was first inflated, which saves
			// looking its views up again.
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on every call, so nothing from the row's previous contact remains.
		holder.name.setText(entities.get(position).getName());
		holder.company.setText(entities.get(position).getCompany());
		holder.phone.setText(entities.get(position).getPhone());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView company;
		TextView phone;
	}

}
