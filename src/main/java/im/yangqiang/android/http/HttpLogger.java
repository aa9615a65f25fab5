/*
 * Sends request, response and error text for a URL to LogManager.debug under one tag, marked by
 * direction.
 */
package im.yangqiang.android.http;

import im.yangqiang.android.log.LogManager;

public class HttpLogger {

    private static final String TAG = "HttpLog";

    public static void logRequest(String url, String request) {
        // Printed only once LogManager.setEnabled(true) is called, since LogManager starts
        // disabled.
        LogManager.debug(TAG, "--> " + url + ":\n" + request);
    }

    public static void logResponse(String url, String response) {
        LogManager.debug(TAG, "<-- " + url + ":\n" + response);
    }

    public static void logError(String url, String exception) {
        LogManager.debug(TAG, "-- error -- " + url + ":\n" + exception);
    }


}
