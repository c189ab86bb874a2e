/*
 * Feeds a list view with price rows, one per MainPriceEntity, each showing weight, volume and
 * price. getView reuses recycled row views through a ViewHolder kept in the view tag. The list is
 * held by reference, so the caller's later edits show up after notifyDataSetChanged.
 */
package com.dormelix.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormelix.custom.R;
import com.dormelix.custom.bean.MainPriceEntity;

import java.util.List;

public class MainPriceAdapter extends BaseAdapter {

	private Context context;
	private List<MainPriceEntity> entities;

	public MainPriceAdapter(Context context,
			List<MainPriceEntity> mainPriceEntities) {
		this.context = context;
		this.entities = mainPriceEntities;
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
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_main_price, null);
			holder.weight = (TextView) convertView.findViewById(R.id.price_weight);
			holder.volume = (TextView) convertView.findViewById(R.id.price_volume);
			holder.price = (TextView) convertView.findViewById(R.id.price_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is rewritten on each call so a recycled row never keeps old text. Example:
		// weight 5, volume 2 and price 80 give "5kg", "2立方" and "¥80".
		holder.weight.setText(entities.get(position).getWeight() + "kg");
		holder.volume.setText(entities.get(position).getVolume() + "立方");
		holder.price.setText("¥" + entities.get(position).getPrice());
		return convertView;
	}

	class ViewHolder {
		TextView weight;
		TextView volume;
		TextView price;
	}

}
