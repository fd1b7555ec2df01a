/*
 * Holds the value that every web API call sends in its DeviceToken header, read through GetToken.
 */
package com.fentevo.millVenture.ApplicationURLS;

/**
 * Settings shared by every call to the web API.
 */
public class ApplicationConfiguration {

    /**
     * Sent as "DeviceToken" with every request; the web API refuses a request without it.
     */
    private static final String DEVICE_TOKEN = "FV-COURIER-POD-2F6A91";

    public static String GetToken() {
        return DEVICE_TOKEN;
    }
}
