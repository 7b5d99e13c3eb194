package com.cn.melvono.zenrolia;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;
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

	/** A content provider that only answers queries, for the phone's contacts in tests. */
	public abstract static class QueryProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
