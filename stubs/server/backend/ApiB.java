/*
 * Version B's API on the replacement backend (part of the stand-in server, see Server): one method per
 * address, named as the action (/PM/<area>/<Name>.action). Each takes the form fields and answers
 * {"success":true|false,"results":[...],"totalCount":pages,"failedMessage":...,"successMessage":...}.
 * B's parks are A's lots, from the same store.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ApiB {
	static final double PARK_RADIUS_KM = 3;

	static JSONObject reply(boolean success, List<?> results, String failed) {
		JSONObject o = new JSONObject(true);
		o.put("success", success);
		o.put("results", results == null ? new JSONArray() : results);
		o.put("failedMessage", failed);
		o.put("successMessage", null);
		return o;
	}

	static JSONObject ok(List<?> results) {
		return reply(true, results, null);
	}

	static JSONObject fail(String message) {
		return reply(false, null, message);
	}

	static List<JSONObject> one(JSONObject o) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		l.add(o);
		return l;
	}

	/** Page pageNo of the rows, with totalCount the number of pages (what B's lists compare pageNo with). */
	static JSONObject paged(List<JSONObject> rows, String pageNo) {
		JSONObject o = ok(ApiA.page(rows, pageNo));
		o.put("totalCount", (rows.size() + ApiA.PAGE - 1) / ApiA.PAGE);
		return o;
	}

	/** A park as B reads it: partner lots (ParkingProvider 1) can be booked (state USER_S_004). */
	static JSONObject park(JSONObject lot) {
		JSONObject o = new JSONObject(true);
		o.put("id", lot.getString("ParkingNo"));
		o.put("name", lot.getString("ParkingName"));
		o.put("latidute", lot.getString("ParkingLat"));
		o.put("longitude", lot.getString("ParkingLng"));
		o.put("emptyNum", lot.getString("ParkingIdleNum"));
		o.put("num", lot.getString("ParkingCount"));
		o.put("price", ApiA.currentPrice(lot));
		o.put("state", "1".equals(lot.getString("ParkingProvider")) ? "USER_S_004" : "USER_S_001");
		o.put("address", lot.getString("ParkingAddress"));
		return o;
	}

	static JSONObject lot(Store s, String id) {
		return Store.find(s.lots, "ParkingNo", id);
	}

	// ---- parks ----

	/** Parks within PARK_RADIUS_KM of centerLat/centerLon, each with both marker values (emptyNum and price, the show types). */
	public static JSONObject Depot_appList(Store s, Server.Req q) {
		double la = ApiA.num(q.get("centerLat"), Double.NaN), ln = ApiA.num(q.get("centerLon"), Double.NaN);
		if (Double.isNaN(la + ln)) {
			return fail("位置信息有误");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject lot : s.lots) {
			if (ApiA.metres(la, ln, ApiA.lat(lot), ApiA.lng(lot)) <= PARK_RADIUS_KM * 1000) {
				found.add(park(lot));
			}
		}
		return ok(found);
	}

	/** A park's summary for the bubble and the booking screen: the current price per 小时. */
	public static JSONObject Depot_appGetById(Store s, Server.Req q) {
		JSONObject lot = lot(s, q.get("id"));
		if (lot == null) {
			return fail("停车场不存在");
		}
		JSONObject p = park(lot);
		p.put("calcPrice", p.getString("price"));
		p.put("calcUnit", "小时");
		return ok(one(p));
	}

	/** A park's detail: tariffs (bills, JSON text: the day and the night rate per hour) and its photo under /PM/. */
	public static JSONObject Depot_appDepotDetail(Store s, Server.Req q) {
		JSONObject lot = lot(s, q.get("id"));
		if (lot == null) {
			return fail("停车场不存在");
		}
		JSONObject p = park(lot);
		String[] hours = lot.getString("ParkingBusinessTime").split("-");
		p.put("praise", lot.getString("praise"));
		p.put("openTime", hours[0]);
		p.put("closeTime", hours.length > 1 ? hours[1] : "");
		p.put("descp", lot.getString("ParkingRemarks"));
		JSONArray bills = new JSONArray();
		bills.add(bill(lot.getString("ParkingStartTime"), lot.getString("ParkingEndTime"), lot.getString("ParkingDayPrice")));
		bills.add(bill(lot.getString("ParkingEndTime"), lot.getString("ParkingStartTime"), lot.getString("ParkingNightPrice")));
		p.put("bills", bills.toJSONString());
		String pic = lot.getString("ParkingPic");
		p.put("imgUrl", "upfiles/image/depot/" + (pic.length() > 0 ? pic : "20140928/06.jpg"));
		return ok(one(p));
	}

	private static JSONObject bill(String from, String to, String price) {
		JSONObject b = new JSONObject(true);
		b.put("startTime", from);
		b.put("endTime", to);
		b.put("price", price);
		b.put("unit", "BILLING_UNIT_001");
		return b;
	}

	/** successMessage is the server's version of the app. */
	public static JSONObject Depot_appVersion(Store s, Server.Req q) {
		JSONObject o = ok(null);
		o.put("successMessage", s.versionB);
		return o;
	}

	// ---- customers ----

	/** Makes a 4-digit code for the mobile, keeps it and sends it (printed, as the SMS gateway would). */
	public static JSONObject HttpCustomer_appLoginSendSms(Store s, Server.Req q) {
		JSONObject r = ApiA.GetMessageCode(s, rename(q, "mobile", "Mobile"));
		return "1".equals(r.getString("Code")) ? ok(null) : fail(r.getString("Result"));
	}

	private static Server.Req rename(Server.Req q, String from, String to) {
		Server.Req r = new Server.Req();
		r.params.put(to, q.get(from));
		return r;
	}

	/** Logs in (or registers) the mobile whose SMS code matches captcha; answers the customer. */
	public static JSONObject HttpCustomer_appLogin(Store s, Server.Req q) {
		String mobile = q.get("mobile");
		if (mobile.length() == 0 || !q.get("captcha").equals(s.codes.get(mobile))) {
			return fail("验证码错误");
		}
		s.codes.remove(mobile);
		JSONObject c = Store.find(s.customers, "mobile", mobile);
		if (c == null) {
			c = new JSONObject(true);
			c.put("id", s.id("K"));
			c.put("mobile", mobile);
			c.put("integral", "0");
			c.put("createTime", Store.now());
			s.customers.add(c);
		}
		return ok(one(c));
	}

	public static JSONObject HttpCustomer_appGetById(Store s, Server.Req q) {
		JSONObject c = Store.find(s.customers, "id", q.get("id"));
		return c == null ? fail("用户不存在") : ok(one(c));
	}

	/** The customer's cars (state CAR_S_004 is the default car). */
	public static JSONObject HttpCar_appList(Store s, Server.Req q) {
		if (Store.find(s.customers, "id", q.get("customerId")) == null) {
			return fail("请先登录");
		}
		return ok(Store.where(s.bCars, "customerId", q.get("customerId")));
	}

	/**
	 * The garage: without id adds the car num (the first becomes the default); with id makes the customer's
	 * car the default one (state CAR_S_004). Answers the customer's cars.
	 */
	public static JSONObject HttpCar_appSave(Store s, Server.Req q) {
		String customer = q.get("customerId");
		if (Store.find(s.customers, "id", customer) == null) {
			return fail("请先登录");
		}
		List<JSONObject> cars = Store.where(s.bCars, "customerId", customer);
		if (q.get("id").length() == 0) {
			String num = q.get("num");
			if (num.length() == 0) {
				return fail("请输入车牌号");
			}
			if (Store.find(cars, "num", num) != null) {
				return fail("该车辆已添加");
			}
			JSONObject car = new JSONObject(true);
			car.put("id", s.id("BC"));
			car.put("customerId", customer);
			car.put("num", num);
			car.put("state", cars.isEmpty() ? "CAR_S_004" : "CAR_S_001");
			s.bCars.add(car);
		} else {
			JSONObject car = Store.find(cars, "id", q.get("id"));
			if (car == null) {
				return fail("车辆不存在");
			}
			for (JSONObject c : cars) {
				c.put("state", c == car ? "CAR_S_004" : "CAR_S_001");
			}
		}
		return ok(Store.where(s.bCars, "customerId", customer));
	}

	/** Removes the customer's car id; answers the cars left. */
	public static JSONObject HttpCar_appDelete(Store s, Server.Req q) {
		String customer = q.get("customerId");
		JSONObject car = Store.find(Store.where(s.bCars, "customerId", customer), "id", q.get("id"));
		if (car == null) {
			return fail("车辆不存在");
		}
		s.bCars.remove(car);
		return ok(Store.where(s.bCars, "customerId", customer));
	}

	// ---- orders ----

	/**
	 * Without id: books a space (ORDERS_S_001) at a bookable park for one of the customer's cars. With id:
	 * sets the customer's order to state; cancelling (ORDERS_S_004) only from ORDERS_S_001. Each change
	 * also pushes an order message to the customer.
	 */
	public static JSONObject Orders_appSave(Store s, Server.Req q) {
		String customer = q.get("customerId");
		if (Store.find(s.customers, "id", customer) == null) {
			return fail("请先登录");
		}
		if (q.get("id").length() > 0) {
			JSONObject o = Store.find(Store.where(s.bOrders, "customerId", customer), "id", q.get("id"));
			if (o == null || q.get("state").length() == 0) {
				return fail(o == null ? "订单不存在" : "请指定订单状态");
			}
			if ("ORDERS_S_004".equals(q.get("state"))) {
				if (!"ORDERS_S_001".equals(o.getString("state"))) {
					return fail("该订单不能取消");
				}
				ApiA.takeSpace(lot(s, o.getString("depotId")), 1);
			}
			o.put("state", q.get("state"));
			message(s, customer, "订单状态变更", lot(s, o.getString("depotId")).getString("ParkingName") + "的订单" + state(q.get("state")));
			return ok(null);
		}
		JSONObject lot = lot(s, q.get("depotId"));
		if (lot == null || !"1".equals(lot.getString("ParkingProvider"))) {
			return fail("该停车场暂不支持预订");
		}
		JSONObject car = Store.find(Store.where(s.bCars, "customerId", customer), "id", q.get("carId"));
		if (car == null) {
			return fail("请选择车辆");
		}
		if (!ApiA.takeSpace(lot, -1)) {
			return fail("车位已满");
		}
		JSONObject o = new JSONObject(true);
		o.put("id", s.id("BO"));
		o.put("customerId", customer);
		o.put("depotId", q.get("depotId"));
		o.put("carId", q.get("carId"));
		o.put("state", q.get("state").length() > 0 ? q.get("state") : "ORDERS_S_001");
		o.put("createTime", Store.now());
		o.put("price", ApiA.currentPrice(lot));
		o.put("calcUnit", "BILLING_UNIT_001");
		for (String k : new String[] { "startTime", "endTime", "discount", "total", "useTime", "payMent" }) {
			o.put(k, null);
		}
		String contact = (lot.getString("ParkingContact") + " " + lot.getString("ParkingContactTel")).trim();
		o.put("remark", contact.length() > 0 ? contact : null);
		s.bOrders.add(o);
		message(s, customer, "预订成功", "您已预订" + lot.getString("ParkingName") + "，车牌" + car.getString("num"));
		return ok(null);
	}

	private static String state(String code) {
		return "ORDERS_S_004".equals(code) ? "已取消" : "ORDERS_S_003".equals(code) ? "已完成" : "已更新";
	}

	private static void message(Store s, String customer, String title, String content) {
		JSONObject m = new JSONObject(true);
		m.put("id", s.id("N"));
		m.put("customerId", customer);
		m.put("type", "PUSH_MESSAGE_T_001");
		m.put("title", title);
		m.put("content", content);
		m.put("createTime", Store.now());
		s.messages.add(m);
	}

	/** An order with its car's plate and its park's name, address and position. */
	static JSONObject order(Store s, JSONObject order) {
		JSONObject o = ApiA.copy(order);
		JSONObject lot = lot(s, order.getString("depotId")), car = Store.find(s.bCars, "id", order.getString("carId"));
		o.put("carNum", car == null ? "" : car.getString("num"));
		o.put("depotName", lot.getString("ParkingName"));
		o.put("depotAddress", lot.getString("ParkingAddress"));
		o.put("latidute", lot.getString("ParkingLat"));
		o.put("longitude", lot.getString("ParkingLng"));
		return o;
	}

	/** The customer's orders, newest first: showType "in" those of the last seven days, "out" the older ones. */
	public static JSONObject Orders_appList(Store s, Server.Req q) {
		if (Store.find(s.customers, "id", q.get("customerId")) == null) {
			return fail("请先登录");
		}
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -7);
		String weekAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
		boolean in = !"out".equals(q.get("showType"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : ApiA.newest(Store.where(s.bOrders, "customerId", q.get("customerId")), "createTime")) {
			if (in == (o.getString("createTime").compareTo(weekAgo) >= 0)) {
				rows.add(order(s, o));
			}
		}
		return paged(rows, q.get("pageNo"));
	}

	public static JSONObject Orders_appGetById(Store s, Server.Req q) {
		JSONObject o = Store.find(s.bOrders, "id", q.get("id"));
		return o == null ? fail("订单不存在") : ok(one(order(s, o)));
	}

	// ---- messages, points, sharing, feedback ----

	/** Messages of the type, newest first: order messages (PUSH_MESSAGE_T_001) are the customer's, featured ones (_002) everyone's. */
	public static JSONObject PushMessage_appList(Store s, Server.Req q) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : ApiA.newest(Store.where(s.messages, "type", q.get("type")), "createTime")) {
			String to = m.getString("customerId");
			if (to == null || to.equals(q.get("customerId"))) {
				rows.add(m);
			}
		}
		return paged(rows, q.get("pageNo"));
	}

	/**
	 * The customer's point changes over SHOW_TYPE (WEEK: the last 7 days by day, MONTH: the last 30 days
	 * by day, YEAR: the last 12 months by month), summed per period and style (1 top-up, 0 spent):
	 * rows {showType: period label, style, NUM}.
	 */
	public static JSONObject IntegralChange_appList(Store s, Server.Req q) {
		String type = q.get("SHOW_TYPE");
		Calendar c = Calendar.getInstance();
		c.add("YEAR".equals(type) ? Calendar.MONTH : Calendar.DAY_OF_MONTH, "YEAR".equals(type) ? -11 : "MONTH".equals(type) ? -29 : -6);
		String from = new SimpleDateFormat("YEAR".equals(type) ? "yyyy-MM" : "yyyy-MM-dd").format(c.getTime());
		Map<String, Double> sums = new TreeMap<String, Double>();
		for (JSONObject ch : Store.where(s.integralChanges, "customerId", q.get("inUserId"))) {
			String t = ch.getString("createTime");
			if (t.compareTo(from) >= 0) {
				String key = t.substring(0, "YEAR".equals(type) ? 7 : 10) + "|" + ch.getString("style");
				Double before = sums.get(key);
				sums.put(key, (before == null ? 0 : before) + ApiA.num(ch.getString("num"), 0));
			}
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<String, Double> e : sums.entrySet()) {
			JSONObject r = new JSONObject(true);
			String period = e.getKey().substring(0, e.getKey().indexOf('|'));
			r.put("showType", "YEAR".equals(type) ? period : period.substring(5));
			r.put("style", e.getKey().substring(e.getKey().indexOf('|') + 1));
			r.put("NUM", String.valueOf(e.getValue().intValue()));
			rows.add(r);
		}
		return ok(rows);
	}

	/** Stores a shared position (target SHARE_USER or SHARE_CAR) sent to the listed mobiles. */
	public static JSONObject SharePosition_appSave(Store s, Server.Req q) {
		if (Store.find(s.customers, "id", q.get("createUserId")) == null) {
			return fail("请先登录");
		}
		if (q.get("toUserMobile").replace(",", "").length() == 0) {
			return fail("请先选择联系人");
		}
		JSONObject o = new JSONObject(true);
		o.put("id", s.id("SP"));
		for (String k : new String[] { "position", "longitude", "latidute", "target", "fromUserMobile", "toUserMobile", "createUserId" }) {
			o.put(k, q.get(k));
		}
		o.put("createTime", Store.now());
		s.sharePositions.add(o);
		return ok(null);
	}

	public static JSONObject Question_appSave(Store s, Server.Req q) {
		if (q.get("question").length() == 0) {
			return fail("请输入您的意见或建议");
		}
		JSONObject o = new JSONObject(true);
		o.put("id", s.id("Q"));
		o.put("userId", q.get("userId"));
		o.put("question", q.get("question"));
		o.put("createTime", Store.now());
		s.questions.add(o);
		return ok(null);
	}
}
