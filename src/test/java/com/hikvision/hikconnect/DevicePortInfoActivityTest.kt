/*
 * Robolectric tests for a device's port settings page, opened through "/device/portInfo/setting"
 * with a device id. setUp registers PORT-1 in DeviceManager with a domain name and server port and
 * stores its password. The page shows these read-only until the title bar's right button switches
 * it to editing, and the next click of that button saves. save() fills every field, clicks that
 * button and returns the toast it caused, or null if none. The tests cover the read-only view, an
 * unknown device, manual mapping with saving, the input checks and the help link.
 */
package com.hikvision.hikconnect

import android.text.method.PasswordTransformationMethod
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicelist.DevicePortInfoActivity
import com.videogo.device.DeviceInfoEx
import com.videogo.main.CommonWebActivity
import com.videogo.widget.MultiEditTextLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.DeviceManager
import unnamed.DevicePasswordManager

@RunWith(RobolectricTestRunner::class)
class DevicePortInfoActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh DeviceInfoEx, which
     * setUp adds to DeviceManager under the same id.
     */
    private val device = DeviceInfoEx("PORT-1")
    private lateinit var activity: DevicePortInfoActivity

    @Before
    fun setUp() {
        restartRouter()
        device.ddnsInfo.domainName = "front-door"
        device.ddnsInfo.serverPort = 8000
        DeviceManager.getInstance().addDeviceInfoEx(device)
        DevicePasswordManager.getInstance().setPassword("PORT-1", "secret1")
    }

    private fun open(deviceId: String) {
        val intent = navigate(ARouter.getInstance().build("/device/portInfo/setting", "hcDeviceAdd").withString("com.videogo.EXTRA_DEVICE_ID", deviceId))
        activity = Robolectric.buildActivity(DevicePortInfoActivity::class.java, intent).setup().get()
    }

    private fun field(id: Int) = activity.findViewById<EditText>(id)

    /**
     * The third child of the title bar is the button that enters editing and, on the next click,
     * saves.
     */
    private fun rightButton() = activity.findViewById<ViewGroup>(R.id.title_bar).getChildAt(2)

    private fun save(domain: String, serverPort: String, httpPort: String, user: String = "deviceadmin", password: String = "secret1"): String? {
        // Clearing the toast record first means a null return shows that this save raised no
        // toast.
        ShadowToast.reset()
        field(R.id.domain_name_edt).setText(domain)
        field(R.id.server_port_edt).setText(serverPort)
        field(R.id.http_port_edt).setText(httpPort)
        field(R.id.username_edt).setText(user)
        field(R.id.password_edt).setText(password)
        rightButton().performClick()
        return ShadowToast.getTextOfLatestToast()
    }

    /** A click on a view that ButterKnife binds; its debouncing opens again once the looper runs. */
    private fun clickBound(id: Int) {
        activity.findViewById<TextView>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun chooseManualMapping() {
        clickBound(R.id.mapping_select_tv)
        // Item 1 of the mapping dialog is manual mapping. After it, the server port field is
        // enabled and a save stores mappingMode 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
    }

    @Test
    fun showsTheSettingsReadOnly() {
        open("PORT-1")
        assertEquals("front-door", field(R.id.domain_name_edt).text.toString())
        assertEquals("Automatic port mapping", activity.findViewById<TextView>(R.id.mapping_select_tv).text)
        assertEquals("8000", field(R.id.server_port_edt).text.toString())
        // setUp sets no HTTP port, so this field is empty.
        assertEquals("", field(R.id.http_port_edt).text.toString())
        assertEquals("deviceadmin", field(R.id.username_edt).text.toString())
        val password = field(R.id.password_edt)
        assertEquals("secret1", password.text.toString())
        assertFalse(field(R.id.domain_name_edt).isEnabled || password.isEnabled)
        assertTrue(password.transformationMethod is PasswordTransformationMethod)
        // The third child of the password layout toggles masking; clicking it removes the
        // PasswordTransformationMethod so the password shows.
        activity.findViewById<MultiEditTextLayout>(R.id.multi_edit_layout).getChildAt(2).performClick()
        assertNull(password.transformationMethod)
    }

    @Test
    fun anUnknownDeviceToastsAndCloses() {
        open("PORT-UNKNOWN")
        assertEquals("This device has not been added.", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun editChooseManualMappingAndSave() {
        open("PORT-1")
        rightButton().performClick()
        assertTrue(field(R.id.domain_name_edt).isEnabled)
        // Under automatic mapping, the server port stays disabled even while editing, until manual
        // mapping is chosen.
        assertFalse(field(R.id.server_port_edt).isEnabled)
        chooseManualMapping()
        assertTrue(field(R.id.server_port_edt).isEnabled)
        assertEquals("Please enter", field(R.id.server_port_edt).hint)
        field(R.id.domain_name_edt).setText("back-door")
        // Typing alone leaves the model untouched; the device's domain changes only after a save.
        assertEquals("front-door", device.ddnsInfo.domainName)
        // A null toast means the save passed every check; the ports are then stored as the numbers
        // 8001 and 80.
        assertNull(save("back-door", "8001", "80"))
        assertEquals("back-door", device.ddnsInfo.domainName)
        assertFalse(field(R.id.domain_name_edt).isEnabled)
        assertEquals(1, device.ddnsInfo.mappingMode)
        assertEquals(8001, device.ddnsInfo.manualServerPort)
        assertEquals(80, device.ddnsInfo.manualHttpPort)
    }

    @Test
    fun saveChecksEachInput() {
        open("PORT-1")
        rightButton().performClick()
        // Each call makes one input invalid and expects its message; a failed save keeps the page
        // in edit mode, as checked further down.
        assertEquals("Enter the domain name.", save("", "", ""))
        assertEquals("The domain name cannot end with a hyphen.", save("front-", "", ""))
        assertEquals("The domain name must start with a lowercase letter.", save("Front-door", "", ""))
        assertEquals("The domain name must have 6 to 32 characters.", save("front", "", ""))
        assertEquals("Enter the user name.", save("PORT-1", "", "", user = ""))
        assertEquals("Enter the password.", save("front-door", "", "", password = ""))
        chooseManualMapping()
        // The port fields are checked only once manual mapping is chosen; the saves above left
        // them empty.
        assertEquals("Enter the server port.", save("front-door", "", "80"))
        assertEquals("Enter the HTTP port.", save("front-door", "2001", ""))
        assertEquals("The HTTP port must be greater than 0.", save("front-door", "2001", "0"))
        // 2000 itself is refused, because the server port must be above 2000; the HTTP port must
        // be above 0.
        assertEquals("The server port must be greater than 2000.", save("front-door", "2000", "80"))
        assertTrue(field(R.id.domain_name_edt).isEnabled)
        // A twelve-digit entry saves without a toast, and the stored port, 20010, matches its
        // first five digits.
        assertNull(save("front-door", "200100000000", "80"))
        assertEquals(20010, device.ddnsInfo.manualServerPort)
    }

    @Test
    fun helpOpensThePortSettingsPage() {
        open("PORT-1")
        clickBound(R.id.how_to_settings_port)
        val page = nextStarted()
        assertEquals(CommonWebActivity::class.java.name, page.component!!.className)
        assertEquals("https://www.example.com/help/port-settings", page.getStringExtra("url"))
    }
}
