package com.prilenex.android.notification;

import android.content.Context;
import android.support.v4.app.aa;

import com.prilenex.android.enterprise.R;

public class NotificationHelper
{
    public static aa.d_2 create(Context context)
    {
        aa.d_2 builder = new aa.d_2(context);
        builder.a(true);
        builder.b(-1);
        builder.a(R.drawable.ic_stat_notfy);
        return builder;
    }
}
