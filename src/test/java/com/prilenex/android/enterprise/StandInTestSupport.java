/*
 * Base class for Robolectric tests that talk to a local HTTP server. Before each test it starts a
 * StandInServer on a loopback port, or uses the URL in the standin.url system property, and points
 * UrlConfig at it; after the test it stops any server it started. signUp drives the app's own
 * SMS-code and registration requests through api() and stores the result as the logged-in user.
 * api() and the view helpers rely on waitFor. It alternates sleeping with draining the main
 * looper, because replies are produced on other threads but delivered through that looper.
 */
package com.prilenex.android.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.core.ContextApplication;
import com.prilenex.android.enterprise.core.User;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in on a loopback port for each test and points the app's UrlConfig at it.
 */
public abstract class StandInTestSupport {
    /**
     * Stays null when standin.url is set, so stopServer skips it; signUp reads SMS codes from it
     * and so needs a started server.
     */
    protected StandInServer server;

    /** -Dstandin.url=… points the app at a stand-in already running there instead. */
    @Before
    public void startServer() {
        String url = System.getProperty("standin.url", "");
        if (url.isEmpty()) {
            // Port 0 lets the system pick a free port, and baseUrl reports the chosen one.
            server = StandInServer.start("127.0.0.1", 0);
            url = server.baseUrl();
        }
        // The default, update and current base URLs all go to the same host, so no request in the
        // test goes elsewhere.
        UrlConfig.defaultBaseUrl = url;
        UrlConfig.updateUrl = url + "/admin/sys/web.do";
        UrlConfig.setBaseUrl(url);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Registers a user on the stand-in through the app's request path and stores it as logged in. */
    protected User signUp(String phone) {
        // Registration reads back the code the server issued for this phone, so this request must
        // come first.
        api("?invoke=ssm&method=getSmsCodeByRegist", "phone", phone);
        // The registration reply's data is mapped straight onto User.
        User user = new Gson().fromJson(api("?method=regist&invoke=user", "phone", phone,
                "code", server.smsCode(phone), "name", "测试用户", "password", "secret1"), User.class);
        ContextApplication.getInstance().getUserManager().saveUser(user);
        return user;
    }

    /** Sends one signed request through the app's request path and returns its data; a non-zero code fails the test. */
    public static JsonElement api(String query, String... params) {
        AppRequest request = new AppRequest();
        request.setUrl(UrlConfig.buildAppUrl(query));
        Map<String, String> map = new HashMap<>();
        // params alternate key and value: ("phone", p, "code", c) gives two entries. An odd count
        // throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        request.setParams(map);
        // reply[0] holds the outcome text and reply[1] the data; an array lets the anonymous
        // callback write into a final local.
        final Object[] reply = new Object[2];
        new BasePresenter<>(ContextApplication.getInstance(), null).request(0, request, new TypedCallback<JsonElement>(JsonElement.class) {
            @Override
            public void onSuccess(int code, String msg, JsonElement data) {
                // Code 0 gives "ok"; code 3 with msg "bad" gives "3 bad", which fails the
                // assertion below.
                reply[0] = code == 0 ? "ok" : code + " " + msg;
                reply[1] = data;
            }

            @Override
            public void onFailure(int code, Throwable error) {
                reply[0] = "failed " + error;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return reply[0] != null; }
        });
        // The query is the assertion message, so a failure names the call that failed.
        assertEquals(query, "ok", reply[0]);
        return (JsonElement) reply[1];
    }

    /** Text of the latest toast, plain or with the app's icon layout. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        // Toasts with the app's custom view keep their text in R.id.toast_text; otherwise the
        // shadow's recorded text is used.
        TextView text = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.toast_text);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    public static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return text.equals(toast()); }
        });
    }

    /** The next screen the activity starts, once it has started one. */
    public static Intent next(final Activity activity) {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            // getNextStartedActivity removes the intent from the shadow's queue, so it is kept in
            // started[0] for the return; another call would give the next one.
            public Boolean call() { return (started[0] = shadowOf(activity).getNextStartedActivity()) != null; }
        });
        return started[0];
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Scrolls the row into view and returns its view. */
    public static View row(RecyclerView rows, int position) {
        // RecyclerView only binds rows near the screen; scrolling and idling create the holder
        // before it is looked up.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Volley answers on its own threads and delivers on the main looper: run it until done. */
    public static void waitFor(Callable<Boolean> condition) {
        // Ten-second deadline measured from the first check.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                // Sleeping gives background threads time to answer; idling then runs the callbacks
                // they posted to the main looper.
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            // Exceptions from the condition or the sleep are wrapped. The AssertionError from fail
            // is an Error, not an Exception, so it passes through unchanged.
            throw new AssertionError(e);
        }
    }
}
