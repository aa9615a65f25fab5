/*
 * Robolectric tests for the ordering and payment flows: bookkeeping orders from the home carousel
 * and from the prepare screen, payment through PayTask or WXAPIFactory, the order list, detail and
 * web page with its JavaScript bridge, express delivery quotes, the monthly financial report and
 * the service list. Helpers create users, companies, follows and orders through the same API the
 * app calls; the tests then drive the activities and compare the screens with what the server
 * reports. PayTask and WXAPIFactory hold a static paid flag that tests set, and unpaid() clears
 * both after each test so that a successful payment cannot carry over to the next.
 */
package com.prilenex.android.enterprise;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.business.company.FillAddressActivity;
import com.prilenex.android.enterprise.business.entity.FinancialData;
import com.prilenex.android.enterprise.business.entity.NewPrepareAccountData;
import com.prilenex.android.enterprise.business.financial.FinancialActivity;
import com.prilenex.android.enterprise.business.financial.FinancialFragment;
import com.prilenex.android.enterprise.business.main.NormalWebviewActivity;
import com.prilenex.android.enterprise.business.myService.MyServiceActivity;
import com.prilenex.android.enterprise.business.order.MyOrderActivity;
import com.prilenex.android.enterprise.business.order.NewOrderPrepareActivity;
import com.prilenex.android.enterprise.business.order.OrderWebViewActivity;
import com.prilenex.android.enterprise.business.order.PrepareOrderActivity;
import com.prilenex.android.enterprise.business.order.SelectAccountActivity;
import com.prilenex.android.enterprise.business.order.SelectCompanyActivity;
import com.prilenex.android.enterprise.business.order.detail.OrderDetailActivity;
import com.prilenex.android.enterprise.business.order.pay.OrderPayActivity;
import com.prilenex.android.enterprise.business.order.webbridge.OrderActionBridge;
import com.prilenex.android.enterprise.business.send.FastSendPayActivity;
import com.prilenex.android.money.MoneyFormat;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bookkeeping orders, the order screens, express delivery, payment, reports and services against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest extends StandInTestSupport {

    @After
    public void unpaid() {
        PayTask.setPaid(false);
        WXAPIFactory.setPaid(false);
    }

    // ---------------------------------------------------------------- data through the app's request path


    private String company(String name, String taxcode, String city, String county, String address) {
        // Adds a company for the signed-in user with fixed taxtype, trade and province codes, and
        // returns the new company's id from the reply.
        return api("?invoke=company&method=addCom", "name", name, "taxcode", taxcode, "taxtype", "1", "trade", "1",
                "prov", "510000", "city", city, "county", county, "address", address).getAsJsonObject().get("id").getAsString();
    }

    /** A signed-in user with one company in 成都 who follows one online accountant (A1002 李明, 300元 a month). */
    private String customer(String phone) {
        signUp(phone);
        api("?invoke=accountant&method=attAcc", "accid", "A1002", "type", "1");
        // The tax code is made unique per phone by appending everything from index 7 on, for
        // example 13900001001 gives 1001, so two customers never share one.
        return company("蓉城商贸有限公司", "91510100MA6C" + phone.substring(7), "510100", "510107", "天府大道100号");
    }

    /** A bookkeeping order placed through the order API, paid on the stand-in when asked. */
    private String order(String companyId, String accId, String start, int months, boolean paid) {
        // orderCount is the number of months and datetime is the start month as yyyy-MM; the
        // orderId from the reply is the key the server helpers take.
        String id = api("?invoke=order&method=doOrderForBookkeeping", "accId", accId, "companyId", companyId,
                "orderCount", String.valueOf(months), "datetime", start).getAsJsonObject().get("orderId").getAsString();
        if (paid) {
            // Marked paid on the server directly, without going through any payment screen.
            server.markOrderPaid(id);
        }
        return id;
    }

    private static String month(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        // Calendar months are zero-based, hence the +1; an offset of -1 in January gives the
        // previous year with month 12.
        return String.format("%04d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    /** What the carousel hands to the confirm screen: the followed accountant under "data". */
    private Intent confirmIntent() {
        // Reads the followed accountants from the API and puts the first into the parcel under
        // data; this needs at least one follow, which customer() creates.
        ArrayList<NewPrepareAccountData> accounts = new Gson().fromJson(api("?invoke=accountant&method=getAttAcc"),
                new TypeToken<ArrayList<NewPrepareAccountData>>() {}.getType());
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", accounts.get(0));
        return new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class).putExtras(bundle);
    }

    // ---------------------------------------------------------------- screens

    private static int rowCount(RecyclerView rows) {
        // Returns -1 while there is no adapter, so a wait on a count cannot succeed early on a
        // list that has not loaded.
        return rows.getAdapter() == null ? -1 : rows.getAdapter().getItemCount();
    }

    /** From the top, a fling to the bottom of the list that comes to rest there. */
    private static void scrollToEnd(RecyclerView rows) {
        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Jumping to the top and idling first gives the smooth scroll a fixed starting point;
        // three seconds of looper time let it settle at the end, where the tests then expect an
        // extra page to load.
        rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Taps an option of the action sheet on screen. */
    private static void pickOption(int position) {
        // Takes the application's most recent popup, so this fails if the expected sheet is not
        // the last one shown.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        ((ViewGroup) sheet.getContentView()).getChildAt(position).performClick();
    }

    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The most recent dialog may be a framework or a support AlertDialog; both are handled,
        // and the looper is idled so that the button's listener runs before this returns.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's JavaScript calls the bridge on the WebView's own thread. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // The call runs on a separate thread that is joined, as a page's bridge call would run off
        // the main thread; idling afterwards runs whatever it posted to the main looper.
        Thread js = new Thread(call);
        js.start();
        js.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---------------------------------------------------------------- order from home, payment

    @Test
    public void homeBookkeepingOrderIsSubmittedAndPaymentStarts() {
        customer("13900001001");
        company("锦城科技有限公司", "91510100MA7D0001", "510100", "510104", "红星路二段8号");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.create_order).performClick();
        Intent carousel = next(main);
        assertEquals(NewOrderPrepareActivity.class.getName(), carousel.getComponent().getClassName());
        // A carousel started without the home screen's extras shows no accountant cards, which
        // checks the empty case before the real intent is used.
        NewOrderPrepareActivity empty = Robolectric.buildActivity(NewOrderPrepareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewOrderPrepareActivity.class)).setup().get();
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.layout_scroll_container)).getChildCount());
        NewOrderPrepareActivity prepare = Robolectric.buildActivity(NewOrderPrepareActivity.class, carousel).setup().get();
        assertEquals("李明", text(prepare, R.id.text_account_name));
        prepare.findViewById(R.id.btn_next).performClick();
        Intent confirm = shadowOf(prepare).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), confirm.getComponent().getClassName());

        // The confirm screen starts with the first company and six months at 300 a month, which is
        // 1800.00.
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, confirm).setup().get();
        assertTrue(text(pay, R.id.text_company_name).contains("蓉城商贸有限公司"));
        assertEquals("6个月", text(pay, R.id.text_service_time));
        assertTrue(text(pay, R.id.cost_money).contains("1800.00"));
        pay.findViewById(R.id.layout_company_data).performClick();
        Intent pickCompany = shadowOf(pay).getNextStartedActivity();
        SelectCompanyActivity companies = Robolectric.buildActivity(SelectCompanyActivity.class, pickCompany).setup().get();
        RecyclerView companyRows = (RecyclerView) companies.findViewById(R.id.re_select_company);
        waitFor(() -> rowCount(companyRows) == 2);
        // Tapping the second company row sets the picker's result, which is then delivered by
        // hand.
        row(companyRows, 1).performClick();
        shadowOf(pay).receiveResult(pickCompany, shadowOf(companies).getResultCode(), shadowOf(companies).getResultIntent());
        assertTrue(text(pay, R.id.text_company_name).contains("锦城科技有限公司"));
        pay.findViewById(R.id.layout_start_month).performClick();
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.add(Calendar.MONTH, 1);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), 1);
        confirmDialog();
        // The screen shows the year and the one-based month joined by an em dash.
        assertEquals(start.get(Calendar.YEAR) + "—" + (start.get(Calendar.MONTH) + 1), text(pay, R.id.text_start_month));
        pay.findViewById(R.id.layout_service_time).performClick();
        // Option 2 of the service-length sheet is twelve months, so the cost is 12 × 300 =
        // 3600.00.
        pickOption(2);
        assertEquals("12个月", text(pay, R.id.text_service_time));
        assertTrue(text(pay, R.id.cost_money).contains("3600.00"));

        // With no paid flag set, payment fails with toast_pay_error, yet the order has already
        // been created on the server as unpaid.
        pay.findViewById(R.id.pay_now).performClick();
        waitForToast(pay.getString(R.string.toast_pay_error));
        List<String> orders = server.orderIds("13900001001");
        assertEquals(1, orders.size());
        assertFalse(server.orderPaid(orders.get(0)));
        // The newest order's title and price come from the order list API; the price has a
        // currency sign and two decimals.
        JsonObject placed = api("?invoke=order&method=getOrders", "lastId", "", "count", "1").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("代理记账 · 12个月服务", placed.get("title").getAsString());
        assertEquals("￥3600.00", placed.get("priceStr").getAsString());
        server.markOrderPaid(orders.get(0));
        JsonObject service = api("?invoke=service&method=getServices", "lastId", "0", "count", "1").getAsJsonArray().get(0)
                .getAsJsonObject().getAsJsonObject("obj");
        // Once paid, the order becomes a service that starts next month for the company picked on
        // screen.
        assertTrue(service.get("startTime").getAsString().startsWith(month(1)));
        assertEquals("代理记账 · 锦城科技有限公司", service.get("contentTitle").getAsString());
    }

    @Test
    public void paymentAnswersDecideTheOrderAndTheFlow() {
        customer("13900001002");
        OrderPayActivity wechat = Robolectric.buildActivity(OrderPayActivity.class, confirmIntent()).setup().get();
        wechat.findViewById(R.id.wepay_layout).performClick();
        wechat.findViewById(R.id.pay_now).performClick();
        // With WXAPIFactory unpaid, the wepay path reports failure and keeps the screen open; the
        // failed order is then deleted.
        waitForToast(wechat.getString(R.string.toast_pay_error));
        assertFalse(wechat.isFinishing());
        api("?invoke=order&method=deleteOrder", "orderId", server.orderIds("13900001002").get(0));

        // Setting the static flag makes the next wepay payment succeed, finish the screen and mark
        // the newest order paid.
        WXAPIFactory.setPaid(true);
        wechat = Robolectric.buildActivity(OrderPayActivity.class, confirmIntent()).setup().get();
        wechat.findViewById(R.id.wepay_layout).performClick();
        wechat.findViewById(R.id.pay_now).performClick();
        waitForToast(wechat.getString(R.string.toast_pay_success));
        assertTrue(wechat.isFinishing());
        assertTrue(server.orderPaid(server.orderIds("13900001002").get(0)));

        PayTask.setPaid(true);
        // Both flags are set now; resetting ShadowToast clears the earlier success toast, so the
        // wait below can match only this payment's toast.
        ShadowToast.reset();
        OrderPayActivity alipay = Robolectric.buildActivity(OrderPayActivity.class, confirmIntent()).setup().get();
        alipay.findViewById(R.id.pay_now).performClick();
        waitForToast(alipay.getString(R.string.toast_pay_success));
        assertTrue(alipay.isFinishing());
        // The deleted order still counts, so there are three ids: the deleted one and the two paid
        // orders.
        assertEquals(3, server.orderIds("13900001002").size());
        assertTrue(server.orderPaid(server.orderIds("13900001002").get(0)));

        ShadowToast.reset();
        FastSendPayActivity send = Robolectric.buildActivity(FastSendPayActivity.class,
                expressIntent(server.orderIds("13900001002").get(1))).setup().get();
        waitFor(() -> text(send, R.id.cost_money).contains("元"));
        send.findViewById(R.id.wepay_layout).performClick();
        send.findViewById(R.id.pay_now).performClick();
        waitForToast(send.getString(R.string.toast_pay_success));
        assertTrue(send.isFinishing());
        assertEquals(4, server.orderIds("13900001002").size());
        assertTrue(server.orderPaid(server.orderIds("13900001002").get(0)));
    }

    @Test
    public void submitErrorsTellAnExistingOrderFromAFailure() {
        String companyId = customer("13900001003");
        // An unpaid order for the same company and accountant already exists, so submitting shows
        // a dialog instead of placing a second order, and confirming it opens MyOrderActivity.
        order(companyId, "A1002", month(0), 3, false);
        Intent confirm = confirmIntent();
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, confirm).setup().get();
        pay.findViewById(R.id.pay_now).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        confirmDialog();
        assertEquals(MyOrderActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pay.isFinishing());
        assertEquals(1, server.orderIds("13900001003").size());

        // The order id of the reply before stays with the screen: a later error is a failure.
        OrderPayActivity again = Robolectric.buildActivity(OrderPayActivity.class, confirm).setup().get();
        again.findViewById(R.id.pay_now).performClick();
        // The second screen reuses the same intent; its first submission again gets the
        // existing-order dialog, which is dismissed rather than confirmed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // With the token expired, the next submission fails, and it shows create_order_failed
        // while the screen stays open.
        server.expireToken(server.token("13900001003"));
        again.findViewById(R.id.pay_now).performClick();
        waitForToast(again.getString(R.string.create_order_failed));
        assertFalse(again.isFinishing());
    }

    @Test
    public void moneyRoundsBetweenYuanAndFen() {
        // toFen turns yuan into a whole number of fen as a string, for example 19.99 into 1999 and
        // the double 1800.0 into 180000, where a plain multiply and truncate would give 1998 for
        // 19.99; toYuan divides back with two decimals, so 5 fen is 0.05.
        assertEquals("29", MoneyFormat.toFen("0.29"));
        assertEquals("1999", MoneyFormat.toFen("19.99"));
        assertEquals("180000", MoneyFormat.toFen(1800.0));
        assertEquals("1800.00", MoneyFormat.toYuan("180000"));
        assertEquals("0.05", MoneyFormat.toYuan(5));
    }

    // ---------------------------------------------------------------- my orders, order detail

    @Test
    public void myOrdersPagesRefreshesAndCancelsAndPaysThroughTheOrderPage() throws InterruptedException {
        String companyId = customer("13900001004");
        // Eleven orders and a page of ten: the first load shows ten, and scrolling to the end
        // fetches the eleventh; the unpaid order was placed last and heads the list.
        for (int i = 0; i < 10; i++) {
            order(companyId, "A1002", month(0), 1, true);
        }
        final String unpaid = order(companyId, "A1002", month(0), 6, false);
        MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_my_order);
        waitFor(() -> rowCount(rows) == 10);
        scrollToEnd(rows);
        waitFor(() -> rowCount(rows) == 11);
        View first = row(rows, 0);
        assertEquals("未支付", text(first, R.id.text_status));
        first.performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        String url = page.getStringExtra("url");
        // The row opens the order page with the base URL, the user's token and the order id in the
        // query.
        assertTrue(url, url.startsWith(server.baseUrl() + "/orderInfo.html?token=" + server.token("13900001004")));
        assertTrue(url, url.endsWith("orderId=" + unpaid));

        OrderWebViewActivity web = Robolectric.buildActivity(OrderWebViewActivity.class, page).setup().get();
        android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.webView);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // With checkActivities on, a startActivity that no activity resolves throws; the tel: link
        // must still be claimed by returning true from shouldOverrideUrlLoading.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:4008001234"));
        // The bridge is registered on the WebView under the name native, which the page's
        // JavaScript calls.
        final OrderActionBridge bridge = (OrderActionBridge) shadowOf(view).getJavascriptInterface("native");
        // pay opens the payment sheet, and option 0 fails because no flag is set; deleteOrder asks
        // for confirmation, and the page closes after it.
        fromPage(() -> bridge.pay(unpaid));
        pickOption(0);
        waitForToast(web.getString(R.string.toast_pay_error));
        fromPage(() -> bridge.deleteOrder(unpaid));
        confirmDialog();
        waitFor(web::isFinishing);

        // Refreshing reloads only the first page, so there are ten rows again, with the cancelled
        // order and its cancelled status at the top.
        list.onRefresh();
        waitFor(() -> rowCount(rows) == 10 && "已取消".equals(text(row(rows, 0), R.id.text_status)));

        final String second = order(companyId, "A1002", month(0), 1, false);
        // The same page intent opens the page again; the bridge pays whatever order id it is
        // given, here a new unpaid order, and with PayTask's flag set the page finishes once that
        // order is paid.
        OrderWebViewActivity paying = Robolectric.buildActivity(OrderWebViewActivity.class, page).setup().get();
        final OrderActionBridge payBridge = (OrderActionBridge) shadowOf((android.webkit.WebView) paying.findViewById(R.id.webView)).getJavascriptInterface("native");
        PayTask.setPaid(true);
        fromPage(() -> payBridge.pay(second));
        pickOption(0);
        waitFor(paying::isFinishing);
        assertTrue(server.orderPaid(second));
    }

    @Test
    public void orderDetailShowsTheOrderAndPaysAndCancels() {
        String companyId = customer("13900001005");
        String id = order(companyId, "A1002", month(0), 6, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", id);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        waitFor(() -> "李明".equals(text(detail, R.id.text_name)));
        // Six months at 300 a month is 1800.00 yuan; order numbers begin with BK.
        assertEquals("1800.00元", text(detail, R.id.text_money));
        assertTrue(text(detail, R.id.text_order_id).startsWith("BK"));
        assertEquals("蓉城商贸有限公司", text(detail, R.id.text_company_name));

        // For an unpaid order the status button opens the payment sheet; cancelling asks for
        // confirmation, finishes the screen and leaves the order with status 3 on the server.
        detail.findViewById(R.id.button_status).performClick();
        pickOption(0);
        waitForToast(detail.getString(R.string.toast_pay_error));
        detail.findViewById(R.id.text_cancel_order).performClick();
        confirmDialog();
        waitFor(detail::isFinishing);
        JsonObject order = api("?invoke=order&method=getOrderDetail", "orderId", id).getAsJsonObject().getAsJsonObject("order");
        assertEquals(3, order.get("status").getAsInt());
    }

    // ---------------------------------------------------------------- prepare order

    @Test
    public void prepareOrderPicksCompanyAndAccountantAndHandsThemToPayment() {
        String first = customer("13900001006");
        order(first, "A1002", month(-1), 3, true);
        company("锦城科技有限公司", "91510100MA7D0001", "510100", "510104", "红星路二段8号");
        // The customer now has two companies and two followed accountants, and the one followed
        // second is listed second in the picker.
        api("?invoke=accountant&method=attAcc", "accid", "A1001", "type", "1");

        PrepareOrderActivity prepare = Robolectric.buildActivity(PrepareOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrepareOrderActivity.class)).setup().get();
        waitFor(() -> "李明".equals(text(prepare, R.id.account_name)));
        assertEquals("蓉城商贸有限公司", text(prepare, R.id.account_company));
        // Each add-on service label is its name, a bar, and a price with a currency sign and two
        // decimals.
        assertEquals("上门取票 | ￥50.00", text(prepare, R.id.service_one));
        assertEquals("加急办理 | ￥100.00", text(prepare, R.id.service_two));

        prepare.findViewById(R.id.account_company_select).performClick();
        Intent pickCompany = shadowOf(prepare).getNextStartedActivity();
        SelectCompanyActivity companies = Robolectric.buildActivity(SelectCompanyActivity.class, pickCompany).setup().get();
        RecyclerView companyRows = (RecyclerView) companies.findViewById(R.id.re_select_company);
        waitFor(() -> rowCount(companyRows) == 2);
        row(companyRows, 1).performClick();
        shadowOf(prepare).receiveResult(pickCompany, shadowOf(companies).getResultCode(), shadowOf(companies).getResultIntent());
        assertEquals("锦城科技有限公司", text(prepare, R.id.account_company));

        prepare.findViewById(R.id.more_account_information).performClick();
        Intent pickAccount = shadowOf(prepare).getNextStartedActivity();
        SelectAccountActivity accounts = Robolectric.buildActivity(SelectAccountActivity.class, pickAccount).setup().get();
        RecyclerView accountRows = (RecyclerView) accounts.findViewById(R.id.select_account_recycler);
        waitFor(() -> rowCount(accountRows) == 2);
        assertEquals("您关注了2位会计师", text(accounts, R.id.count_num));
        View wang = row(accountRows, 1);
        assertEquals("王丽华", text(wang, R.id.account_name));
        wang.performClick();
        shadowOf(prepare).receiveResult(pickAccount, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
        assertEquals("王丽华", text(prepare, R.id.account_name));

        // The confirm screen takes the picked accountant and company, and its cost follows the
        // picked accountant, here 3000.00.
        prepare.findViewById(R.id.make_order_now).performClick();
        Intent confirm = shadowOf(prepare).getNextStartedActivity();
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, confirm).setup().get();
        assertTrue(text(pay, R.id.text_account_name).contains("王丽华"));
        assertTrue(text(pay, R.id.text_company_name).contains("锦城科技有限公司"));
        assertTrue(text(pay, R.id.cost_money).contains("3000.00"));
        pay.findViewById(R.id.pay_now).performClick();
        waitForToast(pay.getString(R.string.toast_pay_error));
        // Payment fails, but the order placed records the picked company and accountant.
        JsonObject placed = api("?invoke=order&method=getOrderDetail", "orderId", server.orderIds("13900001006").get(0)).getAsJsonObject();
        assertEquals("锦城科技有限公司", placed.getAsJsonObject("order").get("company").getAsString());
        assertEquals("王丽华", placed.getAsJsonObject("user").get("name").getAsString());
    }

    // ---------------------------------------------------------------- express delivery

    /** What the process screen hands to the express screen for the paid order's pick-up. */
    private Intent expressIntent(String orderId) {
        // Searches the whole message-list reply as text for a native fastSend link with this order
        // id and captures its issOrderNum of capital letters and digits; U90002 is passed as
        // acc_id.
        Matcher link = Pattern.compile("native://fastSend\\?orderId=" + orderId + "&issOrderNum=([A-Z0-9]+)")
                .matcher(api("?invoke=message&method=getBusinessContentList", "messageId", "MA1002", "count", "50", "lastId", "").toString());
        assertTrue(link.find());
        return new Intent(RuntimeEnvironment.getApplication(), FastSendPayActivity.class)
                .putExtra("id", orderId).putExtra("issId", link.group(1)).putExtra("acc_id", "U90002");
    }

    /** Picks an address on the fill-address screen the express screen opened and returns its result there. */
    private static void fillAddress(FastSendPayActivity send, int field, String city, int cityCode, String area, int areaCode, String detail) {
        // Runs the fill-address screen with a hand-made region result (fixed province, result code
        // 6), types the detail line, saves, and delivers the fill result to the express screen by
        // hand.
        send.findViewById(field).performClick();
        Intent opened = shadowOf(send).getNextStartedActivity();
        FillAddressActivity fill = Robolectric.buildActivity(FillAddressActivity.class, opened).setup().get();
        fill.findViewById(R.id.text_select_address).performClick();
        Intent regions = shadowOf(fill).getNextStartedActivity();
        shadowOf(fill).receiveResult(regions, 6, new Intent().putExtra("province", "四川省").putExtra("city", city)
                .putExtra("area", area).putExtra("province_code", 510000).putExtra("city_code", cityCode).putExtra("area_code", areaCode));
        ((EditText) fill.findViewById(R.id.edit_detail_address)).setText(detail);
        fill.findViewById(R.id.text_save).performClick();
        shadowOf(send).receiveResult(opened, shadowOf(fill).getResultCode(), shadowOf(fill).getResultIntent());
    }

    @Test
    public void expressQuotesTheAddressesAndSubmitsToPayment() {
        String companyId = customer("13900001007");
        String paid = order(companyId, "A1002", month(0), 3, true);
        FastSendPayActivity send = Robolectric.buildActivity(FastSendPayActivity.class, expressIntent(paid)).setup().get();
        // A quote has arrived once the cost text contains the yuan sign; the sender and recipient
        // names default to the user's and the accountant's, and the sender address to the company
        // address.
        waitFor(() -> text(send, R.id.cost_money).contains("元"));
        assertEquals("测试用户", text(send, R.id.edit_send_name));
        assertEquals("李明", text(send, R.id.edit_get_name));
        assertTrue(text(send, R.id.text_send_address).contains("成都市 武侯区 天府大道100号"));
        String quote = text(send, R.id.cost_money);

        fillAddress(send, R.id.text_send_address, "成都市", 510100, "成华区", 510108, "建设北路一段6号");
        assertTrue(text(send, R.id.text_send_address).contains("成都市 成华区 建设北路一段6号"));
        // A new sender address brings a new quote, which shows as a changed cost text.
        waitFor(() -> !quote.equals(text(send, R.id.cost_money)));
        String senderQuote = text(send, R.id.cost_money);
        fillAddress(send, R.id.text_get_address, "成都市", 510100, "青羊区", 510105, "东城根上街99号");
        assertTrue(text(send, R.id.text_get_address).contains("成都市 青羊区 东城根上街99号"));
        send.findViewById(R.id.pay_now).performClick();
        // Pay pressed before the new recipient quote has arrived is refused with the quote-failed
        // toast; the new quote follows.
        assertEquals("闪送计费失败，请重新填写地址", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !senderQuote.equals(text(send, R.id.cost_money)));

        send.findViewById(R.id.pay_now).performClick();
        // Paying the quoted delivery adds a second order, the express one, whose price without its
        // leading currency sign appears in the on-screen cost.
        waitForToast(send.getString(R.string.toast_pay_error));
        List<String> orders = server.orderIds("13900001007");
        assertEquals(2, orders.size());
        JsonObject express = api("?invoke=order&method=getOrderDetail", "orderId", orders.get(0)).getAsJsonObject().getAsJsonObject("order");
        assertEquals("同城闪送寄送票据", express.get("serviceContent").getAsString());
        assertTrue(text(send, R.id.cost_money).contains(api("?invoke=order&method=getOrders", "lastId", "", "count", "1")
                .getAsJsonArray().get(0).getAsJsonObject().get("priceStr").getAsString().substring(1)));
    }

    @Test
    public void expressNamesEachMissingField() {
        signUp("13900001008");
        api("?invoke=accountant&method=attAcc", "accid", "A1002", "type", "1");
        String companyId = company("绵州商贸有限公司", "91510700MA6C0001", "510700", "510703", "临园路东段1号");
        FastSendPayActivity send = Robolectric.buildActivity(FastSendPayActivity.class,
                expressIntent(order(companyId, "A1002", month(0), 3, true))).setup().get();
        // The company is in a different city, so the first quote is refused with the
        // same-city-only toast, and paying is refused as well.
        waitForToast("闪送仅支持同城寄送，请修改寄件地址");
        send.findViewById(R.id.pay_now).performClick();
        assertEquals("闪送计费失败，请重新填写地址", ShadowToast.getTextOfLatestToast());

        fillAddress(send, R.id.text_send_address, "成都市", 510100, "锦江区", 510104, "春熙路1号");
        // The wait rules out a zero cost, so it passes only on a real quote for the new sender
        // address.
        waitFor(() -> text(send, R.id.cost_money).contains("元") && !text(send, R.id.cost_money).contains(" 0.00元"));
        // Each required contact field is cleared in turn, pay must name that field, and the field
        // is then restored so the next round fails only on its own field.
        int[] fields = {R.id.edit_send_name, R.id.edit_send_phone, R.id.edit_get_name, R.id.edit_get_phone};
        String[] messages = {"寄件人姓名不能为空", "寄件人电话号码不能为空", "收件人姓名不能为空", "收件人电话号码不能为空"};
        for (int i = 0; i < fields.length; i++) {
            EditText field = (EditText) send.findViewById(fields[i]);
            String kept = field.getText().toString();
            field.setText("");
            send.findViewById(R.id.pay_now).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            field.setText(kept);
        }
        // Only the paid bookkeeping order exists; none of the refused express payments created an
        // order.
        assertEquals(1, server.orderIds("13900001008").size());
    }

    // ---------------------------------------------------------------- financial report, my services

    private static FinancialFragment page(FinancialActivity activity, int month) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The month argument is kept as a string; null is returned while the pager has not
            // created that month's page.
            if (f instanceof FinancialFragment && String.valueOf(month).equals(f.getArguments().getString("month"))) {
                return (FinancialFragment) f;
            }
        }
        return null;
    }

    private static int state(FinancialFragment page) {
        // Returns -1 while there is no page or view, so waits keep polling instead of throwing.
        return page == null || page.getView() == null ? -1 : ((FullRelativeLayout) page.getView().findViewById(R.id.layout_all_content)).getState();
    }

    @Test
    public void financialReportShowsLastMonthsTaxesAndItsStates() {
        String companyId = customer("13900001009");
        // One paid order that starts last month gives the report data for that month only.
        order(companyId, "A1002", month(-1), 1, true);
        FinancialActivity report = Robolectric.buildActivity(FinancialActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) report.findViewById(R.id.tab_month)).getChildAt(0);
        assertEquals(12, tabs.getChildCount());
        // Calendar months are zero-based, so MONTH alone is last month's one-based number; in
        // January it is 0, and last month is 12.
        int last = Calendar.getInstance().get(Calendar.MONTH) == 0 ? 12 : Calendar.getInstance().get(Calendar.MONTH);
        ViewPager pager = (ViewPager) report.findViewById(R.id.view_pager);
        // Tabs and pages are indexed from 0 for month 1, so last month sits at index last - 1.
        assertEquals(last - 1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(last - 1).isSelected());
        assertEquals(last + "月", ((TextView) tabs.getChildAt(last - 1)).getText().toString());

        waitFor(() -> state(page(report, last)) == FullRelativeLayout.STATE_CONTENT);
        View shown = page(report, last).getView();
        RecyclerView rows = (RecyclerView) shown.findViewById(R.id.recycle_financial);
        assertEquals(3, rowCount(rows));
        // Adds the three taxes as rounded whole fen, so the sum compares exactly with the screen's
        // two-decimal total.
        long fen = 0;
        for (int i = 0; i < 3; i++) {
            fen += Math.round(Double.parseDouble(text(row(rows, i), R.id.text_tax_base)) * 100);
        }
        assertEquals("增值税", text(row(rows, 0), R.id.text_tax_type));
        assertEquals(String.format("税额合计：%d.%02d", fen / 100, fen % 100), text(shown, R.id.text_all_money));
        // The following month, or 11 when last is 12, has no data and must show the empty state.
        int neighbour = last == 12 ? 11 : last + 1;
        waitFor(() -> state(page(report, neighbour)) == FullRelativeLayout.STATE_EMPTY);
        // These taxes add up to 19460.749999999996 as doubles: the total shows to the fen.
        FinancialData[] taxes = new Gson().fromJson("[{\"tax\":11525.41},{\"tax\":1383.05},{\"tax\":2216.43},"
                + "{\"tax\":2983.39},{\"tax\":358.01},{\"tax\":994.46}]", FinancialData[].class);
        // Feeding these six taxes straight to that page checks that the total is rounded to
        // 19460.75 and not cut off at 19460.74.
        page(report, neighbour).showFinancialData(new ArrayList<>(Arrays.asList(taxes)));
        assertEquals("税额合计：19460.75", text(page(report, neighbour).getView(), R.id.text_all_money));

        shown.findViewById(R.id.layout_detail).performClick();
        Intent detail = shadowOf(report).getNextStartedActivity();
        assertEquals(NormalWebviewActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("url").contains("/reportInfo.html?token=" + server.token("13900001009")));
        assertTrue(detail.getStringExtra("url").endsWith("&companyId=" + companyId));

        server.stop();
        // With the server stopped, month 1 or 12, whichever is farther from last month, is opened
        // so that its page loads now and fails with the network state and toast.
        int far = last > 6 ? 1 : 12;
        tabs.getChildAt(far - 1).performClick();
        waitFor(() -> state(page(report, far)) == FullRelativeLayout.STATE_NETWORK);
        assertEquals(report.getString(R.string.toast_network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myServicesPageRefreshColourTheMonthsAndOpenTheServicePage() {
        String companyId = customer("13900001010");
        // Eleven paid three-month orders starting last month are more than one page of ten, so the
        // eleventh appears only after scrolling to the end.
        for (int i = 0; i < 11; i++) {
            order(companyId, "A1002", month(-1), 3, true);
        }
        MyServiceActivity services = Robolectric.buildActivity(MyServiceActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) services.findViewById(R.id.recycler_service);
        waitFor(() -> rowCount(rows) == 10);
        scrollToEnd(rows);
        waitFor(() -> rowCount(rows) == 11);

        View first = row(rows, 0);
        assertEquals("李明", text(first, R.id.text_account_name));
        assertEquals("中级会计师", text(first, R.id.text_account_level));
        assertEquals("进行中", text(first, R.id.text_status));
        RecyclerView months = (RecyclerView) first.findViewById(R.id.recycler_month);
        Map<String, Integer> shapes = new HashMap<>();
        Map<String, Integer> colours = new HashMap<>();
        for (int i = 0; i < rowCount(months); i++) {
            View cell = months.getChildAt(i);
            // Each month cell is keyed by its label, and its background resource and text colour
            // show whether the month is past, current or still to come.
            shapes.put(text(cell, R.id.text_time), shadowOf(cell.findViewById(R.id.layout_time).getBackground()).getCreatedFromResId());
            colours.put(text(cell, R.id.text_time), ((TextView) cell.findViewById(R.id.text_time)).getCurrentTextColor());
        }
        // A start of last month covers last month (done shape), this month (in-progress shape) and
        // next month (upcoming shape, with colour T2).
        assertEquals(R.drawable.order_month_ed_shape, (int) shapes.get(label(-1)));
        assertEquals(R.drawable.order_month_ing_shape, (int) shapes.get(label(0)));
        assertEquals(R.drawable.order_month_will_shape, (int) shapes.get(label(1)));
        assertEquals(services.getResources().getColor(R.color.T2), (int) colours.get(label(1)));

        first.performClick();
        Intent page = shadowOf(services).getNextStartedActivity();
        assertEquals(NormalWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("/serverInfo.html?token=" + server.token("13900001010")));

        // A new order with another accountant, starting this month, heads the list after refresh,
        // and the refresh cuts the list back to one page of ten.
        order(companyId, "A1001", month(0), 1, true);
        services.onRefresh();
        waitFor(() -> rowCount(rows) == 10 && "王丽华".equals(text(row(rows, 0), R.id.text_account_name)));
    }

    /**
     * Same arithmetic as month(), but it returns the one-based month followed by the month
     * character, as the month cells show it.
     */
    private static String label(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        return (c.get(Calendar.MONTH) + 1) + "月";
    }
}
