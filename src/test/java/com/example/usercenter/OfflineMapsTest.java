package com.example.usercenter;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Offline maps: the province and city list downloads a city with its progress; the management tab lists and deletes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class OfflineMapsTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown row of the list whose TextView of the id reads the text. */
	private static View row(ViewGroup list, int id, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(id);
			if (t != null && text.equals(t.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void aCityDownloadsWithItsProgressAndIsDeletedInTheManagementTab() {
		Activity offline = Robolectric.buildActivity(OfflineActivity.class).setup().get();
		idle();
		ExpandableListView groups = (ExpandableListView) offline.findViewById(R.id.list);
		// 概要图, 直辖市, 港澳, then the provinces of several cities, each over its own cities
		assertEquals("浙江省", groups.getExpandableListAdapter().getGroup(3));
		groups.expandGroup(3);
		idle();
		View hangzhou = row(groups, R.id.city_name, "杭州市");
		assertNotNull(hangzhou);
		assertEquals("下载", ((TextView) hangzhou.findViewById(R.id.city_down)).getText().toString());
		groups.performItemClick(hangzhou, groups.getPositionForView(hangzhou), 0);
		// the first progress report, then the list lays out again as the screen would
		shadowOf(Looper.getMainLooper()).runOneTask();
		groups.measure(View.MeasureSpec.makeMeasureSpec(groups.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(groups.getHeight(), View.MeasureSpec.EXACTLY));
		groups.layout(groups.getLeft(), groups.getTop(), groups.getRight(), groups.getBottom());
		assertEquals("正在下载20%", ((TextView) row(groups, R.id.city_name, "杭州市").findViewById(R.id.city_down)).getText()
				.toString());
		idle();
		assertEquals("安装完成", ((TextView) row(groups, R.id.city_name, "杭州市").findViewById(R.id.city_down)).getText()
				.toString());

		((ViewPager) offline.findViewById(R.id.offlinepager)).setCurrentItem(1);
		idle();
		ListView downloaded = (ListView) offline.findViewById(R.id.downcity);
		View city = row(downloaded, R.id.citylist_name, "杭州市");
		downloaded.performItemClick(city, downloaded.getPositionForView(city), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.exitsure).performClick();
		idle();
		assertEquals(0, downloaded.getAdapter().getCount());
	}
}
