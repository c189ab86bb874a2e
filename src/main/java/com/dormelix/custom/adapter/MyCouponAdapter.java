/*
 * Binds coupons to cells of the my_coupon layout: each cell shows the amount with a ¥ sign and the
 * valid-until time. Inflated cells keep their two TextViews in a ViewHolder tag, so recycled cells
 * skip the view lookups. The list is held by reference.
 */
package com.dormelix.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormelix.custom.R;
import com.dormelix.custom.bean.MyCouponEntity;

import java.util.List;

/**
 * 优惠券格子，显示金额和有效期
 */
public class MyCouponAdapter extends BaseAdapter {

	private Context context;
	private List<MyCouponEntity> entities;

	public MyCouponAdapter(Context context, List<MyCouponEntity> entities) {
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
		// The position serves as the id, so ids are not tied to a coupon.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the cell root's layout attributes from XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_my_coupon, null);
			holder.money = (TextView) convertView.findViewById(R.id.shoow_price);
			holder.lasttime = (TextView) convertView.findViewById(R.id.tip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// money is a double, so a 5 yuan coupon shows as ¥5.0.
		holder.money.setText("¥" + entities.get(position).getMoney());
		// lasttime is shown exactly as stored, after the 有效期至： label.
		holder.lasttime.setText("有效期至：" + entities.get(position).getLasttime());
		return convertView;
	}

	class ViewHolder {
		TextView money;
		TextView lasttime;
	}

}
