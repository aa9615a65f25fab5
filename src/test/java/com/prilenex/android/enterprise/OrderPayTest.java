package com.prilenex.android.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.prilenex.android.enterprise.business.order.NewOrderPrepareActivity;
import com.prilenex.android.enterprise.business.order.pay.OrderPayActivity;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.core.ContextApplication;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bookkeeping orders, the order screens and payment, run against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest extends StandInTestSupport {

    @After
    public void unpaid() {
        PayTask.setPaid(false);
        WXAPIFactory.setPaid(false);
    }

    /** A signed request through the app's request path; returns the envelope's data (null unless code 0). */
    private JsonElement api(String query, String... params) {
        AppRequest request = new AppRequest();
        request.setUrl(UrlConfig.buildAppUrl(query));
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        request.setParams(map);
        final JsonElement[] result = new JsonElement[1];
        final boolean[] done = new boolean[1];
        new BasePresenter<>(ContextApplication.getInstance(), null).request(0, request, new TypedCallback<JsonElement>(JsonElement.class) {
            @Override
            public void onSuccess(int code, String msg, JsonElement data) {
                result[0] = code == 0 ? data : null;
                done[0] = true;
            }

            @Override
            public void onFailure(int code, Throwable error) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return result[0];
    }

    /** A signed-in user with one company who follows one online accountant (A1002, 300元 a month). */
    private String customer(String phone) {
        signUp(phone);
        String companyId = api("?invoke=company&method=addCom", "name", "蓉城商贸有限公司", "taxcode", "91510100MA6C" + phone.substring(7),
                "taxtype", "1", "trade", "1", "prov", "510000", "city", "510100", "county", "510107", "address", "天府大道100号")
                .getAsJsonObject().get("id").getAsString();
        api("?invoke=accountant&method=attAcc", "accid", "A1002", "type", "1");
        return companyId;
    }

    /** A bookkeeping order placed through the order API; paid on the stand-in when asked. */
    private String order(String companyId, String start, int months, boolean paid) {
        String id = api("?invoke=order&method=doOrderForBookkeeping", "accId", "A1002", "companyId", companyId,
                "orderCount", String.valueOf(months), "datetime", start).getAsJsonObject().get("orderId").getAsString();
        if (paid) {
            server.markOrderPaid(id);
        }
        return id;
    }

    /** Waits for the next activity the screen starts. */
    private static Intent next(Activity activity) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeBookkeepingOrderIsSubmittedAndPaymentStarts() {
        String companyId = customer("13900001001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.create_order).performClick();
        Intent carousel = next(main);
        assertEquals(NewOrderPrepareActivity.class.getName(), carousel.getComponent().getClassName());
        NewOrderPrepareActivity prepare = Robolectric.buildActivity(NewOrderPrepareActivity.class, carousel).setup().get();
        prepare.findViewById(R.id.btn_next).performClick();
        Intent confirm = shadowOf(prepare).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), confirm.getComponent().getClassName());

        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, confirm).setup().get();
        assertTrue(text(pay, R.id.text_account_name).contains("李明"));
        assertTrue(text(pay, R.id.text_company_name).contains("蓉城商贸有限公司"));
        assertEquals("6个月", text(pay, R.id.text_service_time));
        assertTrue(text(pay, R.id.cost_money).contains("1800.00"));
        pay.findViewById(R.id.pay_now).performClick();
        waitForToast(pay.getString(R.string.toast_pay_error));
        List<String> orders = server.orderIds("13900001001");
        assertEquals(1, orders.size());
        assertFalse(server.orderPaid(orders.get(0)));
    }
}
