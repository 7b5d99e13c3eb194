package com.example.usercenter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.View;

import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	@Test
	public void images() throws Exception {
		TestSupport.server();
		final Activity a = Robolectric.buildActivity(UexchangeActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.exchangelist);
		TestSupport.idleUntil(new Callable<Boolean>() { public Boolean call() { return list.getCount() > 2; } });
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		for (int i = 0; i < 100; i++) { Thread.sleep(50); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); }
		System.out.println("children " + list.getChildCount());
		for (int i = 0; i < list.getChildCount(); i++) {
			ImageView iv = (ImageView) list.getChildAt(i).findViewById(R.id.exchange_image);
			System.out.println(i + " " + (iv == null ? "-" : String.valueOf(iv.getDrawable())));
		}
	}
}
