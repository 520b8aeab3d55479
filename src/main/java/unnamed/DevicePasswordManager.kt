package unnamed

import android.content.Context

/** The device passwords that the user has entered, kept on the phone. */
object DevicePasswordManager {
    private val preferences get() = LocalInfo.context.getSharedPreferences("device_passwords", Context.MODE_PRIVATE)

    @JvmStatic
    fun getInstance() = this

    /**
     * This is null when no password has been stored for the id.
     */
    fun getPassword(deviceId: String?): String? = preferences.getString(deviceId, null)

    /**
     * apply updates the stored value at once and writes it to disk in the background. A second
     * call for the same id overwrites.
     */
    fun setPassword(deviceId: String, password: String) = preferences.edit().putString(deviceId, password).apply()
}
