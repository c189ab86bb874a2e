/*
 * Binds messages to rows of the my_news layout, showing each one's type name, content and time.
 * getView inflates a row only when none can be reused and caches its three TextViews in a
 * ViewHolder stored as the tag. The list is held by reference, so changes the caller makes show
 * once the adapter is notified.
 */
package com.dormelix.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormelix.custom.R;
import com.dormelix.custom.bean.MyNewsEntity;

import java.util.List;

/**
 * 消息列表，每行显示类型、内容和时间
 */
public class MyNewsAdapter extends BaseAdapter {

	private Context context;
	private List<MyNewsEntity> entities;

	public MyNewsAdapter(Context context, List<MyNewsEntity> entities) {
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
		// The position serves as the id, so ids are not tied to a message.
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
					R.layout.adapter_my_news, null);
			holder.type = (TextView) convertView.findViewById(R.id.news_look_btn);
			holder.content = (TextView) convertView.findViewById(R.id.news_content);
			holder.time = (TextView) convertView.findViewById(R.id.news_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The type name goes into news_look_btn; the message content and time go into their own
		// views.
		holder.type.setText(entities.get(position).getTypename());
		holder.content.setText(entities.get(position).getMcontent());
		holder.time.setText(entities.get(position).getAddtime());
		return convertView;
	}

	class ViewHolder {
		TextView type;
		TextView content;
		TextView time;
	}

}
