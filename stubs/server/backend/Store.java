/*
 * The replacement backend's in-memory data (part of the stand-in server, see Server): plain lists of
 * records whose keys are the field names the app reads, loaded from seed.json. A seed time written
 * "@-N hh:mm:ss" means N days before today at that time.
 */
package backend;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Store {
	// version A: users, lots (real coordinates; A's replies encode them), cars, orders (bills and
	// reservations), invoices, comments, error reports, feedback, gifts, exchanges, U-coin records,
	// slider pictures, service categories and providers, weather and oil prices by city, version
	public List<JSONObject> users, lots, cars, orders, invoices, comments, errors, feedback, gifts, myGifts, jifen,
			sliders, categories, providers, oil;
	public JSONObject weather;
	public String versionA;
	// version B: customers, their cars, orders, pushed messages, point changes, shared positions,
	// feedback questions, version
	public List<JSONObject> customers, bCars, bOrders, messages, integralChanges, sharePositions, questions;
	public String versionB;
	// both: SMS codes sent, by mobile; uploaded pictures, by their path under /images/
	public Map<String, String> codes = new HashMap<String, String>();
	public Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int serial = 5000;

	static Store load() {
		try {
			String text = new String(Server.readAll(Store.class.getResourceAsStream("seed.json")), "UTF-8");
			Matcher m = Pattern.compile("@-(\\d+) ").matcher(text);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(m.group(1)));
				m.appendReplacement(sb, new SimpleDateFormat("yyyy-MM-dd ").format(c.getTime()));
			}
			m.appendTail(sb);
			return JSON.parseObject(sb.toString(), Store.class);
		} catch (IOException e) {
			throw new IllegalStateException("seed.json: " + e);
		}
	}

	/** The first record whose key holds the value, or null. */
	public static JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject o : list) {
			if (value != null && value.equals(o.getString(key))) {
				return o;
			}
		}
		return null;
	}

	/** Every record whose key holds the value. */
	public static List<JSONObject> where(List<JSONObject> list, String key, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : list) {
			if (value != null && value.equals(o.getString(key))) {
				out.add(o);
			}
		}
		return out;
	}

	/** A new id with the prefix. */
	String id(String prefix) {
		return prefix + (++serial);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
