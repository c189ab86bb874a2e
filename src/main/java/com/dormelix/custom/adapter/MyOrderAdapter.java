/*
 * Feeds a list view with order rows from MyOrderEntity items: a packing image, the route, a status
 * badge, weight, price and time. Row views are recycled through a ViewHolder in the view tag, so
 * every branch below sets or clears each property it touches. Otherwise a reused row would keep
 * the look of the order it showed before. The list is kept by reference and read by position on
 * each call.
 */
package com.dormelix.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelix.custom.R;
import com.dormelix.custom.bean.MyOrderEntity;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

	private Context context;
	private List<MyOrderEntity> entities;

	public MyOrderAdapter(Context context, List<MyOrderEntity> myOrderEntities) {
		this.context = context;
		this.entities = myOrderEntities;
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
		// Position serves as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_my_order, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.order_item_img);
			holder.route = (TextView) convertView.findViewById(R.id.order_item_route);
			holder.status = (TextView) convertView
					.findViewById(R.id.order_item_status);
			holder.weight = (TextView) convertView
					.findViewById(R.id.order_item_weight);
			holder.shipment = (TextView) convertView
					.findViewById(R.id.order_item_shipment);
			holder.time = (TextView) convertView.findViewById(R.id.order_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only packtypeid 1 to 3 have an image. Any other value clears it, so a recycled row doesn't
		// keep the image of the row it last showed.
		if (entities.get(position).getPacktypeid() == 1) {
			holder.img.setImageDrawable(context.getResources().getDrawable(
					R.drawable.packing_01));
		} else if (entities.get(position).getPacktypeid() == 2) {
			holder.img.setImageDrawable(context.getResources().getDrawable(
					R.drawable.packing_02));
		} else if (entities.get(position).getPacktypeid() == 3) {
			holder.img.setImageDrawable(context.getResources().getDrawable(
					R.drawable.packing_03));
		} else {
			holder.img.setImageDrawable(null);
		}
		// The route joins start and end with two dashes, e.g. start A and end B show as "A--B".
		holder.route.setText(entities.get(position).getStartaddress() + "--"
				+ entities.get(position).getEndaddress());
		// Only stateid 2 gets the badge background with white text. Every other stateid, 4
		// included, gets the same plain look with no background and black text. The background has
		// to be cleared because a recycled row may still carry the badge.
		if (entities.get(position).getStateid() == 2) {
			holder.status.setBackground(context.getResources().getDrawable(
					R.drawable.order_item_status_bg));
			holder.status.setTextColor(context.getResources().getColor(
					R.color.white));
			holder.status.setText(entities.get(position).getStatename());
		} else if (entities.get(position).getStateid() == 4) {
			holder.status.setBackground(null);
			holder.status.setTextColor(context.getResources().getColor(
					R.color.black));
			holder.status.setText(entities.get(position).getStatename());
		} else {
			holder.status.setBackground(null);
			holder.status.setTextColor(context.getResources().getColor(
					R.color.black));
			holder.status.setText(entities.get(position).getStatename());
		}
		// Example: kg 12 and price 50 show as "重量：12kg" and "¥50".
		holder.weight.setText("重量：" + entities.get(position).getKg() + "kg");
		holder.shipment.setText("¥" + entities.get(position).getPrice());
		holder.time.setText(entities.get(position).getAddtime());
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView route;
		TextView status;
		TextView weight;
		TextView shipment;
		TextView time;
	}

}
