/*
 * Exercises the home list, the process screen of messages behind a home row, and the in-app web
 * page, all against the server held by StandInTestSupport. Each test signs up a user, seeds server
 * data through api or the server's helper methods, and builds an activity with Robolectric. It
 * then polls with waitFor until asynchronous replies reach the views. Rows are read through row
 * and find, and started screens through the activity's shadow. A link inside a card's text is
 * fired by calling its ClickableSpan directly through tapLink.
 */
package com.prilenex.android.enterprise.business.main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilenex.android.enterprise.MainActivity;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.StandInTestSupport;
import com.prilenex.android.enterprise.business.account.AccountUserDetailActivity;
import com.prilenex.android.enterprise.business.send.FastSendPayActivity;
import com.prilenex.android.enterprise.business.user.register.RegisterActivity;
import com.prilenex.android.enterprise.core.ContextApplication;
import com.prilenex.android.enterprise.core.User;
import com.prilenex.android.enterprise.js.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import static com.prilenex.android.enterprise.business.user.UserTest.addCompany;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends StandInTestSupport {

    /**
     * Polls until the layout reports the given state; the tests pass bare state numbers that are
     * compared with getState.
     */
    private static void waitForState(final FullRelativeLayout layout, final int state) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return layout.getState() == state; }
        });
    }

    /**
     * Polls on the adapter's item count rather than on child views, so it can succeed before the
     * rows are laid out.
     */
    private static void waitForRows(final RecyclerView list, final int rows) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return list.getAdapter().getItemCount() == rows; }
        });
    }

    @Test
    public void homeListsTheMessagesAndEndsAnExpiredSession() {
        User user = signUp("13900000109");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        FullRelativeLayout content = (FullRelativeLayout) main.findViewById(R.id.all_content);
        // The home content must first settle for a user with no company, before a company is
        // added.
        waitForState(content, 0);

        addCompany();
        ((MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view_main);
        waitForRows(list, 1);
        assertEquals(3, content.getState());
        View row = row(list, 0);
        assertEquals("企业助手", ((TextView) row.findViewById(R.id.text_account_name)).getText().toString());
        row.performClick();
        Intent process = shadowOf(main).getNextStartedActivity();
        assertEquals(ProcessActivity.class.getName(), process.getComponent().getClassName());
        // The row hands ProcessActivity its id and title as string extras; processIntent builds
        // the same kind of intent by hand.
        assertEquals("MSYS", process.getStringExtra("id"));
        assertEquals("企业助手", process.getStringExtra("title"));

        // Expiring the token and then cycling pause and resume makes the main screen reload. The
        // reply for the dead token must clear the stored user, show the has_login toast, start
        // registration and finish the main screen.
        server.expireToken(user.getToken());
        controller.pause().resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return ContextApplication.getInstance().getUserManager().getUser() == null; }
        });
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.has_login), toast());
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** The intent a home row for the accountant A1001 gives. */
    private static Intent processIntent() {
        // sender and account_id are also read downstream: account_id reappears as acc_id on the
        // send screen and as the id passed to the accountant detail.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProcessActivity.class);
        intent.putExtra("id", "MA1001");
        intent.putExtra("title", "王丽华");
        intent.putExtra("sender", "MA1001");
        intent.putExtra("account_id", "U90001");
        return intent;
    }

    /**
     * Searches from index from onward for the first card whose title_tv matches. contentEquals
     * compares against the CharSequence, so styled titles still match. Rows without a title_tv are
     * skipped, and no match throws an AssertionError that names the title.
     */
    private static int find(RecyclerView list, String title, int from) {
        for (int i = from; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView t = (TextView) row.findViewById(R.id.title_tv);
            if (t != null && title.contentEquals(t.getText())) return i;
        }
        throw new AssertionError("no card " + title);
    }

    private static void tapLink(TextView line) {
        // The cast assumes the line's text carries spans. Only the first ClickableSpan is fired,
        // and calling onClick directly avoids simulating a touch on the text.
        Spanned text = (Spanned) line.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(line);
    }

    @Test
    public void processShowsTheLatestPageThenOlderOnesAndOpensItsLinks() {
        User user = signUp("13900000110");
        addCompany();
        String companyId = server.companyIds("13900000110").get(0);
        // Four bookkeeping orders are placed and marked paid, each with its own datetime, so the
        // process screen has more cards than its first page shows.
        for (int i = 0; i < 4; i++) {
            String orderId = api("?invoke=order&method=doOrderForBookkeeping", "accId", "A1001",
                    "companyId", companyId, "orderCount", "1", "datetime", "2024-0" + (i + 1)).getAsJsonObject().get("orderId").getAsString();
            server.markOrderPaid(orderId);
        }
        List<String> orders = server.orderIds("13900000110");
        // Reversed so that orders.get(0) is the order whose card sits on top, as the later URL
        // assertion requires.
        Collections.reverse(orders);

        ProcessActivity activity = Robolectric.buildActivity(ProcessActivity.class, processIntent()).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view_process);
        // The first load shows ten cards; onRefresh then pulls in the older ones and raises the
        // count to twelve.
        waitForRows(list, 10);
        activity.onRefresh();
        waitForRows(list, 12);
        assertEquals("代理记账订单", ((TextView) row(list, 0).findViewById(R.id.title_tv)).getText().toString());

        row(list, 0).findViewById(R.id.order_start_detail).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(NormalWebviewActivity.class.getName(), page.getComponent().getClassName());
        // The order page URL is built from the server base, the order id, the user's token and a
        // platform parameter. startsWith leaves room for further parameters after these.
        assertTrue(page.getStringExtra("url").startsWith(server.baseUrl() + "/orderInfo.html?orderId=" + orders.get(0)
                + "&token=" + user.getToken() + "&platform=3"));

        LinearLayout lines = (LinearLayout) row(list, 0).findViewById(R.id.layout_content);
        // Among the top card's content lines, the fifth links to the agreement page and the third
        // opens the company, passing its id.
        tapLink((TextView) lines.getChildAt(4));
        assertEquals(server.baseUrl() + "/agreement.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        tapLink((TextView) lines.getChildAt(2));
        assertEquals(companyId, shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

        // The send-documents card is located by its title, because its position depends on the
        // other cards.
        row(list, find(list, "寄送票据", 0)).findViewById(R.id.order_start_detail).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(FastSendPayActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(orders.get(0), send.getStringExtra("id"));
        // issId replaces the first character of the order id with ISS; for example, an order id
        // O42 would give ISS42.
        assertEquals("ISS" + orders.get(0).substring(1), send.getStringExtra("issId"));
        assertEquals("U90001", send.getStringExtra("acc_id"));

        activity.findViewById(R.id.img_person).performClick();
        Intent accountant = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountUserDetailActivity.class.getName(), accountant.getComponent().getClassName());
        assertEquals("U90001", accountant.getStringExtra("id"));
    }

    @Test
    public void webPageLoadsItsUrlDialsTelLinksAndStepsBack() {
        String url = server.baseUrl() + "/agreement.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalWebviewActivity.class).putExtra("url", url);
        NormalWebviewActivity page = Robolectric.buildActivity(NormalWebviewActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertTrue(shadow.getJavascriptInterface("native") instanceof JsBridge);

        WebViewClient client = shadow.getWebViewClient();
        // A tel link returns true and is handed to the system as an ACTION_VIEW intent instead of
        // loading in the page.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4008001234"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        // a device without a dialer
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4008001234"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // A page on the app's own server loads in the same WebView and starts no screen. A page on
        // any other host opens outside the app and leaves the loaded URL unchanged.
        assertTrue(client.shouldOverrideUrlLoading(web, server.baseUrl() + "/aboutList.html"));
        assertEquals(server.baseUrl() + "/aboutList.html", shadow.getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.org/news.html"));
        assertEquals("https://www.example.org/news.html", shadowOf(page).getNextStartedActivity().getDataString());
        assertEquals(server.baseUrl() + "/aboutList.html", shadow.getLastLoadedUrl());

        // When progress reaches 100 and the page finishes, the progress bar and the service icon
        // are hidden.
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        client.onPageFinished(web, url);
        assertEquals(View.GONE, page.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.img_service).getVisibility());
        View noConnection = page.findViewById(R.id.no_connectLayout);
        assertFalse(noConnection.isShown());
        ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next finished page shows the no-connection layout instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        client.onPageFinished(web, url);
        assertTrue(noConnection.isShown());

        // Back steps through the page history while the WebView can go back, and finishes the
        // screen only once it cannot.
        shadow.setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadow.setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
