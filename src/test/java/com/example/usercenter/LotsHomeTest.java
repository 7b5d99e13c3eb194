/*
 * Robolectric tests that drive the lot screens reached from the home map against the test server
 * prepared in setUp, checking what each screen shows, the intents it starts and what the server's
 * store holds afterwards. Each test builds an activity with the extras its caller would send,
 * through LotsTest's open, then waits with idleUntil for the asynchronous loads before tapping
 * views and reading the next started intent from the Robolectric shadow. The local helpers
 * details, next and sortBy wrap these steps, while rows, row, text, lot and stored come from
 * LotsTest and read list rows, views and server records. setUp runs before each test, so the
 * server and the stored user id exist before any activity is built.
 */
package com.example.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.zenrolia.ImagePagerActivity;
import com.cn.melvono.zenrolia.MainActivity;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.TestSupport;
import com.example.Model.ParklotModel;
import com.example.listreplace.XListView;
import com.example.map.MapnavigationActivity;
import com.example.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Server;

import static com.cn.melvono.zenrolia.TestSupport.idleUntil;
import static com.cn.melvono.zenrolia.TestSupport.tap;
import static com.example.usercenter.BillsTest.failedRefreshesStop;
import static com.example.usercenter.LotsTest.lot;
import static com.example.usercenter.LotsTest.open;
import static com.example.usercenter.LotsTest.row;
import static com.example.usercenter.LotsTest.rows;
import static com.example.usercenter.LotsTest.stored;
import static com.example.usercenter.LotsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version A's lot screens that the home map opens: the lot list, the details and their actions, the reservations and the place search. */
@RunWith(RobolectricTestRunner.class)
public class LotsHomeTest {

	@Before
	public void setUp() throws Exception {
		// Prepares the test server before any activity is built; the tests later read and change
		// its records through Server.store().
		TestSupport.server();
		// MyPreOrderActivity is built here with no extras at all, so this stored id is the only
		// user it can be given.
		PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "UserID", "U1001");
	}

	/** The extras the home map gives the lot details (MainActivity:1489). */
	private static ParkdetailsActivity details(ParklotModel lot) {
		// Here lat and lng go in as strings, unlike the doubles the lot list receives in
		// lotListShowsTheLotsAroundSortsThemAndOpensOne.
		return open(ParkdetailsActivity.class, new Intent().putExtra("parkinfo", lot).putExtra("userid", "U1001")
				.putExtra("code", "ZW1001").putExtra("lat", "31.057929").putExtra("lng", "121.24177"));
	}

	/**
	 * Robolectric removes the intent it returns from the shadow's queue, so each call yields the
	 * next started activity or null once none are left.
	 */
	private static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Opens the action bar's sort menu and clicks one of its items, which reorders the rows
	 * already loaded in the list.
	 */
	private static void sortBy(Activity list, int item) {
		tap(list, R.id.actionbar_btn3);
		// The tap has just shown the popup, so the application's latest popup window is that menu
		// and item can be looked up in its content view.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(item).performClick();
	}

	@Test
	public void lotListShowsTheLotsAroundSortsThemAndOpensOne() throws Exception {
		// the extras of the home map's list button (MainActivity:1091), with the filter's defaults
		ParklotActivity list = open(ParklotActivity.class, new Intent().putExtra("userid", "U1001").putExtra("lat", 31.057929)
				.putExtra("lng", 121.241770).putExtra("queryDistance", String.valueOf(Float.valueOf("2") * 0.2 + 0.2))
				.putExtra("showCharge", "0").putExtra("showActualData", "0").putExtra("queryPrice", "26").putExtra("code", "ZW1001"));
		final ListView lots = (ListView) list.findViewById(R.id.parklot_list);
		// The lots arrive asynchronously, so the test waits until the wrapped adapter holds all
		// three before reading any row.
		idleUntil(() -> rows(lots).getCount() == 3);
		assertEquals("松江新城广场停车场", row(lots, 0, R.id.parklot_name));
		assertEquals("120", row(lots, 0, R.id.parklot_remainnum));
		assertEquals("0元", row(lots, 0, R.id.parklot_nowprice_tv));
		assertEquals("232.00m", row(lots, 0, R.id.parklot_distence));
		// The first lot shows the free mark and the second the charge mark, matching its price of
		// 0 read two lines earlier.
		assertEquals(View.VISIBLE, rows(lots).getView(0, null, lots).findViewById(R.id.parklot_free).getVisibility());
		assertEquals(View.VISIBLE, rows(lots).getView(1, null, lots).findViewById(R.id.parklot_charge).getVisibility());

		// After menu3 the lot that was first moves to the end, and after menu2 it is back at the
		// top.
		sortBy(list, R.id.menu3);
		assertEquals("大学城停车场", row(lots, 0, R.id.parklot_name));
		assertEquals("松江新城广场停车场", row(lots, 2, R.id.parklot_name));
		sortBy(list, R.id.menu2);
		assertEquals("松江新城广场停车场", row(lots, 0, R.id.parklot_name));
		assertEquals("荣乐东路地下停车场", row(lots, 1, R.id.parklot_name));

		// Item positions count the XListView header, so position 2 is row index 1, the second lot
		// after the menu2 sort, whose number is P002.
		lots.performItemClick(null, 2, 0);
		Intent open = next(list);
		assertEquals(ParkdetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("P002", ((ParklotModel) open.getSerializableExtra("parkinfo")).getParkingNo());
		assertEquals("ZW1001", open.getStringExtra("code"));
		assertEquals("U1001", open.getStringExtra("userid"));
		failedRefreshesStop((XListView) lots);
	}

	@Test
	public void detailsShowTheLotAndItsNewestCommentsAndSayItsName() throws Exception {
		// Cleared so that get(0) below is the first speech message logged by this test.
		ShadowLog.clear();
		ParkdetailsActivity details = details(lot("P005"));
		assertEquals("人民广场停车场", text(details, R.id.parkdetai_name));
		assertEquals("上海市黄浦区人民大道地下", text(details, R.id.parkdetai_address));
		// Shows the idle count, then the total, separated by a slash.
		assertEquals("120 / 600", text(details, R.id.parkdetai_nums));
		assertEquals("15元/小时 ", text(details, R.id.parkdetai_during));
		assertEquals("10元/小时", text(details, R.id.parkdetai_night));
		assertEquals("00:00-24:00", text(details, R.id.parkdetai_busi));
		assertEquals("预定", text(details, R.id.actionbar_btn3));
		final ListView top = (ListView) details.findViewById(R.id.parkdetail_list);
		// The comments under the details load after the screen opens; the list must settle at
		// exactly three of them.
		idleUntil(() -> top.getAdapter().getCount() == 3);
		// The spoken text runs the lot name and its address together, with a fixed word between
		// them.
		assertTrue(ShadowLog.getLogsForTag("SpeechSynthesizer").get(0).msg.contains("人民广场停车场地址上海市黄浦区人民大道地下"));
	}

	@Test
	public void detailsOpenNavigationThePicturesShareErrorReportCommentsAndReserve() throws Exception {
		ParklotModel lot = lot("P005");
		ParkdetailsActivity details = details(lot);
		// No home map is opened in this test, so its static start point is set by hand before the
		// navigation button is tapped.
		MainActivity.startPointLat = 31.057929;
		MainActivity.startPointLng = 121.241770;
		tap(details, R.id.parklog_goto);
		assertEquals(MapnavigationActivity.class.getName(), next(details).getComponent().getClassName());

		tap(details, R.id.parkdetai_icon);
		// The icon tap only queues an intent; the pager is built from that intent to check the
		// picture it shows.
		final ImagePagerActivity pager = open(ImagePagerActivity.class, next(details));
		assertEquals("1/1", text(pager, R.id.indicator));
		// The loading view goes away once the picture has arrived, and only then is the image
		// view's drawable checked.
		idleUntil(() -> pager.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertTrue(((ImageView) pager.findViewById(R.id.image)).getDrawable() != null);

		tap(details, R.id.detail_share);
		assertArrayEquals(new CharSequence[] { "微信好友", "微信朋友圈", "新浪微博" }, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());

		// Each tap below starts exactly one activity, and next takes it at once, so the intents
		// are never mixed up.
		tap(details, R.id.parkdetail_error);
		Intent error = next(details);
		assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
		assertEquals("P005", error.getStringExtra("parkerrorno"));
		// The error report takes its position from the lot object passed in, not from the default
		// position given in details.
		assertEquals(lot.getParkingLat(), error.getStringExtra("parklat"));
		tap(details, R.id.parkdetails_comments);
		assertEquals("P005", next(details).getStringExtra("parkdetailno"));
		// The third action bar button is the reservation button, whose label the previous test
		// reads.
		tap(details, R.id.actionbar_btn3);
		assertEquals("P005", ((ParklotModel) next(details).getSerializableExtra("parkdetal")).getParkingNo());
	}

	@Test
	public void aReservationShowsItsLotAndIsCancelled() throws Exception {
		MyPreOrderActivity mine = Robolectric.buildActivity(MyPreOrderActivity.class).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.mypreoder_list);
		// This user has one reservation in the store.
		idleUntil(() -> rows(list).getCount() == 1);
		assertEquals("松江新城广场停车场", row(list, 0, R.id.item_mypre_title_tv));
		assertEquals("预约成功", row(list, 0, R.id.item_status_tv));
		// Position 1 is the first row, because position 0 is the list header.
		list.performItemClick(null, 1, 0);

		final ParkLotReserveDetailActivity reservation = open(ParkLotReserveDetailActivity.class, next(mine));
		idleUntil(() -> "松江新城广场停车场".equals(text(reservation, R.id.activity_reserve_detail_title_tv)));
		assertEquals("沪A12345", text(reservation, R.id.activity_reserve_detail_cardnum_tv));
		assertEquals("上海市松江区新松江路1号", text(reservation, R.id.activity_reserve_detail_terminal_tv));
		// the title opens the lot once it has loaded
		idleUntil(() -> {
			// The title opens the lot only after the reservation has loaded it, so the tap is
			// retried until the started intent carries P001; next returns null while nothing has
			// been started.
			tap(reservation, R.id.activity_reserve_detail_title_tv);
			Intent lot = next(reservation);
			return lot != null && "P001".equals(((ParklotModel) lot.getSerializableExtra("parkinfo")).getParkingNo());
		});

		tap(reservation, R.id.activity_reserve_detail_bt);
		// Cancelling goes through a confirmation dialog, whose positive button sends the request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> reservation.isFinishing());
		assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
		// Cancelling sets the order's status to 0 in the server's store and raises the lot's idle
		// count to 37.
		assertEquals("0", stored(Server.store().orders, "OrderNo", "O1005").getString("PreOrderStatus"));
		assertEquals("37", stored(Server.store().lots, "ParkingNo", "P001").getString("ParkingIdleNum"));
	}

	@Test
	public void reservationsLoadTheirNextPage() throws Exception {
		// The records are changed under the store's own lock, the same one stored takes for reads.
		synchronized (Server.store()) {
			for (int i = 0; i < 10; i++) {
				// Ten copies of O1005 with new numbers give this user eleven reservations, one
				// more than a page.
				JSONObject copy = (JSONObject) stored(Server.store().orders, "OrderNo", "O1005").clone();
				copy.put("OrderNo", "O20" + i);
				Server.store().orders.add(copy);
			}
		}
		MyPreOrderActivity mine = Robolectric.buildActivity(MyPreOrderActivity.class).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.mypreoder_list);
		// The first page holds ten rows.
		idleUntil(() -> rows(list).getCount() == 10);
		// In the full adapter, index 0 is the header, indexes 1 to 10 are the rows and 11 is the
		// footer, whose click loads the next page with the eleventh reservation.
		list.getAdapter().getView(11, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		idleUntil(() -> rows(list).getCount() == 11);
	}

	/** Types the keyword in the search box and picks the first tip, as the user would. */
	private static SearchActivity search(String keyword) throws Exception {
		SearchActivity search = open(SearchActivity.class, new Intent().putExtra("userid", "U1001").putExtra("code", "ZW1001"));
		final AutoCompleteTextView box = (AutoCompleteTextView) search.findViewById(R.id.search_keyWord);
		box.setText(keyword);
		// The tips come back asynchronously; the dropdown is opened only after the adapter has at
		// least one.
		idleUntil(() -> box.getAdapter() != null && box.getAdapter().getCount() > 0);
		// Shown by hand so that the popup's list view exists and its first tip can be clicked.
		box.showDropDown();
		ListView tips = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
		tips.performItemClick(tips.getAdapter().getView(0, null, tips), 0, 0);
		// Picking a tip sets the result and finishes the screen, which the caller then reads from
		// the shadow.
		idleUntil(() -> search.isFinishing());
		return search;
	}

	@Test
	public void placeSearchHandsBackTheLotsAroundThePlaceOrNoneWhereThereAreNone() throws Exception {
		SearchActivity search = search("人民广场");
		// 1011 is the result code this screen hands back with the lots.
		assertEquals(1011, shadowOf(search).getResultCode());
		Intent found = shadowOf(search).getResultIntent();
		assertEquals("人民广场", found.getStringExtra("localName"));
		assertEquals(31.230416, found.getDoubleExtra("geoLat", 0), 1e-6);
		@SuppressWarnings("unchecked")
		List<ParklotModel> lots = (List<ParklotModel>) found.getSerializableExtra("parkLists");
		// Two lots lie around this place, returned in the order P005, P006.
		assertEquals(2, lots.size());
		assertEquals("P005", lots.get(0).getParkingNo());
		assertEquals("P006", lots.get(1).getParkingNo());

		search = search("外滩");
		// Where no lots are found, the list is still handed back, only empty.
		assertEquals(0, ((List<?>) shadowOf(search).getResultIntent().getSerializableExtra("parkLists")).size());
	}
}
