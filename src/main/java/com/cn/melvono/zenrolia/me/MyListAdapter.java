/*
 * Shows contact members in share_item rows, each with a name, a phone number and a checkbox.
 * Ticked rows are kept in the static checkId map from row position to phone number, which every
 * instance of this adapter shares and which outlives any one of them, so callers read the
 * selection from there.
 */
package com.cn.melvono.zenrolia.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class MyListAdapter extends BaseAdapter {
	
	 private Context mContext;
     private ArrayList<ContactMember> listMembers=new ArrayList<ContactMember>();
     private LayoutInflater inflater;
     
     /**
      * Keys are row positions, not member ids, so entries only match members while the list keeps
      * its order.
      */
     public static Map<Integer, String> checkId = new HashMap<Integer, String>();
     
     public MyListAdapter(Context context, ArrayList<ContactMember> listMembers){
    	 
    	 mContext=context;
    	 // Keeps the caller's list itself; getCount reads its size on each call.
    	 this.listMembers=listMembers;
     }
     
     @Override
     public int getCount() {
             return listMembers.size();
     }

     @Override
     public Object getItem(int position) {
             // Returns the position rather than the ContactMember.
             return position;
     }

     @Override
     public long getItemId(int position) {
             return position;
     }
	
	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {

			viewHolder holder;
	        if (view==null) {
	                 inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                 view = inflater.inflate(R.layout.share_item, null);
	                 holder=new viewHolder();
	                 holder.title=(TextView) view.findViewById(R.id.phoneName);
	                 holder.text=(TextView) view.findViewById(R.id.phone_num);
	                 holder.carCheckBox=(CheckBox) view.findViewById(R.id.car_check);
	                 view.setTag(holder);
	        } else {
	                 holder = (viewHolder) view.getTag();
	         }
		
	        holder.title.setText(listMembers.get(position).getContact_name());
             holder.text.setText(listMembers.get(position).getContact_phone());
             
             // A recycled row keeps the checkbox state of the row it last showed, so the state is
             // set from checkId on every bind; the loop gives the same answer as
             // checkId.containsKey(position).
             boolean checked = false;
             for ( int i: checkId.keySet()) {
                     if( i == position) {
                             checked =true;
                     }
             }

            holder.carCheckBox.setChecked(checked);
            
            // The listener is replaced on each bind so it captures this row's position, not the
            // one the recycled view last held.
            holder.carCheckBox.setOnClickListener(new View.OnClickListener() { 
                @Override
                public void onClick(View v) {
                        if (checkId.containsKey(position)) {
                                checkId.remove(position); // 将该位置从map中删除
                        } else {
                                checkId.put(position, listMembers.get(position).getContact_phone()); // 当前位置没选中，点击后checkbox为选中状态，将该位置加入map
                        } 
                } 
            });
	        return view;
	}
	
	/**
	 * Caches the three child views so findViewById runs only when a row is inflated.
	 */
	static class viewHolder{
		TextView title;
		CheckBox carCheckBox;
		TextView text;
	}
}
