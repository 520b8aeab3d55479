package com.hikvision.hikconnect.liveplay.ring.page

import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import standin.Doorbell
import unnamed.WindowState

/**
 * The doorbell's ring page: the live window with its components, a button bar below it, and the
 * ring tone while the call rings.
 */
class RingLivePlayFragment : LivePlayFragment() {
    override val componentManager = RingComponentManager(this)
    var doorbell: Doorbell? = null
    var errorCode = 0
    var ringTone: ToneGenerator? = null
        private set
    private lateinit var buttonBar: LinearLayout
    /**
     * Posts go to the main thread, where the views and components are touched.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            componentManager.dispatchTick()
            // The tick posts itself again every 1000 ms until onStop removes it.
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page starts in LOADING, one of the two states in which onStart starts the ring tone.
        setWindowState(WindowState.LOADING)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val page = LinearLayout(inflater.context)
        page.orientation = LinearLayout.VERTICAL
        page.setBackgroundColor(Color.BLACK)
        // Width fills the page and height is 0 with weight 1, so the window takes all the height
        // the button bar leaves.
        page.addView(super.onCreateView(inflater, container, savedInstanceState), LinearLayout.LayoutParams(-1, 0, 1f))
        buttonBar = LinearLayout(inflater.context)
        page.addView(buttonBar)
        return page
    }

    /** Puts an operation button in the button bar, shown or not as state says; a button is there once. */
    fun addOperationView(view: View, state: Int) {
        (view.parent as ViewGroup?)?.removeView(view)
        // The state is a View visibility value: VISIBLE, INVISIBLE or GONE.
        view.visibility = state
        // Width 0 with weight 1, so every button in the bar gets an equal share of the width.
        buttonBar.addView(view, LinearLayout.LayoutParams(0, -2, 1f))
    }

    /** Moves the window state; the ring tone stops once the call is answered or fails. */
    fun setWindowState(state: WindowState) {
        componentManager.setWindowState(state)
        // TALKING and ERROR end the ringing; LOADING and PLAYING keep it.
        if (state != WindowState.LOADING && state != WindowState.PLAYING) onVolumeKeyPressed()
        componentManager.resetOperationButtons()
    }

    /** Silences the ring tone. */
    fun onVolumeKeyPressed() {
        ringTone?.release()
        // Cleared after release so that onStart can make a new generator.
        ringTone = null
    }

    override fun onStart() {
        super.onStart()
        handler.postDelayed(tick, 1000)
        val state = componentManager.getWindowState()
        // A tone already present is kept; a second generator is never made. After the call is
        // answered or fails, a restart doesn't ring again.
        if (ringTone == null && (state == WindowState.LOADING || state == WindowState.PLAYING)) {
            ringTone = ToneGenerator(AudioManager.STREAM_RING, ToneGenerator.MAX_VOLUME)
            ringTone!!.startTone(ToneGenerator.TONE_SUP_RINGTONE)
        }
    }

    override fun onStop() {
        // The tick is removed and the tone released before the page stops, so nothing ticks or
        // rings while it is not shown.
        handler.removeCallbacks(tick)
        onVolumeKeyPressed()
        super.onStop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        componentManager.onConfigurationChanged(newConfig)
    }

    /** Ends the call: the components are deactivated and the ring screen closes. */
    fun endCall() {
        componentManager.deactivate()
        // Once the page is detached, activity is null and nothing closes.
        activity?.finish()
    }
}
