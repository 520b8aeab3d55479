package com.videogo.app;

import android.support.v4.app.FragmentActivity;

/**
 * The app's base activity.
 */
public class BaseActivity extends FragmentActivity {
}
