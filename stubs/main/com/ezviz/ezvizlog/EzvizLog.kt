package com.ezviz.ezvizlog

import android.util.Log

/**
 * Stand-in for the maker's analytics log SDK, which is not served: records each event to the
 * Android log.
 */
object EzvizLog {
    @JvmStatic
    fun log(event: Any) {
        Log.i("EzvizLog", event.toString())
    }
}
