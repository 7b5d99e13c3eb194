package com.cn.melvono.zenrolia;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.net.URI;
import java.util.concurrent.Callable;

import backend.Server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Small helpers the screens' tests share. */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * The replacement server, started once per run on the port of the zenrolia.server setting (the build
	 * sets it), and put back to its seed data for each test.
	 */
	public static Server server() throws Exception {
		Server server = Server.start(URI.create(System.getProperty("zenrolia.server")).getPort());
		server.reseed();
		return server;
	}

	/** Runs the paused main looper until the condition holds: work posted from the code's threads runs here. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Taps a view of the activity by id, as the user would. */
	public static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
