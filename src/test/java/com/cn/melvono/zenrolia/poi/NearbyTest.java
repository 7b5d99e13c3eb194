/*
 * Checks the nearby-places flow: a kind of place picked from the list opens a map of that kind of
 * place around the current fix. The fix is written straight into the static
 * BaseApplication.locData before the screen is built, so the map has a position to search around.
 * The test waits for the place label to appear on the map, because the places arrive after the
 * screen is already shown.
 */
package com.cn.melvono.zenrolia.poi;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.LocationData;
import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.TestSupport;
import com.cn.melvono.zenrolia.server.BaiduPOIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.cn.melvono.zenrolia.TestSupport.idleUntil;
import static com.cn.melvono.zenrolia.server.ServicesTest.next;
import static com.cn.melvono.zenrolia.server.ServicesTest.texts;
import static org.junit.Assert.assertEquals;

/** Version B's nearby info: a kind of place, then those places near the fix on the map. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	@Test
	public void aKindShowsItsPlacesNearTheFixEvenASingleOne() throws Exception {
		TestSupport.server();
		// A new LocationData replaces whatever fix an earlier test left in the shared static
		// field.
		BaseApplication.locData = new LocationData();
		BaseApplication.locData.latitude = 31.057929;
		BaseApplication.locData.longitude = 121.241770;
		PoiActivity poi = Robolectric.buildActivity(PoiActivity.class).setup().get();
		// The ListView is read as the first child of the content frame, so it must be the root of
		// PoiActivity's layout.
		ListView kinds = (ListView) ((ViewGroup) poi.findViewById(android.R.id.content)).getChildAt(0);
		// Row 3 is checked by its label before it is clicked, so a reordered list fails here
		// rather than later on the wrong screen.
		assertEquals("汽车维修", kinds.getItemAtPosition(3));
		kinds.performItemClick(kinds.getChildAt(3), 3, 3);
		// next builds the started BaiduPOIActivity from the Intent the list click produced, so the
		// kind travels only through that Intent.
		final BaiduPOIActivity repairs = (BaiduPOIActivity) next(poi);
		assertEquals("汽车维修", ((TextView) repairs.findViewById(R.id.titleTextView)).getText().toString());
		// The label exists only once the search reply has been turned into views on the map, so
		// the check is repeated through idleUntil instead of being asserted once.
		idleUntil(() -> texts(repairs.mMapView, new ArrayList<String>()).contains("安达汽车维修"));
	}
}
