/*
 * Receives the device identifiers that Utils.getDeviceInfo reads, on the main thread.
 */
package com.cyvilin.utils;

public interface OnGetDeviceListener {

    void onFinish(String imei, String oaid, String androidId);
}
