/*
 * Exercises the route planner together with the point search, the plan map and the LOAD_LINE
 * history table; none of these tests starts the server. The planner is driven through an
 * ActivityController, so the same instance can be stopped, given the search's answer as a new
 * intent and resumed. Routes are compared through the plan intent's coordinates, which are
 * integers scaled by a million. For example, the position 31.057929 becomes 31057929.
 */
package com.cn.melvono.zenrolia.loadline;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.provider.DBHelper;
import com.cn.melvono.zenrolia.search.SearchActivity;
import com.cn.zenrolia.dao.LoadLine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import static com.cn.melvono.zenrolia.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The route planner: points picked through the point search, swapped, planned, kept in LOAD_LINE, reused or cleared. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

	/**
	 * The history tables start empty: DBHelper and BaseApplication keep their session in statics, bound to the
	 * first test's database, so each test drops them and the screens open this test's database.
	 */
	public static void freshHistory() throws Exception {
		// Setting each static to null through reflection makes the next DBHelper.getInstance and
		// session lookup build new ones on this test's database.
		for (Field f : new Field[] { DBHelper.class.getDeclaredField("instance"), DBHelper.class.getDeclaredField("mContext"),
				BaseApplication.class.getDeclaredField("daoSession") }) {
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@Before
	public void setUp() throws Exception {
		// This runs before each test, so every history count below starts at zero.
		freshHistory();
		// The start label's own position comes from here: 31057929,121241770 in the second test.
		BaseApplication.locData.latitude = 31.057929;
		BaseApplication.locData.longitude = 121.241770;
	}

	/** Taps the start or end label, types the text in the point search, takes its first suggestion, and hands the pick back (singleTask). */
	private static void pick(ActivityController<RoadLineActivity> road, int label, String text) {
		// Tapping a label starts the search. Pausing and stopping the planner mirror it leaving
		// the screen before the search takes over.
		tap(road.get(), label);
		road.pause().stop();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
				shadowOf(road.get()).getNextStartedActivity()).setup().get();
		((EditText) search.findViewById(R.id.searchEdit)).setText(text);
		// Idling lets the search react to the typed text and fill its suggestion list before
		// position 0 is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) search.findViewById(R.id.searchList)).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The pick comes back as a new intent to the same planner instance, which then restarts
		// and resumes and shows the pick on the label it was started for.
		road.newIntent(shadowOf(search).getNextStartedActivity()).restart().resume();
	}

	private static String text(RoadLineActivity road, int id) {
		return ((TextView) road.findViewById(id)).getText().toString();
	}

	private static String route(Intent plan) {
		// Any missing coordinate reads as 0, so a route without an end would show as ending in
		// 0,0.
		return plan.getIntExtra("start_lat", 0) + "," + plan.getIntExtra("start_lon", 0) + "-"
				+ plan.getIntExtra("end_lat", 0) + "," + plan.getIntExtra("end_lon", 0);
	}

	@Test
	public void pickedStartAndEndArePlannedOnTheMapAndStoredOnce() {
		ActivityController<RoadLineActivity> road = Robolectric.buildActivity(RoadLineActivity.class).setup();
		assertEquals("我的位置", text(road.get(), R.id.road_origin));
		pick(road, R.id.road_origin, "人民广场");
		assertEquals("人民广场", text(road.get(), R.id.road_origin));
		pick(road, R.id.road_destation, "外滩");
		assertEquals("外滩", text(road.get(), R.id.road_destation));
		// Once both ends are set, the planner starts the plan screen by itself, without a further
		// tap.
		Intent plan = shadowOf(road.get()).getNextStartedActivity();
		assertEquals(PlanRoadActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals("31230416,121473701-31240200,121490500", route(plan));

		PlanRoadActivity map = Robolectric.buildActivity(PlanRoadActivity.class, plan).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The plan screen puts the planned route on its map as the first overlay.
		assertTrue(((MapView) map.findViewById(R.id.planmapView)).getOverlays().get(0) instanceof RouteOverlay);

		// Planning the same route again starts the same plan, but LOAD_LINE still holds a single
		// row, so a repeated route is not stored twice.
		pick(road, R.id.road_destation, "外滩");
		assertEquals(route(plan), route(shadowOf(road.get()).getNextStartedActivity()));
		List<LoadLine> stored = DBHelper.getInstance(road.get()).getLoadLineList();
		assertEquals(1, stored.size());
		assertEquals("人民广场-外滩", stored.get(0).getStartName() + "-" + stored.get(0).getEndName());
	}

	@Test
	public void aSwappedRouteRunsTheOtherWayAndHistoryIsReusedOrCleared() {
		ActivityController<RoadLineActivity> road = Robolectric.buildActivity(RoadLineActivity.class).setup();
		pick(road, R.id.road_destation, "外滩");
		Intent first = shadowOf(road.get()).getNextStartedActivity();
		// Without a picked start, the route begins at the position set in setUp.
		assertEquals("31057929,121241770-31240200,121490500", route(first));
		// The swap exchanges both the labels and their coordinates. A start picked afterwards
		// therefore plans toward the original position.
		tap(road.get(), R.id.roadline_changeImg);
		assertEquals("外滩", text(road.get(), R.id.road_origin));
		assertEquals("我的位置", text(road.get(), R.id.road_destation));
		pick(road, R.id.road_origin, "豫园");
		assertEquals("31227300,121492100-31057929,121241770", route(shadowOf(road.get()).getNextStartedActivity()));

		RoadLineActivity again = Robolectric.buildActivity(RoadLineActivity.class).setup().get();
		ListView history = (ListView) again.findViewById(R.id.roadline_lv);
		// A new planner lists the stored routes as start-end names in the order they were stored.
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("我的位置-外滩", history.getAdapter().getItem(0));
		assertEquals("豫园-我的位置", history.getAdapter().getItem(1));
		// A history row replans from its stored coordinates without adding another row.
		history.performItemClick(null, 0, 0);
		assertEquals(route(first), route(shadowOf(again).getNextStartedActivity()));
		assertEquals(2, DBHelper.getInstance(again).getLoadLineList().size());

		// Clearing empties both the list and the table, and the button then shows the no-history
		// text.
		tap(again, R.id.rl_clean_btn);
		assertEquals(0, history.getAdapter().getCount());
		assertEquals("暂无历史记录", text(again, R.id.rl_clean_btn));
		assertEquals(0, DBHelper.getInstance(again).getLoadLineList().size());
	}
}
