/*
 * Shows a received push as a system notification. onComplete takes the builder prepared by the
 * base class and attaches a tap action that opens LauncherActivity.
 */
package com.prilenex.android.enterprise.service.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.prilenex.android.enterprise.business.main.LauncherActivity;
import com.prilenex.android.jpush.push.PushEntity;
import com.prilenex.android.notification.NotificationHelper;
import com.prilenex.android.notification.callback.push.BasePushNotification;

public class PushNotification extends BasePushNotification{
    public PushNotification( Context context, PushEntity entity ) {
        super( context, entity );
    }

    @Override
    public void onComplete() {
        NotificationCompat.Builder builder = buildNotification();
        Intent intent = new Intent( getContext(), LauncherActivity.class );
        // The request code comes from uptime truncated to int, so successive notifications usually
        // get different PendingIntents; FLAG_UPDATE_CURRENT updates any matching one.
        PendingIntent pendingIntent = PendingIntent.getActivity( getContext(), (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT );
        builder.setContentIntent( pendingIntent );
        // The same id, 1, is passed for every push shown.
        NotificationHelper.show( getContext(), 1, builder.build() );
    }
}
