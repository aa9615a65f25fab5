/*
 * Application subclass that stores itself as a static instance, owns the single UserManager and
 * wires the push listener at startup. initPush depends on the pushManager created in onCreate, so
 * it must run after onCreate.
 */
package com.prilenex.android.enterprise.core;

import com.prilenex.android.enterprise.service.push.PushManager;
import com.prilenex.android.framework.core.BaseApplication;
import com.prilenex.android.jpush.JPushManager;
import com.prilenex.android.pay.channel.PayManager;

import im.yangqiang.android.log.LogManager;

public class ContextApplication extends BaseApplication {
    private static ContextApplication instance;


    /**
     * Returns null until onCreate has run.
     */
    public static ContextApplication getInstance() {
        return instance;
    }

    private UserManager userManager = new UserManager();


    public void initPush() {
        JPushManager.init( this, false );
        pushManager.registerPush();
    }

    private PushManager pushManager;

    public UserManager getUserManager() {
        return userManager;
    }

    public User getLoginUser() {
        return userManager.getUser();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after super.onCreate so that AppRequest and PushManager can reach the user
        // manager.
        instance = this;
        LogManager.setEnabled( true );
        PayManager.loadKeys( this );
        pushManager = new PushManager( this );
        JPushManager.addObserver( pushManager );
    }

}
