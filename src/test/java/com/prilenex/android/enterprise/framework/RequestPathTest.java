package com.prilenex.android.enterprise.framework;

import com.prilenex.android.enterprise.StandInTestSupport;
import com.prilenex.android.enterprise.business.entity.CheckUpdateData;
import com.prilenex.android.enterprise.business.main.UpdateContract;
import com.prilenex.android.enterprise.business.main.UpdatePresenter;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.util.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import im.yangqiang.android.http.RequestManager;
import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestPathTest extends StandInTestSupport {

    static class UpdateView implements UpdateContract.UpdateView {
        CheckUpdateData update;
        boolean error;

        public void showUpdate(CheckUpdateData updateData) { update = updateData; }
        public void showUpdateError() { error = true; }
        public void showToastRes(int res) { }
        public void showToast(String msg) { }
        public void showLoading(int drawableRes, String text) { }
        public void dismissLoading() { }
    }

    private UpdateView check() {
        final UpdateView view = new UpdateView();
        new UpdatePresenter(RuntimeEnvironment.getApplication(), view).checkUpdate();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return view.update != null || view.error; }
        });
        return view;
    }

    @Test
    public void newerVersionReachesTheView() {
        server.setNewestVersion(99, "9.9", true);
        UpdateView view = check();
        assertEquals(1, view.update.getIsNewVersion());
        assertEquals(1, view.update.getIsForceUpdates());
        assertTrue(view.update.getUrl().length() > 0);
    }

    @Test
    public void noNewerVersionOrServerDownIsAnError() {
        assertEquals(0, check().update.getIsNewVersion());
        server.stop();
        assertTrue(check().error);
    }

    @Test
    public void tamperedRequestIsRefused() {
        Map<String, String> signed = new AppRequest().getHeaders();
        signed.put("token", "someone-else");
        final String[] body = new String[1];
        RequestManager.getInstance(RuntimeEnvironment.getApplication())
                .request("", UrlConfig.updateUrl + "?invoke=sysVersion&method=getNewestVersion", signed)
                .subscribe(new Action1<String>() {
                    public void call(String s) { body[0] = s; }
                });
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return body[0] != null; }
        });
        assertTrue(body[0], body[0].contains("\"code\":403"));
    }
}
