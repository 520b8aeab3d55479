/*
 * Shares routing helpers with the other tests in this package. It also checks that the app starts
 * with BaseApplication and that each of four ARouter routes starts its activity.
 */
package com.hikvision.hikconnect

import android.content.Intent
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.account.agreement.AgreementActivity
import com.hikvision.hikconnect.devicelist.ChooseTimeZoneActivity
import com.hikvision.hikconnect.devicelist.DevicePortInfoActivity
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayActivity
import com.videogo.app.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import unnamed.LocalInfo

/** ARouter's state outlives a test's Application: each test starts it again on its own. */
fun restartRouter() {
    ARouter.openDebug()
    // Drops router state left by an earlier test before init binds ARouter to this test's
    // Application; debug mode is turned on before init.
    ARouter.getInstance().destroy()
    ARouter.init(RuntimeEnvironment.getApplication())
}

/** Navigates as the app does and returns the activity intent that ARouter started. */
fun navigate(postcard: Postcard): Intent {
    postcard.navigation()
    return nextStarted()
}

fun nextStarted(): Intent {
    // Runs work posted to the main looper, so that a start ARouter posted has happened before the
    // record is read.
    ShadowLooper.idleMainLooper()
    // Robolectric records started activity intents instead of launching them; this takes the next
    // one off that record, so successive calls see successive intents.
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertNotNull("no activity started", intent)
    return intent
}

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Before
    fun setUp() = restartRouter()

    @Test
    fun startsAndEachRouteOpensItsActivity() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(BaseApplication::class.java, app.javaClass)
        // TimeZoneManager reads resources through LocalInfo.context, so that context must be the
        // Application that Robolectric made.
        assertSame(app, LocalInfo.getInstance().context)
        val routes = mapOf(
            ARouter.getInstance().build("/account/agreement") to AgreementActivity::class.java,
            ARouter.getInstance().build("/main/timezone/choose") to ChooseTimeZoneActivity::class.java,
            ARouter.getInstance().build("/device/portInfo/setting", "hcDeviceAdd") to DevicePortInfoActivity::class.java,
            ARouter.getInstance().build("/liveplay/ring") to RingLivePlayActivity::class.java,
        )
        for ((postcard, activity) in routes) {
            assertEquals(activity.name, navigate(postcard).component!!.className)
        }
    }
}
