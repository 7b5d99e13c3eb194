/*
 * Binds a list of comment records to list rows, showing for each the commenter's name, a
 * reformatted posting time, the comment text and a round avatar. The avatar is fetched from a URL
 * built from the record's icon name, or a bundled drawable is used when there is none. Row views
 * are reused: the first call for a row inflates the layout and stores its child views in a
 * ViewHolder kept as the view's tag, and later calls only rebind data.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.example.Model.CommentsModel;
import com.example.loadinterface.Loadurl;
import com.example.utils.Timeutil;
import com.lidroid.xutils.BitmapUtils;
import com.jalrito.widget.CircularImageView;

import java.util.List;

public class ParkdetailAdapter extends BaseAdapter {

	private Context mcContext;
	private List<CommentsModel> mfoot;

	public ParkdetailAdapter(Context acontext, List<CommentsModel> foot) {
		mcContext = acontext;
		mfoot = foot;
	}

	@Override
	public int getCount() {
		return mfoot.size();
	}

	@Override
	public Object getItem(int position) {
		return mfoot.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentsModel com = mfoot.get(position);
		ViewHolder holder = null;
		// The layout is inflated only when the list has no recycled row to offer; otherwise the
		// cached holder is taken from the tag, skipping the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcContext).inflate(
					R.layout.activity_parkdetails_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.parkcomment_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.parkcommtents_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.parkcomments_content);
			holder.head = (CircularImageView) convertView
					.findViewById(R.id.parkcomments_userhead);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BitmapUtils bu=new BitmapUtils(mcContext);
		// Only a non-null, non-empty icon name triggers a download, e.g. "abc" becomes imageload +
		// "images/UserIcon/abc.jpg". Otherwise the default drawable is set, which also replaces an
		// avatar left behind in a recycled row.
		if(com.getUserIcon()!=null&&!com.getUserIcon().equals("")){
			bu.display(holder.head, Loadurl.imageload+"images/UserIcon/"+com.getUserIcon()+".jpg");
		}else{
			holder.head.setImageResource(R.drawable.head_bg);
		}
		holder.name.setText(com.getUserRealName());
		// Slashes become dashes so the stored time fits the yyyy-MM-dd HH:mm:ss pattern passed to
		// Timeutil below.
		String newStr = com.getParkingCommentAddtime().replaceAll("/", "-");
		String patternStr = "yyyy-MM-dd HH:mm:ss";
		// The return value is not used; the formatted text is read afterwards from the static
		// field Timeutil.display, so this call must come before the setText that reads it.
		Timeutil.formatDisplayTime(newStr, patternStr);
		holder.time.setText(Timeutil.display);
		holder.content.setText(com.getParkingCommentText());
		return convertView;
	}

	static class ViewHolder {
		private TextView name;
		private TextView content;
		private TextView time;
		private CircularImageView head;
	}
}
