/*
 * Gives the current wall-clock time in milliseconds, for the messaging code's timestamps.
 */
package com.belrozo.cmmlib;

/**
 * Time as the messaging code counts it.
 */
public class CmmTime {
    /**
     * The current time in milliseconds since the epoch.
     */
    public static long getMMNow() {
        return System.currentTimeMillis();
    }
}
