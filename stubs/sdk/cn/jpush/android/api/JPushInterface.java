/*
 * Stand-in for the push SDK (the SDK is not served): only the members the app calls. init issues
 * a registration id and broadcasts it to the app's receiver, as the SDK would; messages reach the
 * receiver as broadcasts with the MESSAGE_RECEIVED action, sent by whoever plays the push service.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps the id in private preferences, so it survives restarts. Unlike the SDK, which gets its id
 * from its servers, init makes a random UUID without dashes and rebroadcasts on every call. The
 * broadcast carries no id extra, so receivers must read the id through getRegistrationID.
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "standin.push.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "standin.push.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "standin.push.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "standin.push.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_NOTIFICATION_TITLE = "standin.push.NOTIFICATION_TITLE";
    public static final String EXTRA_ALERT = "standin.push.ALERT";
    public static final String EXTRA_EXTRA = "standin.push.EXTRA";
    public static final String EXTRA_MESSAGE = "standin.push.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "standin.push.NOTIFICATION_ID";
    public static final String EXTRA_NOTI_TYPE = "standin.push.NOTI_TYPE";

    private static final String PREFS = "standin_push";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Issues this install's registration id once and tells the app's receiver about it.
     */
    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString("registrationId", null) == null) {
            prefs.edit().putString("registrationId", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("registrationId", "");
    }
}
