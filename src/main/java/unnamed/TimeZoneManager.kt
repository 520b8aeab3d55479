package unnamed

import com.videogo.devicemgt.TimeZoneData

/** The time zones that a device can be set to, from the time_zones resource. */
object TimeZoneManager {
    @JvmStatic
    fun getInstance() = this

    /**
     * Each item reads "value|summer|name" and its array index becomes the code, so reordering
     * items changes every code.
     */
    fun getTimeZoneList(): List<TimeZoneData> =
        LocalInfo.context.resources.getStringArray(R.array.time_zones).mapIndexed { code, item ->
            val (value, summer, name) = item.split('|')
            TimeZoneData(code, value, summer == "1", name)
        }
}
