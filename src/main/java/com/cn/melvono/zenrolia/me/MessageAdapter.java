/*
 * Adapts a list of Message beans to list rows, reusing recycled row views through a view holder so
 * each row finds its three text views only once.
 */
package com.cn.melvono.zenrolia.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.melvono.bean.Message;
import com.cn.melvono.zenrolia.R;

import java.util.List;

/**
 * 消息列表：每行显示标题、日期与内容
 */
public class MessageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list is held by reference, so changes to it appear only after notifyDataSetChanged.
	 */
	private List<Message> messages;

	public MessageAdapter(Context context, List<Message> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when messages are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout width and height on the row's root in the
			// XML are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.message_item, null);
			holder = new viewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.message_title);
			holder.date = (TextView) convertView.findViewById(R.id.message_date);
			holder.text = (TextView) convertView.findViewById(R.id.message_text);
			// The holder is stored on the row so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// All three texts are set on every call, so a recycled row never keeps an earlier
		// message's text.
		Message message = messages.get(position);
		holder.title.setText(message.getTitle());
		holder.date.setText(message.getDate());
		holder.text.setText(message.getText());
		return convertView;
	}

	static class viewHolder {
		TextView title, date, text;
	}
}
