package com.videogo.devicemgt;

import java.io.Serializable;

/**
 * One time zone of the list: its code, its offset, whether it keeps summer time, and its places.
 */
public class TimeZoneData implements Serializable {
    /**
     * All fields are final. The class is Serializable, so an instance can travel in an Intent or
     * Bundle.
     */
    private final int tzCode;
    private final String tzValue;
    private final boolean enableSum;
    private final String name;

    public TimeZoneData(int tzCode, String tzValue, boolean enableSum, String name) {
        this.tzCode = tzCode;
        this.tzValue = tzValue;
        this.enableSum = enableSum;
        this.name = name;
    }

    public int getTzCode() {
        return tzCode;
    }

    public String getTzValue() {
        return tzValue;
    }

    public boolean isEnableSum() {
        return enableSum;
    }

    @Override
    public String toString() {
        // The label in the list. For example, tzValue "+08:00" with name "Beijing" gives "(+08:00)
        // Beijing".
        return "(" + tzValue + ") " + name;
    }
}
