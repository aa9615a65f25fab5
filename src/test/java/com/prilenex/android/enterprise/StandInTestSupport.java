package com.prilenex.android.enterprise;

import android.os.Looper;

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
    protected StandInServer server;

    /** -Dstandin.url=… points the app at a stand-in already running there instead. */
    @Before
    public void startServer() {
        String url = System.getProperty("standin.url", "");
        if (url.isEmpty()) {
            server = StandInServer.start("127.0.0.1", 0);
            url = server.baseUrl();
        }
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
        api("?invoke=ssm&method=getSmsCodeByRegist", "phone", phone);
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
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        request.setParams(map);
        final Object[] reply = new Object[2];
        new BasePresenter<>(ContextApplication.getInstance(), null).request(0, request, new TypedCallback<JsonElement>(JsonElement.class) {
            @Override
            public void onSuccess(int code, String msg, JsonElement data) {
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
        assertEquals(query, "ok", reply[0]);
        return (JsonElement) reply[1];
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
