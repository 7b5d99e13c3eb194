/*
 * Lets the user choose a route's start and end, keeps a history of past routes through DBHelper
 * and opens PlanRoadActivity with both points. The start defaults to the current location read
 * from BaseApplication.locData in onCreate. Tapping the origin or the destination opens
 * SearchActivity with code 1 or 2; the chosen place comes back as extras to onNewIntent, which
 * stores them, and onResume then applies them and plans once both points exist. startplanLoad
 * saves the pair to history unless isInsert is false, so a route picked from history is replayed
 * without being stored again. The swap button exchanges the two ends.
 */
package com.cn.melvono.zenrolia.loadline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.main.MainActivity;
import com.cn.melvono.zenrolia.provider.DBHelper;
import com.cn.melvono.zenrolia.search.SearchActivity;
import com.cn.zenrolia.dao.LoadLine;

import java.util.List;

public class RoadLineActivity extends Activity {
	protected ImageView imgBack;
	protected SharedPreferences userInfo;
	/**
	 * Empty array, used to give the list an empty adapter when history is cleared.
	 */
	protected String[] st = new String[] {};
	protected TextView titleTv;
	protected TextView daohantv;
	protected TextView guihuatv;
	protected TextView guihua_tv;
	protected ListView listview;
	private Context mContext;
	private ArrayAdapter<String> suggestionAdapter;
	private String[] mStrSuggestions;
	private DBHelper myDbHelper;
	private List<LoadLine> loadLines;
	private Button clearButton;
	protected ImageView roadline_changeImg;
	protected TextView origin;
	protected TextView destination;
	protected GeoPoint originGeoPoint;
	protected GeoPoint desGeoPoint;
	/**
	 * Extras from the latest onNewIntent; read only while backDetail is true.
	 */
	private Bundle backBundle;
	/**
	 * True from an onNewIntent that carried "back" until the next onResume has applied it.
	 */
	private boolean backDetail = false;
	private boolean isInsert = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadline_layout);
		mContext = RoadLineActivity.this;
		myDbHelper = DBHelper.getInstance(mContext);
		initdata();
		initview();
	}

	private void initdata() {
		// Degrees are scaled to the integer microdegrees GeoPoint takes: 31.2304 becomes 31230400,
		// and the cast drops any fraction.
		originGeoPoint = new GeoPoint(
				(int) (BaseApplication.locData.latitude * 1e6),
				(int) (BaseApplication.locData.longitude * 1e6));
	}

	private void initview() {
		userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		imgBack = (ImageView) findViewById(R.id.imageBack);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens MainActivity without finishing this screen.
				Intent intent = new Intent(RoadLineActivity.this,
						MainActivity.class);
				startActivity(intent);
			}
		});
		titleTv = (TextView) findViewById(R.id.titleTextView);
		titleTv.setText("路线");
		origin = (TextView) findViewById(R.id.road_origin);
		origin.setText("我的位置");
		origin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RoadLineActivity.this,
						SearchActivity.class);
				intent.putExtra("set", "设置起点");
				// Code 1 marks the start and 2 the end; the same code must come back under
				// "resultCode" for onResume to know which end to set.
				intent.putExtra("resultCode", 1);
				startActivity(intent);

			}
		});
		destination = (TextView) findViewById(R.id.road_destation);
		destination.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RoadLineActivity.this,
						SearchActivity.class);
				intent.putExtra("set", "设置终点");
				intent.putExtra("resultCode", 2);
				startActivity(intent);

			}
		});
		clearButton = (Button) findViewById(R.id.rl_clean_btn);
		listview = (ListView) findViewById(R.id.roadline_lv);
		// History is read once here; each row reads "start-end", such as "A-B" for a start named A
		// and an end named B.
		loadLines = myDbHelper.getLoadLineList();
		if (loadLines.size() > 0) {
			mStrSuggestions = new String[loadLines.size()];
			for (int i = 0; i < loadLines.size(); i++) {
				mStrSuggestions[i] = loadLines.get(i).getStartName() + "-"
						+ loadLines.get(i).getEndName();
			}
			suggestionAdapter = new ArrayAdapter<String>(
					RoadLineActivity.this,
					android.R.layout.simple_list_item_1,
					mStrSuggestions);
			listview.setAdapter(suggestionAdapter);
		} else {
			// With no history, the button shows the empty-history text and stops taking clicks.
			clearButton.setText("暂无历史记录");
			clearButton.setClickable(false);
		}
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing swaps in an empty adapter, deletes the stored routes and leaves the
				// button disabled as in the empty case.
				suggestionAdapter = new ArrayAdapter<String>(
						RoadLineActivity.this,
						android.R.layout.simple_list_item_1, st);
				listview.setAdapter(suggestionAdapter);
				myDbHelper.clearLoadLine();
				listview.removeAllViewsInLayout();
				clearButton.setText("暂无历史记录");
				clearButton.setClickable(false);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// A route picked from history is not saved again.
				isInsert = false;
				// The list is read again from the database and indexed by the tapped position, so
				// its order must match the order the adapter was built from; coordinates are
				// stored as strings and parsed back to ints.
				LoadLine tempLoadLine = myDbHelper.getLoadLineList().get(
						position);
				originGeoPoint = new GeoPoint(
						Integer.parseInt(tempLoadLine.getStartLat()),
						Integer.parseInt(tempLoadLine.getStartLon()));
				desGeoPoint = new GeoPoint(Integer.parseInt(tempLoadLine
						.getEndLat()), Integer.parseInt(tempLoadLine.getEndLon()));
				origin.setText(tempLoadLine.getStartName());
				destination.setText(tempLoadLine.getEndName());
				startplanLoad();
				// Reset after the launch so that routes chosen later through search are saved
				// again.
				isInsert = true;
			}
		});
		roadline_changeImg = (ImageView) findViewById(R.id.roadline_changeImg);
		roadline_changeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeStartAndEdn();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without extras the flag is cleared and onResume changes nothing.
		backBundle = intent.getExtras();
		if (backBundle != null) {
			backDetail = backBundle.getBoolean("back");
		} else {
			backDetail = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The origin is the current location from onCreate until these extras set a new start.
		if(backDetail){
			// The code comes back as a string; a value other than 1 or 2 sets neither point, but
			// the flag is still cleared.
			int resultCode=Integer.parseInt(backBundle.getString("resultCode"));
			if(resultCode==1){
				origin.setText(backBundle.getString("name"));
				String lat = backBundle.getString("lat");
				String lon = backBundle.getString("lon");
				originGeoPoint = new GeoPoint(Integer.parseInt(lat),Integer.parseInt(lon));
			}else if(resultCode==2){
				destination.setText(backBundle.getString("name"));
				String lat = backBundle.getString("lat");
				String lon = backBundle.getString("lon");
				desGeoPoint = new GeoPoint(Integer.parseInt(lat),Integer.parseInt(lon));
			}
			// Cleared so that a later resume without a new intent does not apply the same extras
			// again.
			backDetail=false;
			// Planning starts only once both points exist.
			if(originGeoPoint!=null && desGeoPoint!=null){
				startplanLoad();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void startplanLoad() {
		Intent intent = new Intent(this, PlanRoadActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("planroad", true);
		// These keys are the ones PlanRoadActivity reads in onCreate.
		bundle.putInt("start_lat", originGeoPoint.getLatitudeE6());
		bundle.putInt("start_lon", originGeoPoint.getLongitudeE6());
		bundle.putInt("end_lat", desGeoPoint.getLatitudeE6());
		bundle.putInt("end_lon", desGeoPoint.getLongitudeE6());
		if (isInsert) {
			LoadLine loadLine = new LoadLine();
			loadLine.setStartName(origin.getText().toString());
			loadLine.setEndName(destination.getText().toString());
			// Coordinates are stored as decimal strings, for example "31230400", which the history
			// click parses back.
			loadLine.setStartLat(originGeoPoint.getLatitudeE6() + "");
			loadLine.setStartLon(originGeoPoint.getLongitudeE6() + "");
			loadLine.setEndLat(desGeoPoint.getLatitudeE6() + "");
			loadLine.setEndLon(desGeoPoint.getLongitudeE6() + "");
			// The duplicate check goes through List.contains, so it depends on how LoadLine
			// defines equals.
			if (!myDbHelper.getLoadLineList().contains(loadLine)) {
				myDbHelper.addToLoadLine(loadLine);
			}
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * The displayed names are swapped, and originGeoPoint and desGeoPoint with them.
	 */
	private void changeStartAndEdn() {
		if(destination.getText().toString()==null){
			destination.setText("我的位置");
			origin.setText(null);
		}else{
		String tempString = origin.getText().toString();
		origin.setText(destination.getText().toString());
		destination.setText(tempString);
		// Swapping does not start planning; the new order is used by the next startplanLoad.
		GeoPoint tempPoint = originGeoPoint;
		originGeoPoint = desGeoPoint;
		desGeoPoint = tempPoint;
		}

	}

}
