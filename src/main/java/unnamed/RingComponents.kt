package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioManager
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment
import com.videogo.restful.exception.VideoGoNetSDKException
import standin.Doorbell
import java.io.File

// The components of the ring page, each constructed with the page.

private fun whiteText(context: Context) = TextView(context).apply {
    setTextColor(Color.WHITE)
    setPadding(16, 16, 16, 16)
}

/** Connects to the doorbell once the play view is attached, and runs its live view there while the window is live. */
class VideoWindowComponent(private val page: RingLivePlayFragment) : PlayComponent(page) {
    private var playView: LivePlayView? = null

    override fun isAvailable(state: WindowState) = true

    override fun onPlayViewAttached(view: LivePlayView) {
        // The view is kept so that enable can start the live view on it.
        playView = view
        // Connected once every sibling knows the view.
        pendingAction = Runnable {
            // Cleared first, so the connection runs once even if connect throws something other
            // than VideoGoNetSDKException.
            pendingAction = null
            try {
                // With no play info, a null device id is passed.
                page.doorbell = Doorbell.connect(info?.deviceId)
                // The doorbell is stored before the state moves, so components enabled for PLAYING
                // find it.
                page.setWindowState(WindowState.PLAYING)
            } catch (e: VideoGoNetSDKException) {
                // The code is set before the state moves to ERROR, because ErrorComponent's enable
                // reads it.
                page.errorCode = e.errorCode
                page.setWindowState(WindowState.ERROR)
            }
        }
    }

    override fun enable(state: WindowState?) {
        // Whatever the state, the view is refreshed first.
        super.enable(state)
        // Also called on each start, so the live view starts again after a stop.
        if (state?.live == true) playView?.let { page.doorbell?.startLive(it) }
    }

    override fun onPlayViewDetached(view: LivePlayView) {
        // Cleared before stopping, so a later enable doesn't start the live view on a detached
        // view.
        playView = null
        stop()
    }

    override fun stop() {
        // With no doorbell yet, nothing happens.
        page.doorbell?.stopLive()
    }

    override fun deactivate() {
        super.deactivate()
        stop()
    }
}

/** A progress view while the live view loads. */
class LoadingComponent(page: RingLivePlayFragment) : PlayComponent(page) {
    override fun isAvailable(state: WindowState) = state == WindowState.LOADING

    override fun createView(context: Context) = ProgressBar(context)
}

/** The error text with its code. */
class ErrorComponent(private val page: RingLivePlayFragment) : PlayComponent(page) {
    override fun isAvailable(state: WindowState) = state == WindowState.ERROR

    override fun createView(context: Context) = whiteText(context)

    /**
     * The text is set after super.enable, because the view is first created there.
     */
    override fun enable(state: WindowState?) {
        super.enable(state)
        (view as TextView?)?.text = page.getString(R.string.live_play_error, page.errorCode)
    }
}

/** The top bar with the caller's name; a tap on the play window hides and shows it. */
class ToolbarComponent(page: RingLivePlayFragment) : OrientationComponent(page) {
    override val gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL

    override fun isAvailable(state: WindowState) = true

    override fun createView(context: Context) = whiteText(context).apply {
        // The name is read once, when the view is made. With no caller info the text is empty.
        text = info?.callerInfo?.deviceName
        textSize = 20f
    }
}

/** "Ringing" until answered, then the talk time, counted by the ticks. */
class StatusComponent(page: RingLivePlayFragment) : PlayComponent(page), TickComponent, ConfigurableComponent {
    /**
     * This counts only ticks while TALKING and is never reset.
     */
    private var talkSeconds = 0
    override val gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

    override fun isAvailable(state: WindowState) = state != WindowState.ERROR

    override fun createView(context: Context) = whiteText(context)

    override fun enable(state: WindowState?) {
        super.enable(state)
        // Refreshed after super.enable, so the text is set once the view exists.
        refresh()
    }

    override fun onTick() {
        if (state == WindowState.TALKING) talkSeconds++
        refresh()
    }

    override fun refresh() {
        (view as TextView?)?.text = if (state == WindowState.TALKING) {
            // For example, 125 seconds shows "02:05". Past 99 minutes the minutes take three
            // digits.
            String.format("%02d:%02d", talkSeconds / 60, talkSeconds % 60)
        } else {
            LocalInfo.context.getString(R.string.ringing)
        }
    }
}

/** Answers: starts two-way talk once the live view is up. */
class CallComponent(private val page: RingLivePlayFragment) : PlayComponent(page), ButtonComponent {
    /**
     * A tap answers only in PLAYING; in LOADING it does nothing. The doorbell is set before
     * PLAYING is reached.
     */
    private val button = RingOperationButton(this, intArrayOf(R.drawable.ring_answer)) { _, _, state ->
        if (state == WindowState.PLAYING) {
            page.doorbell!!.startTalk()
            page.setWindowState(WindowState.TALKING)
        }
    }

    override fun primaryOperationButton() = button

    /**
     * The button shows only until the call is answered or fails.
     */
    override fun isAvailable(state: WindowState) = state == WindowState.LOADING || state == WindowState.PLAYING

    override fun deactivate() {
        super.deactivate()
        // With no doorbell, talk isn't stopped.
        page.doorbell?.stopTalk()
    }
}

/** Hangs up: the call ends and the ring screen closes. */
class HangupComponent(private val page: RingLivePlayFragment) : PlayComponent(page), ButtonComponent {
    /**
     * Hanging up works in every state, including ERROR.
     */
    private val button = RingOperationButton(this, intArrayOf(R.drawable.ring_hangup)) { _, _, _ -> page.endCall() }

    override fun primaryOperationButton() = button

    override fun isAvailable(state: WindowState) = true
}

/** Asks the doorbell to open its lock and shows the answer. */
class DoorbellComponent(private val page: RingLivePlayFragment) : PlayComponent(page), ButtonComponent {
    /**
     * unlock returning true shows door_unlocked; false shows door_already_open.
     */
    private val button = RingOperationButton(this, intArrayOf(R.drawable.ring_unlock)) { _, _, _ ->
        toast(page.getString(if (page.doorbell!!.unlock()) R.string.door_unlocked else R.string.door_already_open))
    }

    override fun primaryOperationButton() = button

    override fun isAvailable(state: WindowState) = state.live
}

/** Mutes and unmutes the live sound; marked while the sound is on. */
class AudioComponent(private val page: RingLivePlayFragment) : PlayComponent(page), ButtonComponent {
    /**
     * Unmarked while there is no doorbell.
     */
    private val button = RingOperationButton(this, intArrayOf(R.drawable.ring_sound), { page.doorbell?.soundOn == true }) { _, _, _ ->
        page.doorbell!!.soundOn = !page.doorbell!!.soundOn
    }

    override fun primaryOperationButton() = button

    override fun isAvailable(state: WindowState) = state.live
}

/** Turns the phone's loudspeaker on and off while talking; marked while it is on. */
class SpeakerComponent(page: RingLivePlayFragment) : PlayComponent(page), ButtonComponent {
    /**
     * The audio service is looked up again on every use.
     */
    private val audio get() = LocalInfo.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val button = RingOperationButton(this, intArrayOf(R.drawable.ring_speaker), { audio.isSpeakerphoneOn }) { _, _, _ ->
        audio.isSpeakerphoneOn = !audio.isSpeakerphoneOn
    }

    override fun primaryOperationButton() = button

    override fun isAvailable(state: WindowState) = state == WindowState.TALKING

    override fun deactivate() {
        super.deactivate()
        // The loudspeaker is turned off when the component goes, so it doesn't stay on after the
        // call.
        audio.isSpeakerphoneOn = false
    }
}

/** Starts and stops recording the live view to a file; marked while recording. */
class RecordComponent(private val page: RingLivePlayFragment) : PlayComponent(page), ButtonComponent {
    /**
     * Non-null exactly while recording.
     */
    var file: File? = null
        private set
    private val button = RingOperationButton(this, intArrayOf(R.drawable.ring_record), { file != null }) { _, _, _ ->
        if (file == null) {
            // Each recording gets a new file in the app's files directory, named by the current
            // time in milliseconds.
            file = File(LocalInfo.context.filesDir, "record_${System.currentTimeMillis()}.mjpeg").also { page.doorbell!!.startRecording(it) }
        } else {
            stop()
        }
    }

    override fun primaryOperationButton() = button

    override fun isAvailable(state: WindowState) = state.live

    override fun stop() {
        // The saved toast shows only if a recording was running. stopRecording is called either
        // way.
        file?.let { toast(page.getString(R.string.file_saved, it.path)) }
        file = null
        page.doorbell?.stopRecording()
    }

    override fun deactivate() {
        super.deactivate()
        stop()
    }
}

/** Saves a picture of the live view to a file. */
class SnapshotComponent(private val page: RingLivePlayFragment) : PlayComponent(page), ButtonComponent {
    private val button = RingOperationButton(this, intArrayOf(R.drawable.ring_snapshot)) { _, _, _ ->
        val file = File(LocalInfo.context.filesDir, "snapshot_${System.currentTimeMillis()}.jpg")
        // JPEG quality is 90. use closes the stream even if capture or compress throws.
        file.outputStream().use { page.doorbell!!.capture().compress(Bitmap.CompressFormat.JPEG, 90, it) }
        toast(page.getString(R.string.file_saved, file.path))
    }

    override fun primaryOperationButton() = button

    override fun isAvailable(state: WindowState) = state.live
}

/** The pan/tilt pad, for a doorbell that can pan and tilt; its moves go to the doorbell. */
class PtzComponent(private val page: RingLivePlayFragment) : PlayComponent(page) {
    override val gravity = Gravity.END or Gravity.CENTER_VERTICAL

    /**
     * With no doorbell, or one that can't pan and tilt, the pad never shows.
     */
    override fun isAvailable(state: WindowState) = state.live && page.doorbell?.canPanTilt == true

    override fun createView(context: Context) = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        // The pairs are (pan, tilt): up (0, 1), left (-1, 0), right (1, 0), down (0, -1).
        for ((label, pan, tilt) in listOf(Triple(R.string.ptz_up, 0, 1), Triple(R.string.ptz_left, -1, 0), Triple(R.string.ptz_right, 1, 0), Triple(R.string.ptz_down, 0, -1))) {
            addView(Button(context).apply {
                setText(label)
                // A tap with no doorbell does nothing.
                setOnClickListener { page.doorbell?.move(pan, tilt) }
            })
        }
    }
}
