package com.cn.melvono.zenrolia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the program under Robolectric as a phone would. It launches the manifest's launcher
 * activity, or the activity named by -Dstart=<class> as `am start -n` would, against the replacement server,
 * lets it load, prints the texts the screen shows and writes a screenshot to target/screenshots/. Run it with
 * mvn -q test -Dtest=Start [-Dstart=com.cn.melvono.zenrolia.main.MainActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp") // the screen of the screenshot, which screens that size themselves read
public class Start {

	@Test
	public void start() throws Exception {
		TestSupport.server();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.057929);
		fix.setLongitude(121.241770);
		fix.setTime(System.currentTimeMillis());
		LocationManager location = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadowOf(location).setProviderEnabled(provider, true);
			shadowOf(location).setLastKnownLocation(provider, fix);
		}
		String name = System.getProperty("start", "");
		Intent intent;
		if (name.length() == 0) {
			intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			name = intent.getComponent().getClassName();
		} else {
			intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		// native graphics start here, on the main thread, before the screen's own threads decode pictures
		int w = 720, h = 1280;
		Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		shot.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(w * h * 4));
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("screen: " + name);
		print(root);
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		root.draw(new Canvas(shot));
		File file = new File("target/screenshots/" + type.getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
