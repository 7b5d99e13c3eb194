/*
 * Lets the user set a search distance, a price cap and two filter switches, saving each change to
 * preferences at once. init reads the stored values, shows them and then attaches listeners. The
 * seekbar callback writes the progress as a string under queryDistance or queryPrice, and the
 * checkbox callback writes booleans under showCharge or showPrice. Nothing is passed back to the
 * caller; the saved preferences are the result.
 */
package com.example.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.example.MyView.MyActionBar;
import com.example.utils.PreferenceUtils;

public class QueryActivity extends Activity implements SeekBar.OnSeekBarChangeListener,CompoundButton.OnCheckedChangeListener{
	/**
	 * 自定义查询Activity
	 * 此页面记录用户查询范围更新请求配置
	 */
	
	private MyActionBar invoicebar;
	private SeekBar distence;
	private SeekBar price;
	private TextView distext;
	private TextView pritext;
	private CheckBox checkcharging;
	private CheckBox checkprice;
	boolean chec;
	boolean chep;
	int dis;
	int pri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query);
		init();
	}
	
	//控件初始化操作
	private void init(){
		//获取初始数据
		dis=Integer.valueOf(PreferenceUtils.getPrefString(getApplicationContext(), "queryDistance", "2"));
		// Both values are stored as strings and parsed with Integer.valueOf, so a non-numeric
		// stored string throws here; the defaults are 2 and 26.
		pri=Integer.valueOf(PreferenceUtils.getPrefString(getApplicationContext(), "queryPrice", "26"));
		chep=PreferenceUtils.getPrefBoolean(getApplicationContext(),"showPrice",false);
		chec=PreferenceUtils.getPrefBoolean(getApplicationContext(),"showCharge",false);
		
		invoicebar=(MyActionBar) findViewById(R.id.querybar);
		distence=(SeekBar) findViewById(R.id.query_distence);
		price=(SeekBar) findViewById(R.id.query_price);
		distext=(TextView) findViewById(R.id.query_distencetext);
		pritext=(TextView) findViewById(R.id.query_pricetext);
		checkcharging=(CheckBox) findViewById(R.id.checkquery_charging);
		checkprice=(CheckBox) findViewById(R.id.checkquery_price);
		
		//设置监听
		checkcharging.setOnCheckedChangeListener(this);
		checkprice.setOnCheckedChangeListener(this);
		
		//显示初始数据
		distext.setText(new StringBuilder().append(200+dis*200).append("m").toString());
		// Progress maps to metres as 200 + 200 × progress, so the default 2 shows 600m.
		distence.setProgress(dis);
		
		pritext.setText("¥ "+pri);
		price.setProgress(pri);
		// A price of 26 shows the no-limit label instead of a number.
		if(pri==26)
			pritext.setText("不限");
		
		// The checkbox listeners are already attached, so restoring the saved state here calls
		// onCheckedChanged, which writes the same value back.
		checkprice.setChecked(PreferenceUtils.getPrefBoolean(getApplicationContext(),"showPrice",false));
		checkcharging.setChecked(PreferenceUtils.getPrefBoolean(getApplicationContext(),"showCharge",false));
		 
		// The seekbar listeners are attached after setProgress, so showing the stored values does
		// not write them again.
		distence.setOnSeekBarChangeListener(this);
		price.setOnSeekBarChangeListener(this);
		
		initbar();
	}
	
	//操作栏初始化
	private void initbar(){
		invoicebar.getTitle().setText("自定查询");
		
		invoicebar.setOnABClickListener(new MyActionBar.OnABClickListener() {
			
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.actionbar_btn1:
					finish();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int seeknum, boolean arg2) {
		// The raw progress is saved, not metres: progress 3 stores "3" and shows 800m.
		if(seekbar==distence){
			PreferenceUtils.setPrefString(getApplicationContext(),
					"queryDistance", seeknum+"");
			distext.setText(new StringBuilder().append(200+seeknum*200).append("m").toString());
		}else if(seekbar==price){
			PreferenceUtils.setPrefString(getApplicationContext(),
					"queryPrice", seeknum+"");
			
			pritext.setText("¥ "+seeknum);
			// 26 again stands for no limit, matching init.
			if(seeknum==26)
				pritext.setText("不限");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
	}

	@Override
	public void onCheckedChanged(CompoundButton pound, boolean check) {
		// checkcharging writes showCharge and checkprice writes showPrice; any other button writes
		// nothing.
		if(pound==checkcharging){
			PreferenceUtils.setPrefBoolean(getApplicationContext(),
					"showCharge",check);
		}else if(pound==checkprice){
			PreferenceUtils.setPrefBoolean(getApplicationContext(),
					"showPrice",check);
		}
	}

}
