package standin

/**
 * Stand-in for the device platform, the server that the app sets its devices through, which can't
 * be had here. It keeps the time settings of each device that it knows and answers a request with 0,
 * or with an error code for what it cannot apply.
 */
object DevicePlatform {
    const val ERROR_DEVICE_UNKNOWN = 2003

    class TimeSettings(var tzCode: Int, var tzValue: String, var enableSum: Int, var timeFormat: Int)

    val devices = HashMap<String, TimeSettings>()

    fun addDevice(deviceId: String, settings: TimeSettings) {
        devices[deviceId] = settings
    }

    fun setTimeZone(deviceId: String, tzCode: Int, tzValue: String, enableSum: Int, timeFormat: Int): Int {
        val settings = devices[deviceId] ?: return ERROR_DEVICE_UNKNOWN
        settings.tzCode = tzCode
        settings.tzValue = tzValue
        settings.enableSum = enableSum
        settings.timeFormat = timeFormat
        return 0
    }
}
