package com.hikvision.hikconnect

import android.content.Intent
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertNotNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** ARouter's state outlives a test's Application: each test starts it again on its own. */
fun restartRouter() {
    ARouter.openDebug()
    ARouter.getInstance().destroy()
    ARouter.init(RuntimeEnvironment.getApplication())
}

/** Navigates as the app does and returns the activity intent that ARouter started. */
fun navigate(postcard: Postcard): Intent {
    postcard.navigation()
    return nextStarted()
}

fun nextStarted(): Intent {
    ShadowLooper.idleMainLooper()
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertNotNull("no activity started", intent)
    return intent
}
