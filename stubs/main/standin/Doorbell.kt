package standin

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.videogo.restful.exception.VideoGoNetSDKException
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Stand-in for the doorbell, a device that can't be had here, with only the calls that the ring
 * page makes. It keeps its own state (lock, talk, sound, pan/tilt position, recording) and, while its
 * live view runs, draws a picture of that state onto the play view once a second; a recording gets
 * each picture appended as a JPEG. A doorbell that was not installed does not answer.
 */
class Doorbell(val deviceId: String, val canPanTilt: Boolean) {
    var locked = true
        private set
    var talking = false
        private set
    var soundOn = true
    var pan = 0
        private set
    var tilt = 0
        private set
    private var picture = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888)
    private var view: ImageView? = null
    private var recording: File? = null
    private val handler = Handler(Looper.getMainLooper())
    private val frame = object : Runnable {
        override fun run() {
            draw()
            handler.postDelayed(this, 1000)
        }
    }

    fun startLive(view: ImageView) {
        handler.removeCallbacks(frame)
        this.view = view
        frame.run()
    }

    fun stopLive() {
        handler.removeCallbacks(frame)
        view = null
        recording = null
    }

    fun startTalk() {
        talking = true
    }

    fun stopTalk() {
        talking = false
    }

    /** Opens the lock; false when it was open already. It locks again after five seconds. */
    fun unlock(): Boolean {
        if (!locked) return false
        locked = false
        handler.postDelayed({ locked = true }, 5000)
        return true
    }

    fun capture(): Bitmap = picture

    fun startRecording(file: File) {
        recording = file
    }

    fun stopRecording() {
        recording = null
    }

    fun move(panStep: Int, tiltStep: Int) {
        pan += panStep
        tilt += tiltStep
    }

    private fun draw() {
        picture = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        paint.color = Color.WHITE
        paint.textSize = 18f
        val canvas = Canvas(picture)
        canvas.drawColor(if (talking) Color.rgb(0, 80, 0) else Color.DKGRAY)
        canvas.drawText("$deviceId pan $pan tilt $tilt ${if (locked) "locked" else "unlocked"} ${System.currentTimeMillis()}", 10f, 30f, paint)
        view?.setImageBitmap(picture)
        recording?.let {
            val jpeg = ByteArrayOutputStream()
            picture.compress(Bitmap.CompressFormat.JPEG, 80, jpeg)
            it.appendBytes(jpeg.toByteArray())
        }
    }

    companion object {
        const val ERROR_NO_ANSWER = 1001
        private val installed = HashMap<String, Doorbell>()

        fun install(doorbell: Doorbell) {
            installed[doorbell.deviceId] = doorbell
        }

        @Throws(VideoGoNetSDKException::class)
        fun connect(deviceId: String?): Doorbell = installed[deviceId] ?: throw VideoGoNetSDKException(ERROR_NO_ANSWER)
    }
}
