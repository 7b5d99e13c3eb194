/*
 * Version A's API on the replacement backend (part of the stand-in server, see Server): one method per
 * Loadurl endpoint, named as the endpoint (/API/<Name>.ashx). Each takes the form fields and answers
 * {"Code":"1","Result":...}: Result is a JSON array of records in the app's models, or a message; a
 * refusal answers Code "0" with the message the screen shows.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ApiA {
	static final int PAGE = 10;
	static final Random RANDOM = new Random();

	/** A copy of the record to reply with, leaving the stored one as it is. */
	static JSONObject copy(JSONObject o) {
		return (JSONObject) o.clone();
	}

	static JSONObject ok(Object result) {
		JSONObject o = new JSONObject(true);
		o.put("Code", "1");
		o.put("Result", result);
		return o;
	}

	static JSONObject fail(String message) {
		JSONObject o = ok(message);
		o.put("Code", "0");
		return o;
	}

	/** Page PageNum (from 1) of the rows, PAGE rows a page. */
	static JSONArray page(List<JSONObject> rows, String pageNum) {
		int p = Math.max(1, (int) num(pageNum, 1));
		JSONArray out = new JSONArray();
		for (int i = (p - 1) * PAGE; i < rows.size() && i < p * PAGE; i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	/** The rows, newest first by the time key. */
	static List<JSONObject> newest(List<JSONObject> rows, final String key) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.sort(out, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return String.valueOf(b.getString(key)).compareTo(String.valueOf(a.getString(key)));
			}
		});
		return out;
	}

	static double num(String s, double otherwise) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** An amount as the server keeps it: three decimals, e.g. "12.500". */
	static String money(double d) {
		return String.format("%.3f", d);
	}

	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The lot's price now: the day price from ParkingStartTime to ParkingEndTime, else the night price. */
	static String currentPrice(JSONObject lot) {
		String hm = new SimpleDateFormat("HH:mm").format(new java.util.Date());
		boolean day = hm.compareTo(lot.getString("ParkingStartTime")) >= 0 && hm.compareTo(lot.getString("ParkingEndTime")) < 0;
		return lot.getString(day ? "ParkingDayPrice" : "ParkingNightPrice");
	}

	static double lat(JSONObject lot) {
		return Double.parseDouble(lot.getString("ParkingLat"));
	}

	static double lng(JSONObject lot) {
		return Double.parseDouble(lot.getString("ParkingLng"));
	}

	/**
	 * A lot as ParklotModel reads it: the coordinates encoded as its getters decode them
	 * (ParkingLat + ParkingProvider + ParkingType², ParkingLng - ParkingProvider + ParkingType²), the
	 * current price, and the distance in whole metres from lat/lng ("0" when no position was sent).
	 */
	static JSONObject lotA(JSONObject lot, String lat, String lng) {
		JSONObject o = copy(lot);
		double p = Double.parseDouble(lot.getString("ParkingProvider"));
		double t2 = Math.pow(Double.parseDouble(lot.getString("ParkingType")), 2);
		o.put("ParkingLat", String.valueOf(lat(lot) + p + t2));
		o.put("ParkingLng", String.valueOf(lng(lot) - p + t2));
		o.put("ParkingCurrentPrice", currentPrice(lot));
		o.put("ParkingAvalibleNum", lot.getString("ParkingIdleNum"));
		double la = num(lat, Double.NaN), ln = num(lng, Double.NaN);
		o.put("ParkingDistance", Double.isNaN(la + ln) ? "0" : String.valueOf(Math.round(metres(la, ln, lat(lot), lng(lot)))));
		o.remove("praise");
		return o;
	}

	/** A user as UserinfoModel reads it, without the password. */
	static JSONArray userA(JSONObject user) {
		JSONObject o = copy(user);
		o.remove("UserPassword");
		JSONArray a = new JSONArray();
		a.add(o);
		return a;
	}

	static JSONObject user(Store s, Server.Req q) {
		return Store.find(s.users, "UserID", q.get("UserID"));
	}

	/** A bill as MybillModel / ParkLotDetailBean read it: the order with its lot's name, address and price. */
	static JSONObject orderA(Store s, JSONObject order) {
		JSONObject o = copy(order);
		JSONObject lot = Store.find(s.lots, "ParkingNo", order.getString("OrderParkingNo"));
		o.put("ParkingName", lot.getString("ParkingName"));
		o.put("ParkingAddress", lot.getString("ParkingAddress"));
		o.put("ParkingCurrentPrice", currentPrice(lot));
		return o;
	}

	// ---- account ----

	/** RegType 1: a temporary user. RegType 2: log in a phone by password (or by SMS code when IfCheckCodeRight is "1"), or register it. */
	public static JSONObject Register(Store s, Server.Req q) {
		if (!"2".equals(q.get("RegType"))) {
			JSONObject u = newUser(s, "", "", "0");
			s.users.add(u);
			return ok(userA(u));
		}
		String mobile = q.get("Mobile"), pwd = q.get("Password");
		if (mobile.length() == 0) {
			return fail("请输入您的手机号");
		}
		boolean bySms = "1".equals(q.get("IfCheckCodeRight"));
		if (bySms && !pwd.equals(s.codes.get(mobile))) {
			return fail("验证码错误");
		}
		JSONObject u = Store.find(s.users, "UserTel", mobile);
		if (u == null) {
			if (!bySms && pwd.length() == 0) {
				return fail("请输入密码");
			}
			u = Store.find(s.users, "UserID", q.get("UserID"));
			if (u == null || !"0".equals(u.getString("UserType"))) {
				u = newUser(s, mobile, "", "1");
				s.users.add(u);
			}
			u.put("UserTel", mobile);
			u.put("UserType", "1");
			u.put("UserPassword", bySms ? "" : pwd);
			u.put("UserFrom", q.get("InviteCode"));
		} else if (!bySms && !pwd.equals(u.getString("UserPassword"))) {
			return fail("密码错误");
		}
		if (bySms) {
			s.codes.remove(mobile);
		}
		u.put("UserLastLoginTime", Store.now());
		return ok(userA(u));
	}

	private static JSONObject newUser(Store s, String tel, String pwd, String type) {
		JSONObject u = new JSONObject(true);
		String id = s.id("U");
		u.put("UserID", id);
		u.put("UserTel", tel);
		u.put("UserPassword", pwd);
		u.put("UserType", type);
		u.put("UserStatus", "1");
		u.put("UserIcon", "");
		u.put("UserInviteCode", "YQ" + id.substring(1));
		u.put("UserFrom", "");
		u.put("UserIntegral", "0");
		u.put("UserCreateTime", Store.now());
		u.put("UserLastLoginTime", Store.now());
		for (String k : new String[] { "UserInfoRealName", "UserInfoSex", "UserInfoEmail", "UserInfoWeixin", "UserInfoAddress" }) {
			u.put(k, "");
		}
		return u;
	}

	/** Makes a 4-digit code, keeps it for the phone, sends it (printed, as the SMS gateway would) and answers it. */
	public static JSONObject GetMessageCode(Store s, Server.Req q) {
		String mobile = q.get("Mobile");
		if (!mobile.matches("1\\d{10}")) {
			return fail("请输入正确的手机号");
		}
		String code = String.valueOf(1000 + RANDOM.nextInt(9000));
		s.codes.put(mobile, code);
		System.out.println("[SMS to " + mobile + "] 您的验证码是" + code);
		return ok("验证码已发送");
	}

	public static JSONObject GetUserInfo(Store s, Server.Req q) {
		JSONObject u = user(s, q);
		return u == null ? fail("用户不存在") : ok(userA(u));
	}

	public static JSONObject UpdateUserInfo(Store s, Server.Req q) {
		JSONObject u = user(s, q);
		if (u == null) {
			return fail("用户不存在");
		}
		u.put("UserInfoRealName", q.get("RealName"));
		u.put("UserInfoSex", q.get("Sex"));
		u.put("UserInfoEmail", q.get("Email"));
		u.put("UserInfoWeixin", q.get("Weixin"));
		u.put("UserInfoAddress", q.get("Address"));
		return ok("修改成功");
	}

	public static JSONObject UpdatePassword(Store s, Server.Req q) {
		JSONObject u = user(s, q);
		if (u == null) {
			return fail("用户不存在");
		}
		if (q.get("Password").length() == 0) {
			return fail("请输入新密码");
		}
		u.put("UserPassword", q.get("Password"));
		return ok("密码修改成功");
	}

	/** Stores the file part img as the user's avatar, served at images/UserIcon/<UserIcon>.jpg. */
	public static JSONObject UploadUserIcon(Store s, Server.Req q) {
		JSONObject u = user(s, q);
		byte[] img = q.files.get("img");
		if (u == null || img == null || img.length == 0) {
			return fail(u == null ? "用户不存在" : "请选择图片");
		}
		String icon = u.getString("UserID") + "_" + s.id("");
		s.files.put("UserIcon/" + icon + ".jpg", img);
		u.put("UserIcon", icon);
		return ok("上传成功");
	}

	// ---- lots and comments ----

	/** Lots within r km of Lat/Lng, nearest first; MaxPrice caps the current price, ifCharge=1 keeps lots with charging poles, ifCoParking=1 the partners' lots (ParkingProvider 1, real-time spaces). */
	public static JSONObject GetParkingByPos(Store s, Server.Req q) {
		double la = num(q.get("Lat"), Double.NaN), ln = num(q.get("Lng"), Double.NaN);
		if (Double.isNaN(la + ln)) {
			return fail("位置信息有误");
		}
		double r = num(q.get("r"), 1) * 1000, max = num(q.get("MaxPrice"), Double.MAX_VALUE);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject lot : s.lots) {
			if (metres(la, ln, lat(lot), lng(lot)) <= r && num(currentPrice(lot), 0) <= max
					&& (!"1".equals(q.get("ifCharge")) || num(lot.getString("ParkingChargingPoles"), 0) > 0)
					&& (!"1".equals(q.get("ifCoParking")) || "1".equals(lot.getString("ParkingProvider")))) {
				found.add(lotA(lot, q.get("Lat"), q.get("Lng")));
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.valueOf(a.getString("ParkingDistance")).compareTo(Long.valueOf(b.getString("ParkingDistance")));
			}
		});
		return ok(new JSONArray(new ArrayList<Object>(found)));
	}

	public static JSONObject GetParkingInfoByID(Store s, Server.Req q) {
		JSONObject lot = Store.find(s.lots, "ParkingNo", q.get("ParkingNo"));
		if (lot == null) {
			return fail("停车场不存在");
		}
		JSONArray a = new JSONArray();
		a.add(lotA(lot, q.get("Lat"), q.get("Lng")));
		return ok(a);
	}

	static List<JSONObject> commentsOf(Store s, String parkingNo) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : newest(Store.where(s.comments, "ParkingNo", parkingNo), "ParkingCommentAddtime")) {
			JSONObject o = copy(c);
			JSONObject u = Store.find(s.users, "UserID", c.getString("UserID"));
			String name = u == null ? "" : u.getString("UserInfoRealName");
			o.put("UserRealName", name.length() > 0 || u == null ? name : u.getString("UserTel"));
			o.put("UserIcon", u == null ? "" : u.getString("UserIcon"));
			out.add(o);
		}
		return out;
	}

	public static JSONObject GetParkingCommentList(Store s, Server.Req q) {
		return ok(page(commentsOf(s, q.get("ParkingNo")), q.get("PageNum")));
	}

	/** The lot's three newest comments. */
	public static JSONObject GetTopParkingComments(Store s, Server.Req q) {
		List<JSONObject> all = commentsOf(s, q.get("ParkingNo"));
		return ok(new JSONArray(new ArrayList<Object>(all.subList(0, Math.min(3, all.size())))));
	}

	public static JSONObject AddParkingComment(Store s, Server.Req q) {
		if (user(s, q) == null) {
			return fail("请先登录");
		}
		if (Store.find(s.lots, "ParkingNo", q.get("ParkingNo")) == null) {
			return fail("停车场不存在");
		}
		if (q.get("CommentText").length() == 0) {
			return fail("请输入评论内容");
		}
		JSONObject c = new JSONObject(true);
		c.put("ParkingCommentID", s.id("M"));
		c.put("ParkingNo", q.get("ParkingNo"));
		c.put("UserID", q.get("UserID"));
		c.put("ParkingCommentText", q.get("CommentText"));
		c.put("ParkingCommentAddtime", Store.now());
		s.comments.add(c);
		return ok("评论成功");
	}

	/** Stores a report of wrong lot data; img is kept as sent (a text field, or a picture served under images/Error/). */
	public static JSONObject SendError(Store s, Server.Req q) {
		if (Store.find(s.lots, "ParkingNo", q.get("ParkingNo")) == null) {
			return fail("停车场不存在");
		}
		if (q.get("Text").length() == 0) {
			return fail("请填写纠错内容");
		}
		JSONObject e = record(s, q, "ErrorID", "Text", "ParkingNo", "UserID", "img", "Lat", "Lng");
		if (q.files.containsKey("img")) {
			e.put("img", "Error/" + e.getString("ErrorID") + ".jpg");
			s.files.put(e.getString("img"), q.files.get("img"));
		}
		s.errors.add(e);
		return ok("提交成功，感谢您的纠错");
	}

	public static JSONObject SendPostBack(Store s, Server.Req q) {
		if (q.get("Text").length() == 0) {
			return fail("请输入反馈内容");
		}
		s.feedback.add(record(s, q, "PostBackID", "UserID", "Text", "Lat", "Lng"));
		return ok("提交成功，感谢您的反馈");
	}

	/** A new record of the fields, with an id under idKey and the time. */
	static JSONObject record(Store s, Server.Req q, String idKey, String... fields) {
		JSONObject o = new JSONObject(true);
		o.put(idKey, s.id(""));
		for (String f : fields) {
			o.put(f, q.get(f));
		}
		o.put("CreateTime", Store.now());
		return o;
	}

	// ---- cars ----

	public static JSONObject GetCarList(Store s, Server.Req q) {
		if (user(s, q) == null) {
			return fail("请先登录");
		}
		return ok(new JSONArray(new ArrayList<Object>(Store.where(s.cars, "UserID", q.get("UserID")))));
	}

	/** Adds a car; the user's first car becomes the default. */
	public static JSONObject AddCar(Store s, Server.Req q) {
		if (user(s, q) == null) {
			return fail("请先登录");
		}
		String no = q.get("CarNo");
		if (no.length() == 0) {
			return fail("请输入车牌号");
		}
		List<JSONObject> mine = Store.where(s.cars, "UserID", q.get("UserID"));
		if (Store.find(mine, "CarNo", no) != null) {
			return fail("该车辆已添加");
		}
		JSONObject c = new JSONObject(true);
		c.put("CarID", s.id("C"));
		c.put("UserID", q.get("UserID"));
		c.put("CarNo", no);
		c.put("CarEngineeNo", q.get("CarEngineeNo"));
		c.put("CarCategory", q.get("CarCategory"));
		c.put("CarState", "1");
		c.put("CarIfDefault", mine.isEmpty() ? "1" : "0");
		s.cars.add(c);
		return ok("添加成功");
	}

	public static JSONObject SetDefaultCar(Store s, Server.Req q) {
		List<JSONObject> mine = Store.where(s.cars, "UserID", q.get("UserID"));
		if (Store.find(mine, "CarID", q.get("CarID")) == null) {
			return fail("车辆不存在");
		}
		for (JSONObject c : mine) {
			c.put("CarIfDefault", c.getString("CarID").equals(q.get("CarID")) ? "1" : "0");
		}
		return ok("设置成功");
	}

	public static JSONObject DeleteCar(Store s, Server.Req q) {
		JSONObject c = Store.find(Store.where(s.cars, "UserID", q.get("UserID")), "CarID", q.get("CarID"));
		if (c == null) {
			return fail("车辆不存在");
		}
		s.cars.remove(c);
		return ok("删除成功");
	}

	// ---- orders, reservations, payment, invoices ----

	/**
	 * The user's orders, newest first. IfInVoice: "1" invoiced, "0" not invoiced, "2" paid and not yet
	 * invoiced (to invoice), "3" unpaid, anything else all. OrderStatus: "2" reservations, "1" (the
	 * default) parking bills. PreOrderStatus is not a filter: the reservation list shows every status.
	 */
	public static JSONObject GetMyOrderList(Store s, Server.Req q) {
		if (user(s, q) == null) {
			return fail("请先登录");
		}
		String inv = q.get("IfInVoice"), status = q.get("OrderStatus").length() == 0 ? "1" : q.get("OrderStatus");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : newest(Store.where(s.orders, "OrderUserID", q.get("UserID")), "OrderCreateTime")) {
			boolean invoiced = "1".equals(o.getString("OrderIfInVoice")), paid = "1".equals(o.getString("OrderPayStatus"));
			if (status.equals(o.getString("OrderStatus")) && ("1".equals(inv) ? invoiced : "0".equals(inv) ? !invoiced
					: "2".equals(inv) ? paid && !invoiced : "3".equals(inv) ? !paid : true)) {
				rows.add(orderA(s, o));
			}
		}
		return ok(page(rows, q.get("PageNum")));
	}

	/** Reserves a space at a partner lot (ParkingProvider 1) for one of the user's cars. */
	public static JSONObject PreOrderParking(Store s, Server.Req q) {
		if (user(s, q) == null) {
			return fail("请先登录");
		}
		JSONObject lot = Store.find(s.lots, "ParkingNo", q.get("ParkingNo"));
		if (lot == null || !"1".equals(lot.getString("ParkingProvider"))) {
			return fail("该停车场暂不支持预约");
		}
		if (Store.find(Store.where(s.cars, "UserID", q.get("UserID")), "CarNo", q.get("CarNo")) == null) {
			return fail("请选择您的车辆");
		}
		if (!takeSpace(lot, -1)) {
			return fail("车位已满");
		}
		JSONObject o = new JSONObject(true);
		o.put("OrderNo", s.id("O"));
		o.put("OrderUserID", q.get("UserID"));
		o.put("OrderParkingNo", q.get("ParkingNo"));
		for (String k : new String[] { "OrderMoney", "OrderOwnlMoney", "OrderDeductibleMoney", "OrderActualMoney" }) {
			o.put(k, money(0));
		}
		for (String k : new String[] { "OrderStartTime", "OrderEndTime", "OrderBilingMethod", "OrderPayMethod", "OrderRemark", "OrderPayTime" }) {
			o.put(k, "");
		}
		o.put("OrderStatus", "2");
		o.put("OrderPayStatus", "0");
		o.put("OrderCreateTime", Store.now());
		o.put("OrderIfInVoice", "0");
		o.put("PreOrderStatus", "1");
		o.put("OrderCarNo", q.get("CarNo"));
		s.orders.add(o);
		return ok("预约成功");
	}

	/** Changes the lot's free spaces by d; false when none is left to take. */
	static boolean takeSpace(JSONObject lot, int d) {
		int idle = (int) num(lot.getString("ParkingIdleNum"), 0);
		if (idle + d < 0) {
			return false;
		}
		lot.put("ParkingIdleNum", String.valueOf(idle + d));
		lot.put("ParkingBusyNum", String.valueOf((int) num(lot.getString("ParkingBusyNum"), 0) - d));
		return true;
	}

	public static JSONObject GetPreOrderInfo(Store s, Server.Req q) {
		JSONObject o = Store.find(s.orders, "OrderNo", q.get("OrderNo"));
		if (o == null || !"2".equals(o.getString("OrderStatus"))) {
			return fail("预约订单不存在");
		}
		JSONArray a = new JSONArray();
		a.add(orderA(s, o));
		return ok(a);
	}

	/** Cancels the user's reservation that still holds (PreOrderStatus 1 to 0) and frees its space. */
	public static JSONObject CancelPreOrder(Store s, Server.Req q) {
		JSONObject o = Store.find(Store.where(s.orders, "OrderUserID", q.get("UserID")), "OrderNo", q.get("OrderNo"));
		if (o == null || !"2".equals(o.getString("OrderStatus"))) {
			return fail("预约订单不存在");
		}
		if (!"1".equals(o.getString("PreOrderStatus"))) {
			return fail("该预约不能取消");
		}
		o.put("PreOrderStatus", "0");
		takeSpace(Store.find(s.lots, "ParkingNo", o.getString("OrderParkingNo")), 1);
		return ok("取消预约成功");
	}

	/** The pay screen's prepay step: an unpaid order's amount and a payment id for the pay SDK. */
	public static JSONObject GetPrepayOrder(Store s, Server.Req q) {
		JSONObject o = Store.find(s.orders, "OrderNo", q.get("OrderNo"));
		if (o == null || "1".equals(o.getString("OrderPayStatus"))) {
			return fail(o == null ? "订单不存在" : "订单已支付");
		}
		JSONObject p = new JSONObject(true);
		p.put("OrderNo", o.getString("OrderNo"));
		p.put("OrderActualMoney", o.getString("OrderActualMoney"));
		p.put("PrepayID", "wx" + s.id(""));
		JSONArray a = new JSONArray();
		a.add(p);
		return ok(a);
	}

	/** Marks the order paid. */
	public static JSONObject UpdateOrder(Store s, Server.Req q) {
		JSONObject o = Store.find(s.orders, "OrderNo", q.get("OrderNo"));
		if (o == null || "1".equals(o.getString("OrderPayStatus"))) {
			return fail(o == null ? "订单不存在" : "订单已支付");
		}
		o.put("OrderPayStatus", "1");
		o.put("OrderPayMethod", "微信支付");
		o.put("OrderPayTime", Store.now());
		return ok("支付成功");
	}

	/** Records an invoice for the listed orders (OrderNoList "no1|no2|"), which must be the user's, paid and not yet invoiced, and marks them invoiced. */
	public static JSONObject AddInVoice(Store s, Server.Req q) {
		if (user(s, q) == null) {
			return fail("请先登录");
		}
		List<JSONObject> picked = new ArrayList<JSONObject>();
		for (String no : q.get("OrderNoList").split("\\|")) {
			if (no.trim().length() == 0) {
				continue;
			}
			JSONObject o = Store.find(Store.where(s.orders, "OrderUserID", q.get("UserID")), "OrderNo", no.trim());
			if (o == null || !"1".equals(o.getString("OrderPayStatus")) || "1".equals(o.getString("OrderIfInVoice"))) {
				return fail("订单" + no + "不能开发票");
			}
			picked.add(o);
		}
		if (picked.isEmpty()) {
			return fail("请选择要开发票的订单");
		}
		for (JSONObject o : picked) {
			o.put("OrderIfInVoice", "1");
		}
		JSONObject v = new JSONObject(true);
		v.put("InVoiceID", s.id("I"));
		v.put("InVoiceUserID", q.get("UserID"));
		v.put("InVoiceMoney", money(num(q.get("Money"), 0)));
		v.put("InVoiceTime", Store.now());
		v.put("InVoiceUser", q.get("User"));
		v.put("InVoicePostCode", q.get("PostCode"));
		v.put("InVoiceTel", q.get("Tel"));
		v.put("InVoiceAddress", q.get("Address"));
		v.put("InVoiceExpressName", "");
		v.put("InVoiceExpressNo", "");
		v.put("InVoiceOrderNoList", q.get("OrderNoList"));
		s.invoices.add(v);
		return ok("发票申请成功");
	}

	public static JSONObject MyInVoice(Store s, Server.Req q) {
		if (user(s, q) == null) {
			return fail("请先登录");
		}
		return ok(page(newest(Store.where(s.invoices, "InVoiceUserID", q.get("UserID")), "InVoiceTime"), q.get("PageNum")));
	}

	/** The lots of the user's orders, each once with its real coordinates and the latest order's time. */
	public static JSONObject GetMyRouteList(Store s, Server.Req q) {
		if (user(s, q) == null) {
			return fail("请先登录");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : newest(Store.where(s.orders, "OrderUserID", q.get("UserID")), "OrderCreateTime")) {
			if (Store.find(rows, "ParkingNo", o.getString("OrderParkingNo")) == null) {
				JSONObject lot = Store.find(s.lots, "ParkingNo", o.getString("OrderParkingNo"));
				JSONObject f = new JSONObject(true);
				for (String k : new String[] { "ParkingNo", "ParkingName", "ParkingLat", "ParkingLng", "ParkingAddress" }) {
					f.put(k, lot.getString(k));
				}
				f.put("OrderCreateTime", o.getString("OrderCreateTime"));
				rows.add(f);
			}
		}
		return ok(page(rows, q.get("PageNum")));
	}

	// ---- gifts and U-coins ----

	public static JSONObject GetGiftList(Store s, Server.Req q) {
		return ok(page(s.gifts, q.get("PageNum")));
	}

	/**
	 * Exchanges Num of a gift for the user's U-coins (the gift's price times Num), refused when the user has too few.
	 * The spending shows in GetMyGiftList, not in GetMyJifen: the app shows every U-coin record as a gain ("+ n U币").
	 */
	public static JSONObject OrderGift(Store s, Server.Req q) {
		JSONObject u = user(s, q), g = Store.find(s.gifts, "GiftNo", q.get("GiftNo"));
		if (u == null) {
			return fail("请先登录");
		}
		int n = (int) num(q.get("Num"), 0);
		if (g == null || n < 1) {
			return fail("礼品不存在");
		}
		int price = (int) num(g.getString("GiftIntegral"), 0), total = price * n, have = (int) num(u.getString("UserIntegral"), 0);
		if (total > have) {
			return fail("U币不足");
		}
		u.put("UserIntegral", String.valueOf(have - total));
		JSONObject e = new JSONObject(true);
		e.put("MyGiftID", s.id("E"));
		e.put("UserID", u.getString("UserID"));
		for (String k : new String[] { "GiftNo", "GiftName", "GiftPic" }) {
			e.put(k, g.getString(k));
		}
		e.put("MyGiftIntegral", String.valueOf(price));
		e.put("MyGiftNum", String.valueOf(n));
		e.put("MyGiftTotalIntegral", String.valueOf(total));
		e.put("MyGiftPayMethod", q.get("PayMethod"));
		e.put("MyGiftPayAccount", q.get("PayAccount"));
		e.put("MyGiftCreateTime", Store.now());
		s.myGifts.add(e);
		return ok("兑换成功");
	}

	public static JSONObject GetMyGiftList(Store s, Server.Req q) {
		if (user(s, q) == null) {
			return fail("请先登录");
		}
		return ok(page(newest(Store.where(s.myGifts, "UserID", q.get("UserID")), "MyGiftCreateTime"), q.get("PageNum")));
	}

	public static JSONObject GetMyJifen(Store s, Server.Req q) {
		if (user(s, q) == null) {
			return fail("请先登录");
		}
		return ok(page(newest(Store.where(s.jifen, "JifenUserID", q.get("UserID")), "JifenTime"), q.get("PageNum")));
	}

	// ---- home page, services, settings ----

	/** The slider pictures; SliderPicURL is the picture's own address on this server. */
	public static JSONObject GetSliderPics(Store s, Server.Req q) {
		JSONArray a = new JSONArray();
		for (JSONObject p : s.sliders) {
			JSONObject o = copy(p);
			o.put("SliderPicURL", "http://" + q.host + "/images/Slider/" + p.getString("SliderPicName"));
			a.add(o);
		}
		return ok(a);
	}

	/** Counts a click on the slider picture named PicName. */
	public static JSONObject SliderPicClick(Store s, Server.Req q) {
		JSONObject p = Store.find(s.sliders, "SliderPicName", q.get("PicName"));
		if (p == null) {
			return fail("图片不存在");
		}
		p.put("SliderPicClicks", String.valueOf((int) num(p.getString("SliderPicClicks"), 0) + 1));
		return ok("ok");
	}

	/**
	 * The city's weather as JSON text with ^ for each ": result.today, and result.future with seven days
	 * from today, each with its date (yyyyMMdd) and week day.
	 */
	public static JSONObject GetWeatherByCity(Store s, Server.Req q) {
		JSONObject w = s.weather.getJSONObject(q.get("CityName"));
		if (w == null) {
			return fail("暂无该城市天气");
		}
		String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar c = Calendar.getInstance();
		JSONObject today = copy(w.getJSONObject("today"));
		today.put("week", weeks[c.get(Calendar.DAY_OF_WEEK) - 1]);
		today.put("date_y", new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime()));
		JSONArray future = new JSONArray();
		for (Object o : w.getJSONArray("future")) {
			JSONObject d = copy((JSONObject) o);
			d.put("week", weeks[c.get(Calendar.DAY_OF_WEEK) - 1]);
			d.put("date", new SimpleDateFormat("yyyyMMdd").format(c.getTime()));
			future.add(d);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		JSONObject result = new JSONObject(true);
		result.put("today", today);
		result.put("future", future);
		JSONObject all = new JSONObject(true);
		all.put("resultcode", "200");
		all.put("result", result);
		return ok(JSON.toJSONString(all).replace("\"", "^"));
	}

	public static JSONObject GetOilPriceByCity(Store s, Server.Req q) {
		List<JSONObject> a = Store.where(s.oil, "city", q.get("CityName"));
		return a.isEmpty() ? fail("暂无该地区油价") : ok(new JSONArray(new ArrayList<Object>(a)));
	}

	public static JSONObject GetServiceCategory(Store s, Server.Req q) {
		return ok(new JSONArray(new ArrayList<Object>(s.categories)));
	}

	public static JSONObject GetServiceProviderList(Store s, Server.Req q) {
		return ok(page(Store.where(s.providers, "Service_CategoryID", q.get("CategoryID")), q.get("PageNum")));
	}

	public static JSONObject GetVersion(Store s, Server.Req q) {
		JSONObject v = new JSONObject(true);
		v.put("Versioncode", s.versionA);
		JSONArray a = new JSONArray();
		a.add(v);
		return ok(a);
	}
}
