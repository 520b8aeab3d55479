package unnamed

import com.videogo.restful.exception.VideoGoNetSDKException
import standin.DevicePlatform

/** The app's calls that change a device's settings through the device platform. */
object DeviceSettingApi {
    @JvmStatic
    fun getInstance() = this

    @Throws(VideoGoNetSDKException::class)
    fun setTimeZone(deviceId: String, tzCode: Int, tzValue: String, enableSum: Int, timeFormat: Int) {
        val errorCode = DevicePlatform.setTimeZone(deviceId, tzCode, tzValue, enableSum, timeFormat)
        // Only 0 means success; any other code is thrown along with its value.
        if (errorCode != 0) throw VideoGoNetSDKException(errorCode)
    }
}
