/*
 * Drives the end-point search from text typed in, from a suggestion or from the END_HISTORY table,
 * and from the results map, then checks what goes back to the route planner. searchForEnd opens
 * the screen with the same extras the planner sends, and assertPick checks the Intent that carries
 * the pick back. The search results are applied through main-looper tasks, so idle() must run
 * after each edit or click before anything is read. The history table persists between screens in
 * one test, which is how the second search finds the first pick.
 */
package com.cn.melvono.zenrolia.search;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.loadline.RoadLineActivity;
import com.cn.melvono.zenrolia.loadline.RouteTest;
import com.cn.melvono.zenrolia.provider.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The point search: by text, suggestion or END_HISTORY; and the results map. The pick goes back to the route planner. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Each test expects an empty end history (the clear button first reads 暂无历史记录), so the history
	 * is reset before every test.
	 */
	@Before
	public void setUp() throws Exception {
		RouteTest.freshHistory();
	}

	/** The point search as the planner opens it for the end. */
	private static SearchActivity searchForEnd() {
		// The hint comes from "set", and "resultCode" is sent as an int; assertPick expects it
		// back as the String "2".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra("set", "设置终点").putExtra("resultCode", 2);
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	/**
	 * Runs the queued main-looper work, such as results posted after the search text changes.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A pick must reopen RoadLineActivity with "back" true. The latitude and longitude are
	 * compared as one joined string, so a failure shows both values at once.
	 */
	private static void assertPick(Intent back, String name, String lat, String lon) {
		assertEquals(RoadLineActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(true, back.getBooleanExtra("back", false));
		assertEquals("2", back.getStringExtra("resultCode"));
		assertEquals(name, back.getStringExtra("name"));
		assertEquals(lat + "," + lon, back.getStringExtra("lat") + "," + back.getStringExtra("lon"));
	}

	@Test
	public void aSuggestionPickedIsKeptAndItsHistoryEntrySearchesAgain() {
		SearchActivity search = searchForEnd();
		assertEquals("设置终点", ((EditText) search.findViewById(R.id.searchEdit)).getHint().toString());
		assertEquals("暂无历史记录", ((Button) search.findViewById(R.id.search_clear)).getText().toString());
		((EditText) search.findViewById(R.id.searchEdit)).setText("外滩");
		idle();
		ListView list = (ListView) search.findViewById(R.id.searchList);
		// The suggestion row reads 上海市外滩, yet the pick asserted below is named 外滩, so the saved
		// name is not the row text.
		assertEquals("上海市外滩", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		idle();
		assertPick(shadowOf(search).getNextStartedActivity(), "外滩", "31240200", "121490500");

		// A second search screen opens on the history alone: it holds the one entry the first pick
		// saved.
		SearchActivity again = searchForEnd();
		list = (ListView) again.findViewById(R.id.searchList);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("外滩", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		idle();
		assertPick(shadowOf(again).getNextStartedActivity(), "外滩", "31240200", "121490500");
		// Picking the history entry again must not add a second row, so the count stays 1.
		assertEquals(1, DBHelper.getInstance(again).getEndHistoryList().size());

		// The clear button empties both the shown list and the END_HISTORY table.
		again.findViewById(R.id.search_clear).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, DBHelper.getInstance(again).getEndHistoryList().size());
	}

	@Test
	public void emptyTextAndUnknownPlacesFindNothing() {
		SearchActivity search = searchForEnd();
		EditText edit = (EditText) search.findViewById(R.id.searchEdit);
		edit.setText("火星基地");
		idle();
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
		// An unknown place shows a toast and leaves the list with no adapter at all, not an empty
		// one.
		assertNull(((ListView) search.findViewById(R.id.searchList)).getAdapter());
		// The toast is reset, so the check after the empty text cannot pass on the first toast.
		ShadowToast.reset();
		edit.setText("");
		idle();
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
		// Neither failed search may start the planner.
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void theResultsMapHandsThePointTappedOnToThePlanner() {
		// SureActivity searches for "searchString" by itself when it opens, so no text is typed
		// here.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SureActivity.class)
				.putExtra("searchString", "豫园").putExtra("set", "设置终点").putExtra("resultCode", 2);
		SureActivity sure = Robolectric.buildActivity(SureActivity.class, intent).setup().get();
		// The search result has to be placed on the map before its marker can be clicked.
		idle();
		MapView map = (MapView) sure.findViewById(R.id.mMapView);
		// The map's first child is taken as the marker view; clicking it opens the pop-up whose
		// views are found inside the map.
		map.getChildAt(0).performClick();
		TextView set = (TextView) map.findViewById(R.id.search_pop_set);
		assertEquals("豫园", ((TextView) map.findViewById(R.id.search_pop_name)).getText().toString());
		assertEquals("设置终点", set.getText().toString());
		set.performClick();
		assertPick(shadowOf(sure).getNextStartedActivity(), "豫园", "31227300", "121492100");
	}
}
