package unnamed

import android.content.Context

/** What the app keeps of itself: the app context, set at start. */
object LocalInfo {
    /**
     * Reading this before the app sets it throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    @JvmStatic
    fun getInstance() = this
}
