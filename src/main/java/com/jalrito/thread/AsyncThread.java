package com.jalrito.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

/**
 * Work in the background with its result on the UI thread: doInBackground, then onPostExecute. Each job
 * runs at once on its own pool thread, so the photo grid never waits behind another task.
 */
public abstract class AsyncThread<Params, Progress, Result> {
	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	public final void execute(final Params... params) {
		final Handler handler = new Handler(Looper.getMainLooper());
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
	}
}
