/*
 * Robolectric tests for the doorbell call page on "/liveplay/ring", opened with caller info and a
 * device id. setUp installs BELL-1, which has pan/tilt, and BELL-2, which has not; an id that was
 * not installed makes Doorbell.connect throw error 1001. The helpers walk the fragment's views:
 * texts() lists the shown TextViews, buttons() maps ImageButtons by their path tag, and idle()
 * advances the main looper clock so that doorbell frames and page timers run. The tests cover
 * ringing, each button during a call, the error state, window-state and configuration rules, and
 * lifecycle effects.
 */
package com.hikvision.hikconnect

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.base.page.LivePlayLayout
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayActivity
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment
import com.videogo.pre.model.device.doorbell.CallerInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowToneGenerator
import standin.Doorbell
import unnamed.AppConfig
import unnamed.WindowState
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RingLivePlayTest {
    private lateinit var controller: ActivityController<RingLivePlayActivity>
    private lateinit var page: RingLivePlayFragment
    /**
     * Each test gets a new BELL-1; install replaces any earlier entry under that id in Doorbell's
     * shared map, so the page connects to this instance.
     */
    private val doorbell = Doorbell("BELL-1", canPanTilt = true)

    @Before
    fun setUp() {
        restartRouter()
        Doorbell.install(doorbell)
        Doorbell.install(Doorbell("BELL-2", canPanTilt = false))
    }

    private fun open(deviceId: String, callerInfo: CallerInfo? = CallerInfo("Front door")) {
        val intent = navigate(ARouter.getInstance().build("/liveplay/ring").withSerializable("com.videogo.EXTRA_CALLER_INFO", callerInfo).withString("com.videogo.EXTRA_DEVICE_ID", deviceId))
        controller = Robolectric.buildActivity(RingLivePlayActivity::class.java, intent).setup()
        // Runs work posted during setup before the fragment is looked up; single() fails unless
        // exactly one fragment is present.
        ShadowLooper.idleMainLooper()
        page = controller.get().supportFragmentManager.fragments.single() as RingLivePlayFragment
    }

    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    private fun texts() = page.componentManager.componentLayout!!.all().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    private fun buttons() = page.view!!.all().filterIsInstance<ImageButton>().associateBy { it.getTag(R.id.tag_key_path) as String }

    private fun shownButtons() = buttons().filterValues { it.isShown }.keys.map { it.removeSuffix("Component") }.toSet()

    private fun click(component: String) = buttons().getValue(component + "Component").performClick()

    private fun window() = page.view!!.all().filterIsInstance<LivePlayView>().single()

    private fun idle(seconds: Long) = ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS)

    @Test
    fun opensOverTheLockScreenRingsAndStays() {
        open("BELL-2")
        val activity = controller.get()
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED != 0)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertEquals(WindowState.PLAYING, page.componentManager.getWindowState())
        assertEquals(listOf("Front door", "Ringing…"), texts())
        // Speaker is not among the buttons shown while ringing; eachButtonDoesItsJob clicks it
        // only after Call.
        assertEquals(setOf("Call", "Hangup", "Doorbell", "Audio", "Record", "Snapshot"), shownButtons())

        assertTrue(ShadowToneGenerator.getPlayedTones().isNotEmpty() && page.ringTone != null)
        // A volume-down key silences the ring, and the test expects ringTone to be cleared.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        assertNull(page.ringTone)
        // Back is consumed on key down, and the key up that follows does not finish the page.
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(activity.isFinishing)

        controller.pause()
        assertEquals(true, AppConfig.liveRing.value)
        controller.resume()
        assertEquals(false, AppConfig.liveRing.value)
    }

    @Test
    fun withoutCallerInfoItFails() {
        assertThrows(NullPointerException::class.java) { open("BELL-1", null) }
    }

    @Test
    fun eachButtonDoesItsJob() {
        open("BELL-1")
        click("Call")
        assertTrue(doorbell.talking)
        assertEquals(WindowState.TALKING, page.componentManager.getWindowState())
        assertNull(page.ringTone)
        // Three seconds of looper time make the call timer read 00:03.
        idle(3)
        assertTrue(texts().contains("00:03"))

        click("Doorbell")
        assertEquals("Door unlocked.", ShadowToast.getTextOfLatestToast())
        // Doorbell.unlock returns false while the lock is open, and the lock closes again only
        // 5000 ms later. No looper time passes between the two clicks, so the second click gets
        // the already-open message.
        click("Doorbell")
        assertEquals("The door is already open.", ShadowToast.getTextOfLatestToast())

        assertTrue(buttons().getValue("AudioComponent").isActivated)
        click("Audio")
        assertFalse(doorbell.soundOn || buttons().getValue("AudioComponent").isActivated)

        val audio = RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Speaker is clicked only after Call, when its button is shown; the click turns on the
        // AudioManager speakerphone and marks the button activated.
        click("Speaker")
        assertTrue(audio.isSpeakerphoneOn && buttons().getValue("SpeakerComponent").isActivated)

        click("Snapshot")
        assertTrue(File(ShadowToast.getTextOfLatestToast().removePrefix("Saved to ")).length() > 0)

        click("Record")
        // After one second, the doorbell has drawn a frame and appended it as a JPEG to the
        // record_ file in filesDir; two more seconds must make the file grow.
        idle(1)
        val recording = RuntimeEnvironment.getApplication().filesDir.listFiles()!!.single { it.name.startsWith("record_") }
        val size = recording.length()
        idle(2)
        assertTrue(recording.length() > size && size > 0)
        click("Record")
        assertEquals("Saved to " + recording.path, ShadowToast.getTextOfLatestToast())

        // "Up" is a plain Button in the component layout, not a tagged ImageButton; one click
        // moves BELL-1's tilt by 1.
        page.componentManager.componentLayout!!.all().filterIsInstance<android.widget.Button>().first { it.text == "Up" }.performClick()
        assertEquals(1, doorbell.tilt)

        click("Hangup")
        assertFalse(doorbell.talking || audio.isSpeakerphoneOn)
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun aDeviceThatDoesNotAnswerShowsTheError() {
        open("BELL-UNKNOWN")
        assertEquals(WindowState.ERROR, page.componentManager.getWindowState())
        // Only the caller name and the error carrying Doorbell.ERROR_NO_ANSWER are shown, with
        // Hangup as the only button.
        assertEquals(listOf("Front door", "The device did not answer (error 1001)."), texts())
        assertEquals(setOf("Hangup"), shownButtons())
    }

    @Test
    fun windowStateTapAndConfigurationRules() {
        open("BELL-2")
        page.setWindowState(WindowState.LOADING)
        click("Call")
        assertEquals(WindowState.LOADING, page.componentManager.getWindowState())
        assertEquals(setOf("Call", "Hangup"), shownButtons())
        page.setWindowState(WindowState.PLAYING)

        // A tap on the play view hides the caller name, and a second tap brings it back.
        window().performClick()
        assertEquals(listOf("Ringing…"), texts())
        window().performClick()
        assertEquals(listOf("Front door", "Ringing…"), texts())

        buttons().getValue("CallComponent").visibility = View.GONE
        page.componentManager.componentLayout!!.all().filterIsInstance<TextView>().first { it.text == "Ringing…" }.text = ""
        // The Call button was hidden and the ringing text blanked by hand; a configuration change
        // built from the current one restores both.
        page.onConfigurationChanged(Configuration(page.resources.configuration))
        assertEquals(setOf("Call", "Hangup", "Doorbell", "Audio", "Record", "Snapshot"), shownButtons())
        assertEquals(listOf("Front door", "Ringing…"), texts())
    }

    @Test
    fun startStopDeactivateAttachAndDetachRules() {
        open("BELL-2")
        click("Record")
        // Stopping the page ends a running recording and toasts where it was saved.
        controller.pause().stop()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved to "))
        controller.start().resume()
        // Seven distinct tagged buttons exist after the restart, hidden ones included.
        assertEquals(7, buttons().size)

        val picture = window().drawable
        idle(1)
        // Doorbell draws a new Bitmap each second, so the view's drawable changes once frames run.
        assertNotSame(picture, window().drawable)
        val view = window()
        (view.parent as LivePlayLayout).adapter = null
        val last = view.drawable
        idle(2)
        // With the layout's adapter cleared, two seconds pass without the view's drawable
        // changing.
        assertSame(last, view.drawable)

        page.componentManager.deactivate()
        controller.pause().stop().start()
        // After deactivate() and a pause, stop and start, the component layout shows no text.
        assertEquals(emptyList<String>(), texts())
    }
}
