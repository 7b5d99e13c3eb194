/*
 * Every action goes through send(), which posts to CAR_URL with customerId added. A successful
 * answer carries the customer's whole current car list, and show() rebuilds from it the rows, the
 * checked default row and the stored default-car prefs. onClick reads the checked position before
 * choosing the action, so default and delete act on whichever row is checked at that moment.
 */
package com.cn.melvono.zenrolia.carManager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.bean.Car;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.main.PerIndentActivity;
import com.cn.melvono.zenrolia.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车库：用户的车辆（默认车辆 CAR_S_004 已勾选），添加、设为默认、删除。默认车辆的车牌与 id 存入 prefs
 * carId、car_id，供预订页使用；从预订页来时（extra "id" 为停车场 id）返回键回到该停车场的预订。
 */
public class CarManagerActivity extends Activity implements View.OnClickListener {
	/**
	 * Each request address is this base plus the action plus ".action", for example CAR_URL +
	 * "HttpCar_appList.action".
	 */
	private static final String CAR_URL = "http://203.0.113.10:8080/PM/customer/";
	private SharedPreferences userInfo;
	private String depotId;
	private ListView carList;
	private TextView carNull;
	private EditText numEdit;
	private List<Car> cars = new ArrayList<Car>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carmanager_layout);
		userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Null unless a booking screen passed a lot id; it decides where the back button goes.
		depotId = getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.titleTextView)).setText("车库");
		carList = (ListView) findViewById(R.id.car_list);
		carNull = (TextView) findViewById(R.id.car_null);
		numEdit = (EditText) findViewById(R.id.car_num_edit);
		findViewById(R.id.imageBack).setOnClickListener(this);
		findViewById(R.id.car_add).setOnClickListener(this);
		findViewById(R.id.car_default).setOnClickListener(this);
		findViewById(R.id.car_delete).setOnClickListener(this);
		// The first request sends only customerId and fills the list.
		send("HttpCar_appList", new RequestParams());
	}

	@Override
	public void onClick(View v) {
		// This is -1 when no row is checked; it is read once for both the default and delete
		// cases.
		int checked = carList.getCheckedItemPosition();
		RequestParams params = new RequestParams();
		switch (v.getId()) {
		case R.id.imageBack:
			// When opened from a booking, the back button reopens that lot's booking before this
			// screen closes.
			if (depotId != null) {
				Intent intent = new Intent(this, PerIndentActivity.class);
				intent.putExtra("id", depotId);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.car_add:
			String num = numEdit.getText().toString().trim();
			if (num.length() == 0) {
				Toast.makeText(this, "请填写车牌号后提交", Toast.LENGTH_SHORT).show();
			} else {
				// Adding sends only the plate number, while making a car the default sends only
				// its id, both to the same save action.
				params.put("num", num);
				send("HttpCar_appSave", params);
			}
			break;
		case R.id.car_default:
		case R.id.car_delete:
			// Also rejects a checked index left over from a list that has since shrunk.
			if (checked < 0 || checked >= cars.size()) {
				Toast.makeText(this, "请先选择车辆", Toast.LENGTH_SHORT).show();
			} else {
				params.put("id", cars.get(checked).getId());
				send(v.getId() == R.id.car_default ? "HttpCar_appSave" : "HttpCar_appDelete", params);
			}
			break;
		}
	}

	/** Each answer is the customer's cars as they now are. */
	private void send(String action, RequestParams params) {
		// Every request carries customerId from prefs, or null if none has been stored.
		params.put("customerId", userInfo.getString("customerId", null));
		HttpUtil.post(CAR_URL + action + ".action", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getBoolean("success")) {
						// The plate field is cleared on every successful answer, including answers
						// to default and delete.
						numEdit.setText("");
						show(json.getJSONArray("results"));
					} else {
						Toast.makeText(CarManagerActivity.this, json.getString("failedMessage"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(CarManagerActivity.this, "连接失败，请稍后重试~", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void show(JSONArray results) throws JSONException {
		// The list is rebuilt from scratch, so the rows always match the latest answer.
		cars.clear();
		List<String> rows = new ArrayList<String>();
		// The keys are removed first, so an answer with no default car leaves none stored; for
		// example, after the default car is deleted, carId and car_id are gone.
		SharedPreferences.Editor editor = userInfo.edit().remove("carId").remove("car_id");
		int def = -1;
		for (int i = 0; i < results.length(); i++) {
			Car car = new Car();
			car.setId(results.getJSONObject(i).getString("id"));
			car.setState(results.getJSONObject(i).getString("state"));
			car.setNum(results.getJSONObject(i).getString("num"));
			cars.add(car);
			// If several cars had this state, the last one would win both the check mark and the
			// prefs.
			if ("CAR_S_004".equals(car.getState())) {
				def = i;
				editor.putString("carId", car.getNum()).putString("car_id", car.getId());
				rows.add(car.getNum() + "（默认）");
			} else {
				rows.add(car.getNum());
			}
		}
		// commit writes synchronously, so the booking screen reads the new default as soon as it
		// opens.
		editor.commit();
		// The single-choice rows show the check mark, and onClick reads the checked position from
		// them.
		carList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, rows));
		if (def >= 0) {
			carList.setItemChecked(def, true);
		}
		// The empty notice shows only when the answer holds no cars.
		carNull.setVisibility(cars.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
