package com.prilenex.android.enterprise;

import android.os.Looper;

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
        call("?invoke=ssm&method=getSmsCodeByRegist", "phone", phone);
        User user = call("?method=regist&invoke=user", "phone", phone, "code", server.smsCode(phone),
                "name", "测试用户", "password", "secret1");
        ContextApplication.getInstance().getUserManager().saveUser(user);
        return user;
    }

    private User call(String query, String... params) {
        AppRequest request = new AppRequest();
        request.setUrl(UrlConfig.buildAppUrl(query));
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        request.setParams(map);
        final User[] result = new User[1];
        final boolean[] done = new boolean[1];
        new BasePresenter<>(ContextApplication.getInstance(), null).request(0, request, new TypedCallback<User>(User.class) {
            @Override
            public void onSuccess(int code, String msg, User data) {
                result[0] = data;
                done[0] = true;
            }

            @Override
            public void onFailure(int code, Throwable error) {
                done[0] = true;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return done[0]; }
        });
        return result[0];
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
