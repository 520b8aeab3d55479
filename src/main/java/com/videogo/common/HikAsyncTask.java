package com.videogo.common;

import android.os.AsyncTask;

/**
 * The app's background-task base.
 */
public abstract class HikAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
