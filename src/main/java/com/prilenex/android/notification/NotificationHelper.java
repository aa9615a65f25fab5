/*
 * Builds notifications with shared defaults and posts them through the system NotificationManager.
 */
package com.prilenex.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.prilenex.android.enterprise.R;

public class NotificationHelper
{
    public static NotificationCompat.Builder create(Context context)
    {
        // The returned builder cancels itself on tap and uses the default sound, vibration and
        // lights; callers add content and build it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setSmallIcon(R.drawable.ic_stat_notfy);
        return builder;
    }

    /**
     * Posting again with the same id replaces the earlier notification.
     */
    public static void show(Context context, int id, Notification notification)
    {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }
}
