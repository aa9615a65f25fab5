package com.prilenex.android.enterprise;

import android.os.Looper;

import com.prilenex.android.enterprise.util.UrlConfig;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in on a loopback port for each test and points the app's UrlConfig at it.
 */
public abstract class StandInTestSupport {
    protected StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start("127.0.0.1", 0);
        UrlConfig.defaultBaseUrl = server.baseUrl();
        UrlConfig.updateUrl = server.baseUrl() + "/admin/sys/web.do";
        UrlConfig.setBaseUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Volley answers on its own threads and delivers on the main looper: run it until done. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
