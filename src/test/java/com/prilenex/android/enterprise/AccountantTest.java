/*
 * Robolectric tests that drive the accountant screens end to end over HTTP against a local test
 * server: the platform finder and its level filter, the my-accountants tabs, the profile follow
 * toggle and hotline, failed follows, and the phone search. Each test builds real activities with
 * setup(), acts through view clicks, then waits on list counts, FullRelativeLayout states or
 * toasts and checks the server's follow records. Tests that point UrlConfig at port 1 on loopback
 * make every request fail, and they must restore the server's base URL before they expect content
 * again.
 */
package com.prilenex.android.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilenex.android.enterprise.business.account.AccountActivity;
import com.prilenex.android.enterprise.business.account.AccountDetailActivity;
import com.prilenex.android.enterprise.business.account.AccountUserDetailActivity;
import com.prilenex.android.enterprise.business.account.MyAccountSearchActivity;
import com.prilenex.android.enterprise.business.account.NewAccountActivity;
import com.prilenex.android.enterprise.business.account.SearchPopupWindow;
import com.prilenex.android.enterprise.business.account.platform.PlatformSelectPopup;
import com.prilenex.android.enterprise.core.User;
import com.prilenex.android.enterprise.util.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import im.yangqiang.android.ui.layout.FullRelativeLayout;
import im.yangqiang.android.ui.widget.TagView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding, viewing, following and searching accountants, run against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountantTest extends StandInTestSupport {

    /**
     * Builds the activity from an explicit intent for its own class and runs setup(), so onCreate,
     * onStart and onResume have all run before the test touches its views.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Counts adapter items rather than laid-out children, so header and footer items are counted
     * too; the id must name a RecyclerView whose adapter is already set, otherwise this throws.
     */
    private static int rows(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /**
     * Reads the loading, empty, network or content state; the id must name a FullRelativeLayout or
     * the cast fails.
     */
    private static int state(Activity activity, int id) {
        return ((FullRelativeLayout) activity.findViewById(id)).getState();
    }

    @Test
    public void finderFiltersAccountantsAndTabsListThem() {
        final NewAccountActivity finder = open(NewAccountActivity.class);
        // header + six accountants + footer
        waitFor(() -> rows(finder, R.id.recycler_platform_account) == 8);
        assertTrue(CompanyTest.row(finder.getWindow().getDecorView(), R.id.recycler_platform_account, "6位成都会计师在线接单") != null);
        finder.findViewById(R.id.layout_level).performClick();
        // The level bar opens a PlatformSelectPopup at once, without waiting; popup() is read
        // again for each check.
        assertTrue(popup() instanceof PlatformSelectPopup && popup().isShowing());
        CompanyTest.row(popup().getContentView(), R.id.recycler_platform_select, "高级会计师").performClick();
        // Three items means one matching accountant plus the header and footer, down from eight,
        // and the header line changes from six online accountants to one.
        waitFor(() -> rows(finder, R.id.recycler_platform_account) == 3);
        assertTrue(CompanyTest.row(finder.getWindow().getDecorView(), R.id.recycler_platform_account, "1位成都会计师在线接单") != null);
        CompanyTest.tap(finder, R.id.recycler_platform_account, "王丽华");
        // getNextStartedActivity takes the intent that the row tap started, which carries the
        // accountant id A1001 as its id extra.
        Intent profile = shadowOf(finder).getNextStartedActivity();
        assertEquals(AccountDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("A1001", profile.getStringExtra("id"));

        // the accountant picker's "more": my accountants, then the platform tab
        signUp("13900003001");
        // Follows A1001 through the API for this new user, so the my-accountants tab has exactly
        // one row and its count line reads one accountant.
        api("?invoke=accountant&method=attAcc", "accid", "A1001", "type", "1");
        final AccountActivity tabs = open(AccountActivity.class);
        waitFor(() -> CompanyTest.row(tabs.getWindow().getDecorView(), R.id.recycler_my_account, "王丽华") != null);
        assertEquals(1, rows(tabs, R.id.recycler_my_account));
        assertEquals("您有1位会计师", text(tabs, R.id.text_account_size));
        // The platform tab loads its own list, which has six items and no header or footer, unlike
        // the finder's eight.
        tabs.findViewById(R.id.layout_platform_account).performClick();
        waitFor(() -> rows(tabs, R.id.recycler_platform_account) == 6);
        CompanyTest.tap(tabs, R.id.recycler_platform_account, "赵磊");
        assertEquals("A1006", shadowOf(tabs).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void accountantListsShowEmptyAndNetworkStates() {
        signUp("13900003002");
        final AccountActivity tabs = open(AccountActivity.class);
        // A newly signed-up user follows nobody, so the my-accountants content ends in the empty
        // state.
        waitFor(() -> state(tabs, R.id.layout_all_content) == FullRelativeLayout.STATE_EMPTY);

        // Port 1 on loopback refuses connections, so the finder's first load ends in the network
        // state; the base URL is restored before the no-connection layout is tapped, and the retry
        // must load all eight items.
        UrlConfig.setBaseUrl("http://127.0.0.1:1");
        final NewAccountActivity finder = open(NewAccountActivity.class);
        waitFor(() -> state(finder, R.id.layout_all_content_platform) == FullRelativeLayout.STATE_NETWORK);
        UrlConfig.setBaseUrl(server.baseUrl());
        finder.findViewById(R.id.no_connectLayout).performClick();
        waitFor(() -> state(finder, R.id.layout_all_content_platform) == FullRelativeLayout.STATE_CONTENT);
        assertEquals(8, rows(finder, R.id.recycler_platform_account));
    }

    @Test
    public void profileFollowsUnfollowsAndDialsTheHotline() {
        signUp("13900003003");
        // The profile is opened by accountant id through the id extra; the name appearing shows
        // that the load has finished.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountDetailActivity.class).putExtra("id", "A1004");
        final AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class, intent).setup().get();
        waitFor(() -> "陈志强".equals(text(detail, R.id.text_account_name)));
        assertEquals("800.00元/单", text(detail, R.id.text_account_price));
        assertEquals("等级：注册会计师", text(detail, R.id.text_account_level));
        TagView tags = (TagView) detail.findViewById(R.id.tags);
        assertEquals(3, tags.getChildCount());
        assertEquals("信息技术", ((TextView) tags.getChildAt(0)).getText().toString());

        // Each tap toggles following: the label switches to unfollow and the server's follow list
        // for this phone becomes [A1004], then the second tap must unfollow, emptying it, rather
        // than follow a second time.
        detail.findViewById(R.id.layout_attention).performClick();
        waitFor(() -> "取消关注".equals(text(detail, R.id.text_attention)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("A1004"), server.followedAccountants("13900003003"));
        detail.findViewById(R.id.layout_attention).performClick();
        waitFor(() -> "关注".equals(text(detail, R.id.text_attention)));
        assertTrue(server.followedAccountants("13900003003").isEmpty());

        // The report row starts a VIEW or DIAL intent whose data is tel: plus the hotline string
        // resource; the test accepts either action.
        detail.findViewById(R.id.layout_report).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertTrue(Intent.ACTION_VIEW.equals(dial.getAction()) || Intent.ACTION_DIAL.equals(dial.getAction()));
        assertEquals(Uri.parse("tel:" + detail.getString(R.string.tel_phone_number)), dial.getData());

        // the same profile from a process thread, by the accountant's user id
        Intent fromProcess = new Intent(RuntimeEnvironment.getApplication(), AccountUserDetailActivity.class).putExtra("id", "U90002");
        // AccountUserDetailActivity is opened with a user id, U90002, yet the follow it records is
        // under accountant id A1002, which is what the server then lists.
        final AccountUserDetailActivity two = Robolectric.buildActivity(AccountUserDetailActivity.class, fromProcess).setup().get();
        waitFor(() -> "李明".equals(text(two, R.id.text_account_name)));
        two.findViewById(R.id.layout_attention).performClick();
        waitFor(() -> "取消关注".equals(text(two, R.id.text_attention)));
        assertEquals(Collections.singletonList("A1002"), server.followedAccountants("13900003003"));
    }

    @Test
    public void failedFollowKeepsTheStateAndSaysWhy() {
        User user = signUp("13900003004");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountDetailActivity.class).putExtra("id", "A1003");
        final AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class, intent).setup().get();
        Intent other = new Intent(RuntimeEnvironment.getApplication(), AccountUserDetailActivity.class).putExtra("id", "A1003");
        final AccountUserDetailActivity two = Robolectric.buildActivity(AccountUserDetailActivity.class, other).setup().get();
        waitFor(() -> "张晓燕".equals(text(detail, R.id.text_account_name)) && "张晓燕".equals(text(two, R.id.text_account_name)));
        // The token expires only after both screens have loaded, so the loads succeed and only the
        // follow requests are refused.
        server.expireToken(user.getToken());

        // The first screen shows the server's login-expired message, while the second shows its
        // own toast_attention_error string; both keep the follow label, and the server records no
        // follow.
        detail.findViewById(R.id.layout_attention).performClick();
        waitFor(() -> "登录已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", text(detail, R.id.text_attention));
        two.findViewById(R.id.layout_attention).performClick();
        waitFor(() -> two.getString(R.string.toast_attention_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", text(two, R.id.text_attention));
        assertTrue(server.followedAccountants("13900003004").isEmpty());
    }

    @Test
    public void searchByPhoneListsTheAccountant() {
        final MyAccountSearchActivity search = open(MyAccountSearchActivity.class);
        ((EditText) search.findViewById(R.id.edit_search_by_phone)).setText("13880000003");
        // Typing a number opens a SearchPopupWindow that offers to search for it; the search runs
        // only when the popup's content view is tapped.
        assertTrue(popup() instanceof SearchPopupWindow && popup().isShowing());
        View hint = popup().getContentView();
        assertEquals("搜索：13880000003", ((TextView) hint.findViewById(R.id.text_search)).getText().toString());
        hint.performClick();
        waitFor(() -> state(search, R.id.layout_all_content) == FullRelativeLayout.STATE_CONTENT
                && rows(search, R.id.recycler_my_account_search) == 1);
        assertTrue(CompanyTest.row(search.getWindow().getDecorView(), R.id.recycler_my_account_search, "张晓燕") != null);
        // Once the server cannot be reached, repeating the same search moves the result area into
        // the network state.
        UrlConfig.setBaseUrl("http://127.0.0.1:1");
        hint.performClick();
        waitFor(() -> state(search, R.id.layout_all_content) == FullRelativeLayout.STATE_NETWORK);
    }
}
