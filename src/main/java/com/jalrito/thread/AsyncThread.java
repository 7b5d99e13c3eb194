package com.jalrito.thread;

import android.os.AsyncTask;

/**
 * Work in the background with its result on the UI thread: doInBackground, then onPostExecute.
 */
public abstract class AsyncThread<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
