package com.prilenex.android.notification.callback.push;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.aa;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.jpush.push.PushEntity;
import com.prilenex.android.notification.NotificationHelper;
import com.prilenex.android.notification.NotificationSender;
import com.prilenex.android.notification.callback.Callback;

public abstract class PushNotification implements Callback
{
    private Context context;
    private PushEntity entity;

    public PushNotification(Context context, PushEntity entity)
    {
        this.context = context;
        this.entity = entity;
    }

    @Override
    public void onComplete()
    {
        show(1, buildNotification().a());
    }

    protected void show(int nid, Notification build)
    {
        NotificationSender.show(getContext(), nid, build);
    }

    public Context getContext()
    {
        return context;
    }

    protected aa.d_2 buildNotification()
    {
        aa.d_2 builder = NotificationHelper.create(context);
        builder.b(entity.getMessage());
        builder.a(entity.getTitle());
        builder.c(entity.getTitle());
        builder.a(R.drawable.ic_stat_notfy);
        return builder;
    }
}
