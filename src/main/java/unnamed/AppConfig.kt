package unnamed

import android.arch.lifecycle.MutableLiveData

/** App-wide observable settings. */
object AppConfig {
    /** True while the ring screen is open but paused. */
    val liveRing = MutableLiveData<Boolean>()
}
