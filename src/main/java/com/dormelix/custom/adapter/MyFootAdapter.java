/*
 * Feeds a list view with footprint rows from FootPrintEntity items, showing time, address,
 * company, freight, name, and a status icon and label. Row views are reused through a ViewHolder
 * stored in the view tag, and every field is set on each call so recycled rows show no stale data.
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
import com.dormelix.custom.bean.FootPrintEntity;

import java.util.List;

public class MyFootAdapter extends BaseAdapter {

	private Context context;
	private List<FootPrintEntity> entities;

	public MyFootAdapter(Context context, List<FootPrintEntity> entities) {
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
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_my_foot, null);
			holder.statusIv = (ImageView) convertView
					.findViewById(R.id.foot_item_status_iv);
			holder.time = (TextView) convertView.findViewById(R.id.foot_item_time);
			holder.statusTv = (TextView) convertView
					.findViewById(R.id.foot_item_status_tv);
			holder.address = (TextView) convertView.findViewById(R.id.foot_item_address);
			holder.company = (TextView) convertView.findViewById(R.id.foot_item_company);
			holder.freight = (TextView) convertView.findViewById(R.id.foot_item_freight);
			holder.name = (TextView) convertView.findViewById(R.id.foot_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Status drives two separate choices; here the icon is the confirm image only for 1 and
		// the cancel image for any other value.
		int status=entities.get(position).getStatus();
		if(status==1){
			holder.statusIv.setImageDrawable(context.getResources().getDrawable(R.drawable.foot_item_sure));
		}else{
			holder.statusIv.setImageDrawable(context.getResources().getDrawable(R.drawable.foot_item_cancel));
		}
		// The label has three cases: 0 gives "已取消", 1 gives "已成交", and any other value gives
		// "对方已取消". Example: status 2 shows the cancel icon with the third label, and only status 1
		// gets the confirm icon.
		if(status==0){
			holder.statusTv.setText("已取消");
		}else if(status==1){
			holder.statusTv.setText("已成交");
		}else{
			holder.statusTv.setText("对方已取消");
		}
		holder.time.setText(entities.get(position).getTime());
		holder.address.setText(entities.get(position).getAddress());
		// Company and freight carry fixed prefixes; freight 30 shows as "运费：¥30".
		holder.company.setText("公司：" + entities.get(position).getCompany());
		holder.freight.setText("运费：¥" + entities.get(position).getFreight());
		holder.name.setText(entities.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		ImageView statusIv;
		TextView time;
		TextView statusTv;
		TextView address;
		TextView company;
		TextView freight;
		TextView name;
	}

}
