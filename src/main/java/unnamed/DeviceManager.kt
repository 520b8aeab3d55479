package unnamed

import com.videogo.device.DeviceInfoEx

/** The app's cache of the user's devices, by device id. */
object DeviceManager {
    private val devices = HashMap<String, DeviceInfoEx>()

    @JvmStatic
    fun getInstance() = this

    /**
     * A null or unknown id gives null.
     */
    fun getDeviceInfoEx(deviceId: String?): DeviceInfoEx? = devices[deviceId]

    fun addDeviceInfoEx(device: DeviceInfoEx) {
        // A device with the same id replaces the cached one.
        devices[device.deviceId] = device
    }
}
