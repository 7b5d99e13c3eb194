/*
 * Robolectric tests for the screens that the lot details open: paged comments, the error report
 * with its photo album, and the reservation, along with static helpers that LotsHomeTest imports.
 * The helper lot fetches a lot by posting the app's own request to the test server, open builds
 * any activity from an intent pointed at its class, rows and row read an XListView's rows without
 * the header and footer, and stored looks up a server record while holding the store's lock. The
 * tests that need pictures first write files and media store entries through photo. Each test then
 * waits with idleUntil for the asynchronous work and checks the toasts, the views and the records
 * the server kept.
 */
package com.example.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.TestSupport;
import com.example.Model.ParklotModel;
import com.example.gridview.MyGorudView;
import com.example.gridview.MyPhotoAlbumActivity;
import com.example.http.Posthttp;
import com.example.listreplace.XListView;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.example.utils.PreferenceUtils;
import com.jalrito.utils.json.FastJsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Server;
import backend.Store;

import static com.cn.melvono.zenrolia.TestSupport.idleUntil;
import static com.cn.melvono.zenrolia.TestSupport.tap;
import static com.example.usercenter.BillsTest.failedRefreshesStop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version A's lot screens that the lot details open: comments, the error report with its album, and the reservation. */
@RunWith(RobolectricTestRunner.class)
public class LotsTest {

	@Before
	public void setUp() throws Exception {
		// The server is prepared before the user id is stored and before any activity is built.
		TestSupport.server();
		// the logged-in user, as LoginActivity keeps it
		PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "UserID", "U1001");
	}

	/** A lot as the home map hands it on: GetParkingInfoByID's answer seen from the default position. */
	static ParklotModel lot(String no) {
		// The same parameters the app posts for a lot: its number and the default position that
		// the distance is measured from.
		Map<String, String> map = new HashMap<String, String>();
		map.put("ParkingNo", no);
		map.put("Lat", "31.057929");
		map.put("Lng", "121.241770");
		// The answer is parsed as a NetResult first, then its result string is parsed as an array
		// of lots; get(0) throws if the server knows no lot with that number.
		NetResult net = FastJsonUtil.parseObject(Posthttp.submitPostData(Loadurl.getGetParkingInfoByID, map, "UTF-8"), NetResult.class);
		return FastJsonUtil.parseArray(net.getResult(), ParklotModel.class).get(0);
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setClass points the intent at the type, so callers may pass either an empty intent or
		// one taken from a started-activity queue; setup drives the activity through create, start
		// and resume.
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The rows' adapter of an XListView, without its header and footer. */
	static android.widget.ListAdapter rows(ListView list) {
		// The cast holds only for lists that have a header or footer, such as the XListView
		// screens tested here.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** What row i of the list shows in the view id. */
	static String row(ListView list, int i, int id) {
		return ((TextView) rows(list).getView(i, null, list).findViewById(id)).getText().toString();
	}

	/** The record the server keeps in the list with the key's value. */
	static JSONObject stored(List<JSONObject> rows, String key, String value) {
		// The record is read under the store's lock; it is returned live, not copied.
		synchronized (Server.store()) {
			return Store.find(rows, key, value);
		}
	}

	@Test
	public void commentsArePagedAndANewOneShowsFirst() throws Exception {
		CommentsActivity comments = open(CommentsActivity.class, new Intent().putExtra("userid", "U1001")
				.putExtra("parkdetailno", "P005").putExtra("parklat", "31.2309").putExtra("parklng", "121.4749"));
		final ListView list = (ListView) comments.findViewById(R.id.comments_list);
		// The first page shows ten comments; onLoadMore, called directly, adds the eleventh.
		idleUntil(() -> rows(list).getCount() == 10);
		comments.onLoadMore();
		idleUntil(() -> rows(list).getCount() == 11);

		tap(comments, R.id.comment_btn);
		// Sending with an empty field only shows a toast, and the rows stay as they were.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

		((EditText) comments.findViewById(R.id.release_prakcomments)).setText("出口很好找");
		tap(comments, R.id.comment_btn);
		// After a successful post the list reloads its first page of ten rows, with the new
		// comment at the top.
		idleUntil(() -> rows(list).getCount() == 10 && "出口很好找".equals(row(list, 0, R.id.parkcomments_content)));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("张伟", row(list, 0, R.id.parkcomment_name));
		// A comment made just now shows a relative time instead of a date.
		assertEquals("刚刚", row(list, 0, R.id.parkcommtents_time));
		assertEquals("", text(comments, R.id.release_prakcomments));
		failedRefreshesStop((XListView) list);
	}

	@Test
	public void errorReportSendsTheReasonsAnAlbumPhotoAndTheLotsPlace() throws Exception {
		// The picture must exist before the album opens, since the album lists what the media
		// store holds when it loads.
		photo("p1.jpg");

		ParklotModel lot = lot("P002");
		ErrorActivity error = open(ErrorActivity.class, new Intent().putExtra("userid", "U1001").putExtra("parkerrorno", "P002")
				.putExtra("parklat", lot.getParkingLat()).putExtra("parklng", lot.getParkingLng()));
		tap(error, R.id.error_upcommit);
		// Sending with no reason given is refused with a toast.
		assertEquals("请输入纠错信息", ShadowToast.getTextOfLatestToast());

		// the add tile, then the album
		MyGorudView grid = (MyGorudView) error.findViewById(R.id.error_grid);
		((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
		// Item 1 of the add dialog chooses the album.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The album is started for a result, so that intent is kept to deliver the result by hand
		// once the album has finished.
		Intent pick = shadowOf(error).getNextStartedActivityForResult().intent;
		MyPhotoAlbumActivity album = open(MyPhotoAlbumActivity.class, pick);
		final GridView photos = (GridView) album.findViewById(R.id.album_gridview);
		idleUntil(() -> photos.getAdapter().getCount() == 1);
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.itmes_photo).performClick();
		tap(album, R.id.photo_group_uplod);
		assertTrue(album.isFinishing());
		// Robolectric does not hand the finished album's result back, so it is delivered here with
		// the original intent.
		shadowOf(error).receiveResult(pick, Activity.RESULT_OK, null);
		// The grid's second tile, now visible, holds the picked photo.
		assertEquals(View.VISIBLE, ((ViewGroup) grid.getChildAt(0)).getChildAt(1).getVisibility());

		tap(error, R.id.select_price);
		tap(error, R.id.select_space);
		// Each reason tapped appends its text to the field, and the field ends with trailing
		// spaces.
		assertEquals("停车场价格错误 停车场车位错误   ", text(error, R.id.edit_content));
		tap(error, R.id.error_upcommit);
		idleUntil(() -> error.isFinishing());
		assertEquals("提交成功，感谢您的纠错", ShadowToast.getTextOfLatestToast());
		JSONObject sent = stored(Server.store().errors, "ParkingNo", "P002");
		assertEquals("U1001", sent.getString("UserID"));
		// The sent position is the lot's own, P002's coordinates, as passed in the intent.
		assertEquals(31.0558, Double.parseDouble(sent.getString("Lat")), 1e-6);
		assertEquals(121.2392, Double.parseDouble(sent.getString("Lng")), 1e-6);
		// The image is sent as Base64, and the decoded bytes begin with the same two bytes that
		// photo writes.
		byte[] jpeg = Base64.decode(sent.getString("img"), Base64.DEFAULT);
		assertEquals("ffd8", String.format("%02x%02x", jpeg[0], jpeg[1]));
	}

	/** A camera picture on the phone, as the media store lists it. */
	private static void photo(String name) throws Exception {
		// The file sits under the camera folder of external storage and gets an entry in the media
		// store with the matching relative path.
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		// Four bytes: a JPEG start marker followed at once by its end marker.
		out.write(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		out.close();
		ContentValues media = new ContentValues();
		media.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		media.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
		// Inserting the row puts the file in the media store's image list, where the album finds
		// it.
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);
	}

	@Test
	public void anAlbumTileScrolledToAnotherPictureShowsThatOne() throws Exception {
		photo("p1.jpg");
		photo("p2.jpg");
		MyPhotoAlbumActivity album = open(MyPhotoAlbumActivity.class, new Intent());
		final GridView photos = (GridView) album.findViewById(R.id.album_gridview);
		// Two pictures were written, so the album shows two tiles.
		idleUntil(() -> photos.getAdapter().getCount() == 2);
		// the tile of the first picture is reused for the second before the first has loaded
		View tile = photos.getAdapter().getView(0, null, photos);
		// Binding the same tile to position 1 while position 0 is still loading is the case being
		// tested.
		photos.getAdapter().getView(1, tile, photos);
		// A pause so that both loads can answer before the main looper is stepped.
		Thread.sleep(300);
		ImageView shown = (ImageView) tile.findViewById(R.id.itmes_photo);
		String from = null;
		// after each load's answer, the tile shows the placeholder or the second picture
		while (!shadowOf(Looper.getMainLooper()).isIdle()) {
			// The main looper runs one posted task at a time, and the drawable is checked after
			// each so that no step ever shows the first picture.
			shadowOf(Looper.getMainLooper()).runOneTask();
			from = shadowOf(((BitmapDrawable) shown.getDrawable()).getBitmap()).getCreatedFromPath();
			assertTrue(from == null || from.equals(photos.getAdapter().getItem(1)));
		}
		// Once all tasks have run, the tile shows the second picture.
		assertEquals(photos.getAdapter().getItem(1), from);
	}

	@Test
	public void reserveFillsTheDefaultCarTakesAnotherAndReserves() throws Exception {
		final ParkLotReserveActivity reserve = open(ParkLotReserveActivity.class, new Intent().putExtra("parkdetal", (Serializable) lot("P001")));
		assertEquals("松江新城广场停车场", text(reserve, R.id.activity_reserve_title_tv));
		assertEquals("0元/小时", text(reserve, R.id.activity_reverse_price_tv));
		// The user's default car is loaded after the screen opens; the dialog's item 1 then
		// switches it to the second car.
		idleUntil(() -> "沪A12345".equals(text(reserve, R.id.activity_reverse_cardnum_tv)));
		tap(reserve, R.id.activity_reverse_cardnum_tv);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("沪B67890", text(reserve, R.id.activity_reverse_cardnum_tv));

		tap(reserve, R.id.activity_reverse_bt);
		// Reserving goes through a confirmation dialog, and its positive button sends the order.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> reserve.isFinishing());
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		List<JSONObject> orders = Server.store().orders;
		// The new order is the last one added to the store, with status 2, and the lot's idle
		// count drops to 35.
		JSONObject order = orders.get(orders.size() - 1);
		assertEquals("沪B67890", order.getString("OrderCarNo"));
		assertEquals("P001", order.getString("OrderParkingNo"));
		assertEquals("2", order.getString("OrderStatus"));
		assertEquals("35", stored(Server.store().lots, "ParkingNo", "P001").getString("ParkingIdleNum"));
	}

	@Test
	public void aUserWithoutCarsCannotReserve() throws Exception {
		// This overrides the user setUp stored with one who has no cars.
		PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "UserID", "U1002");
		final ParkLotReserveActivity reserve = open(ParkLotReserveActivity.class, new Intent().putExtra("parkdetal", (Serializable) lot("P001")));
		tap(reserve, R.id.activity_reverse_bt);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// With no car chosen, the confirmed reservation is refused with a toast and the car field
		// stays empty.
		idleUntil(() -> "请选择您的车辆".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(reserve, R.id.activity_reverse_cardnum_tv));
		tap(reserve, R.id.activity_reverse_cardnum_tv);
		assertEquals("您还没有添加您的车辆信息哦，请先在个人中心中添加你的爱车信息吧！", ShadowToast.getTextOfLatestToast());
		// Neither refusal closes the screen.
		assertTrue(!reserve.isFinishing());
	}
}
