/*
 * The base for notifications built from a PushEntity. When its Callback completes,
 * buildNotification fills a NotificationHelper builder with the entity's title, message and ticker
 * and the app's small icon. show then posts the result through NotificationHelper.
 */
package com.prilenex.android.notification.callback.push;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.jpush.push.PushEntity;
import com.prilenex.android.notification.NotificationHelper;
import com.prilenex.android.notification.callback.Callback;

public abstract class BasePushNotification implements Callback
{
    private Context context;
    private PushEntity entity;

    public BasePushNotification(Context context, PushEntity entity)
    {
        this.context = context;
        this.entity = entity;
    }

    @Override
    public void onComplete()
    {
        // Every notification is posted under id 1; a subclass that needs its own id overrides show
        // or onComplete.
        show(1, buildNotification().build());
    }

    protected void show(int nid, Notification build)
    {
        NotificationHelper.show(getContext(), nid, build);
    }

    public Context getContext()
    {
        return context;
    }

    /**
     * Subclasses can call super and add to the returned builder before it is built.
     */
    protected NotificationCompat.Builder buildNotification()
    {
        NotificationCompat.Builder builder = NotificationHelper.create(context);
        builder.setContentText(entity.getMessage());
        builder.setContentTitle(entity.getTitle());
        builder.setTicker(entity.getTitle());
        builder.setSmallIcon(R.drawable.ic_stat_notfy);
        return builder;
    }
}
