/*
 * Robolectric tests for the time zone picker on "/main/timezone/choose", opened with a current
 * zone code under "tzcoce" and an optional device id. Without a device, the picked zone comes back
 * in the result intent. With a device, the pick is sent to DevicePlatform and copied into the
 * DeviceInfoEx that DeviceManager holds, or it is refused with a toast.
 */
package com.hikvision.hikconnect

import android.os.Looper
import android.widget.CheckedTextView
import android.widget.ListView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicelist.ChooseTimeZoneActivity
import com.videogo.device.DeviceInfoEx
import com.videogo.devicemgt.TimeZoneData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.DevicePlatform
import unnamed.DeviceManager

@RunWith(RobolectricTestRunner::class)
class ChooseTimeZoneActivityTest {
    @Before
    fun setUp() = restartRouter()

    private fun open(tzCode: Int, deviceId: String?): ChooseTimeZoneActivity {
        val intent = navigate(ARouter.getInstance().build("/main/timezone/choose").withInt("tzcoce", tzCode).withString("device_id", deviceId))
        return Robolectric.buildActivity(ChooseTimeZoneActivity::class.java, intent).setup().get()
    }

    private fun pick(activity: ChooseTimeZoneActivity, position: Int) {
        shadowOf(activity.findViewById<ListView>(R.id.listView)).performItemClick(position)
        // Polls up to 200 times, 10 ms apart, idling the main looper each round, until the
        // activity finishes; the assert below fails if it never does.
        for (i in 0 until 200) {
            if (activity.isFinishing) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun currentZoneIsSelectedAndAPickWithoutDeviceIsReturned() {
        val activity = open(14, null)
        val list = activity.findViewById<ListView>(R.id.listView)
        // Row 14 matches the tzCode 14 passed to open(), so it alone is checked.
        assertTrue((list.adapter.getView(14, null, list) as CheckedTextView).isChecked)
        assertFalse((list.adapter.getView(0, null, list) as CheckedTextView).isChecked)
        assertEquals("(GMT+01:00) Amsterdam, Berlin, Paris, Rome", list.adapter.getItem(14).toString())
        pick(activity, 26)
        assertEquals(0, shadowOf(activity).resultCode)
        val zone = shadowOf(activity).resultIntent.getSerializableExtra("timeZone") as TimeZoneData
        // The code equals the picked position 26, as TimeZoneManager numbers zones by their index
        // in the time_zones array.
        assertEquals(26, zone.tzCode)
        assertEquals("GMT+08:00", zone.tzValue)
    }

    @Test
    fun aPickWithADeviceIsSetOnTheDeviceOrRefused() {
        val known = DeviceInfoEx("TZ-1")
        DeviceManager.getInstance().addDeviceInfoEx(known)
        // Registering TZ-1 makes DevicePlatform.setTimeZone return 0 for it. TZ-2 is never
        // registered, so it gets ERROR_DEVICE_UNKNOWN, 2003, the number in the toast below.
        DevicePlatform.addDevice("TZ-1", DevicePlatform.TimeSettings(0, "GMT-12:00", 0, 0))
        pick(open(0, "TZ-1"), 14)
        assertEquals(14, DevicePlatform.devices["TZ-1"]!!.tzCode)
        assertEquals("GMT+01:00", DevicePlatform.devices["TZ-1"]!!.tzValue)
        assertEquals(14, known.timeZoneCode)
        assertEquals(1, known.enableSummerTime)

        val refused = DeviceInfoEx("TZ-2")
        DeviceManager.getInstance().addDeviceInfoEx(refused)
        val activity = open(0, "TZ-2")
        pick(activity, 14)
        assertEquals("Setting failed (2003)", ShadowToast.getTextOfLatestToast())
        assertEquals(0, refused.timeZoneCode)
        // A refused pick leaves the device's code at 0 and finishes with result code 1, where the
        // pick without a device gave 0.
        assertEquals(1, shadowOf(activity).resultCode)
    }
}
