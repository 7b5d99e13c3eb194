/*
 * Stand-in data: the small place table that the map SDK stand-ins (AMap search, input tips, offline maps;
 * Baidu MKSearch) search instead of the map vendors' servers: mostly Shanghai, where the code centres its maps,
 * and a few other cities for the offline-map lists.
 */
package stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {

	public static final class Place {
		public final String name;
		public final String type;
		public final String address;
		public final String province;
		public final String city;
		public final String cityCode;
		public final String adCode;
		public final String district;
		public final String tel;
		public final double lat;
		public final double lng;

		Place(String province, String city, String cityCode, String adCode, String name, String type,
				String district, String address, String tel, double lat, double lng) {
			this.name = name;
			this.type = type;
			this.address = address;
			this.province = province;
			this.city = city;
			this.cityCode = cityCode;
			this.adCode = adCode;
			this.district = district;
			this.tel = tel;
			this.lat = lat;
			this.lng = lng;
		}
	}

	private static final List<Place> ALL = new ArrayList<Place>();

	private static void add(String name, String type, String district, String address, String tel, double lat, double lng) {
		ALL.add(new Place("上海市", "上海市", "021", "310000", name, type, district, address, tel, lat, lng));
	}

	static {
		add("人民广场", "广场", "黄浦区", "上海市黄浦区人民大道", "", 31.230416, 121.473701);
		add("南京东路步行街", "商业街", "黄浦区", "上海市黄浦区南京东路", "", 31.236900, 121.479500);
		add("外滩", "景点", "黄浦区", "上海市黄浦区中山东一路", "", 31.240200, 121.490500);
		add("豫园", "景点", "黄浦区", "上海市黄浦区安仁街137号", "021-63260830", 31.227300, 121.492100);
		add("上海博物馆", "博物馆", "黄浦区", "上海市黄浦区人民大道201号", "021-63723500", 31.228300, 121.475500);
		add("静安寺", "景点", "静安区", "上海市静安区南京西路1686号", "021-62566366", 31.223400, 121.445600);
		add("徐家汇", "商圈", "徐汇区", "上海市徐汇区漕溪北路", "", 31.195300, 121.437000);
		add("上海火车站", "火车站", "静安区", "上海市静安区秣陵路303号", "", 31.249600, 121.455800);
		add("上海虹桥站", "火车站", "闵行区", "上海市闵行区申贵路1500号", "", 31.194500, 121.320300);
		add("东方明珠", "景点", "浦东新区", "上海市浦东新区世纪大道1号", "021-58791888", 31.239700, 121.499700);
		add("陆家嘴", "商圈", "浦东新区", "上海市浦东新区陆家嘴环路", "", 31.237700, 121.503400);
		add("松江大学城", "学校", "松江区", "上海市松江区文汇路", "", 31.050900, 121.217400);
		add("松江万达广场", "商场", "松江区", "上海市松江区广富林路658号", "021-37698888", 31.038500, 121.225600);
		add("松江新城站", "地铁站", "松江区", "上海市松江区新松江路", "", 31.033500, 121.219600);
		add("泰晤士小镇", "景点", "松江区", "上海市松江区三新北路900弄", "", 31.046200, 121.197800);
		add("佘山国家森林公园", "景点", "松江区", "上海市松江区外青松公路9258号", "021-57651893", 31.097200, 121.191900);
		add("欢乐谷", "景点", "松江区", "上海市松江区林湖路888号", "021-33552222", 31.095400, 121.214200);
		add("九亭", "地名", "松江区", "上海市松江区九亭镇", "", 31.140700, 121.325500);
		add("中石化松江加油站", "加油站", "松江区", "上海市松江区沪松公路1999号", "021-57800001", 31.060500, 121.245200);
		add("中石油新桥加油站", "加油站", "松江区", "上海市松江区新格路88号", "021-57800002", 31.054800, 121.236900);
		add("人民广场加油站", "加油站", "黄浦区", "上海市黄浦区西藏中路300号", "021-63500003", 31.232800, 121.477900);
		add("车之美汽车美容", "汽车美容", "松江区", "上海市松江区荣乐东路88号", "021-57800004", 31.058900, 121.243900);
		add("洗车坊汽车美容", "汽车美容", "松江区", "上海市松江区中山东路120号", "021-57800005", 31.056700, 121.239500);
		add("黄浦汽车美容中心", "汽车美容", "黄浦区", "上海市黄浦区福州路500号", "021-63500006", 31.233900, 121.476200);
		add("松江道路救援服务站", "道路救援", "松江区", "上海市松江区沪亭北路220号", "021-57800007", 31.061300, 121.240100);
		add("安达汽车维修", "汽车维修", "松江区", "上海市松江区谷阳北路66号", "021-57800008", 31.053600, 121.247700);
		add("黄浦道路救援中心", "道路救援", "黄浦区", "上海市黄浦区延安东路100号", "021-63500009", 31.229200, 121.471000);
		add("松江万达停车场", "停车场", "松江区", "上海市松江区广富林路658号地下", "", 31.038700, 121.225900);
		add("人民广场停车场", "停车场", "黄浦区", "上海市黄浦区人民大道地下", "", 31.230900, 121.474900);
		add("松江区政府", "政府机构", "松江区", "上海市松江区园中路1号", "021-37735000", 31.032400, 121.227500);
		ALL.add(new Place("北京市", "北京市", "010", "110000", "天安门", "景点", "东城区", "北京市东城区长安街", "", 39.908700, 116.397500));
		ALL.add(new Place("浙江省", "杭州市", "0571", "330100", "西湖", "景点", "西湖区", "浙江省杭州市西湖区龙井路1号", "", 30.242900, 120.148500));
		ALL.add(new Place("浙江省", "宁波市", "0574", "330200", "天一广场", "广场", "海曙区", "浙江省宁波市海曙区中山东路", "", 29.870100, 121.556000));
		ALL.add(new Place("江苏省", "南京市", "025", "320100", "新街口", "商圈", "秦淮区", "江苏省南京市秦淮区中山路", "", 32.041500, 118.784200));
		ALL.add(new Place("江苏省", "苏州市", "0512", "320500", "拙政园", "景点", "姑苏区", "江苏省苏州市姑苏区东北街178号", "", 31.323700, 120.627100));
		ALL.add(new Place("安徽省", "合肥市", "0551", "340100", "天鹅湖", "景点", "蜀山区", "安徽省合肥市蜀山区怀宁路", "", 31.820600, 117.227200));
		ALL.add(new Place("安徽省", "芜湖市", "0553", "340200", "镜湖公园", "公园", "镜湖区", "安徽省芜湖市镜湖区环城南路", "", 31.346500, 118.376200));
	}

	private Places() {
	}

	public static List<Place> all() {
		return Collections.unmodifiableList(ALL);
	}

	/**
	 * Places of the city (empty, null or a country-wide word: any) whose name, type or address holds the keyword,
	 * those whose name holds it first.
	 */
	public static List<Place> search(String keyword, String city) {
		List<Place> found = new ArrayList<Place>();
		List<Place> others = new ArrayList<Place>();
		String key = keyword == null ? "" : keyword.trim();
		for (Place p : ALL) {
			if (!inCity(p, city)) {
				continue;
			}
			if (key.length() == 0 || p.name.contains(key)) {
				found.add(p);
			} else if (p.type.contains(key) || key.contains(p.type) || p.address.contains(key)) {
				others.add(p);
			}
		}
		found.addAll(others);
		return found;
	}

	/** Places within radius metres of the point whose name or type holds the keyword (all, for an empty one), nearest first. */
	public static List<Place> near(String keyword, final double lat, final double lng, double radius) {
		List<Place> found = new ArrayList<Place>();
		for (Place p : search(keyword, null)) {
			if (distance(lat, lng, p.lat, p.lng) <= radius) {
				found.add(p);
			}
		}
		Collections.sort(found, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng));
			}
		});
		return found;
	}

	/** The place nearest to the point. */
	public static Place nearest(double lat, double lng) {
		Place best = null;
		for (Place p : ALL) {
			if (best == null || distance(lat, lng, p.lat, p.lng) < distance(lat, lng, best.lat, best.lng)) {
				best = p;
			}
		}
		return best;
	}

	public static boolean inCity(Place p, String city) {
		if (city == null) {
			return true;
		}
		String c = city.trim();
		return c.length() == 0 || c.equals("全国") || c.equals(p.cityCode) || c.equals(p.adCode)
				|| p.city.startsWith(c) || c.startsWith(p.city.substring(0, 2));
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}
}
