package com.videogo.device;

/**
 * A device of the user's, as the app caches it.
 */
public class DeviceInfoEx {
    /**
     * The id is the key this device is cached under in DeviceManager.
     */
    public final String deviceId;
    public int timeZoneCode;
    public int enableSummerTime;
    public int timeFormat;
    /**
     * Never null on a new device: the domain starts null and every port starts at 0.
     */
    public DdnsInfo ddnsInfo = new DdnsInfo();

    public DeviceInfoEx(String deviceId) {
        this.deviceId = deviceId;
    }

    /** The device's DDNS settings. mappingMode 0 is self mapping and 1 is manual mapping. */
    public static class DdnsInfo {
        public String domainName;
        public int mappingMode;
        public int serverPort;
        public int httpPort;
        public int manualServerPort;
        public int manualHttpPort;
    }
}
