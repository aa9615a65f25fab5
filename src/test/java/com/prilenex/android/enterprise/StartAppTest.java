/*
 * Drives the app's start-up and its main screen under Robolectric, using the server held by
 * StandInTestSupport. launch builds the launcher from a launcher intent and polls until the
 * launcher either starts a screen or shows a dialog. Each test can then assert where start-up
 * routes: to registration, to the main screen for a user saved with the current app version, or to
 * an update dialog whose buttons are then clicked. The last test builds MainActivity for a
 * signed-up user and walks its sidebar rows, its drawer and its back presses. signUp must run
 * before any test that needs a logged-in user.
 */
package com.prilenex.android.enterprise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import com.android.volley.Request;
import com.prilenex.android.enterprise.business.account.NewAccountActivity;
import com.prilenex.android.enterprise.business.company.MyCompanyActivity;
import com.prilenex.android.enterprise.business.financial.FinancialActivity;
import com.prilenex.android.enterprise.business.myService.MyServiceActivity;
import com.prilenex.android.enterprise.business.order.MyOrderActivity;
import com.prilenex.android.enterprise.business.main.LauncherActivity;
import com.prilenex.android.enterprise.business.main.MainFragment;
import com.prilenex.android.enterprise.business.setting.SettingActivity;
import com.prilenex.android.enterprise.business.user.register.RegisterActivity;
import com.prilenex.android.enterprise.core.ContextApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import im.yangqiang.android.http.RequestManager;
import im.yangqiang.android.util.AppInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start and main screen. `mvn test -Dtest=StartAppTest#startsTheApp` starts the app.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest extends StandInTestSupport {

    /**
     * Returns the first screen the launcher starts, or null when a dialog appeared first. The
     * launcher itself is handed back through holder[0], so callers can read later intents from it
     * or click its dialog.
     */
    private Intent launch(final LauncherActivity[] holder) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LauncherActivity.class.getName());
        // setup() runs the full create, start and resume lifecycle, which is what starts the
        // launcher's routing.
        holder[0] = Robolectric.buildActivity(LauncherActivity.class, main).setup().get();
        final Intent[] next = new Intent[1];
        // Polling is needed because routing may wait on network replies. getNextStartedActivity
        // removes the intent it returns, so the intent is kept in next[0] rather than fetched
        // again after the wait.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(holder[0]).getNextStartedActivity();
                return next[0] != null || ShadowDialog.getLatestDialog() != null;
            }
        });
        return next[0];
    }

    @Test
    public void startsTheApp() {
        Intent next = launch(new LauncherActivity[1]);
        // Prints the short class name of the routed screen before asserting that it is
        // registration.
        System.out.println("LauncherActivity → " + next.getComponent().getShortClassName());
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void serverDownRoutesOn() {
        // With the server stopped, start-up must still reach registration, since launch only ends
        // once a screen starts or a dialog shows.
        server.stop();
        assertEquals(RegisterActivity.class.getName(), launch(new LauncherActivity[1]).getComponent().getClassName());
    }

    @Test
    public void loggedInUserOfThisVersionGoesToTheMainScreen() throws Exception {
        signUp("13900000011");
        // the sign-up's requests to this stand-in have finished, so the request manager holds none of them
        Field byTag = RequestManager.class.getDeclaredField("requestsByTag");
        byTag.setAccessible(true);
        for (List<Request> requests : ((Map<String, List<Request>>) byTag.get(RequestManager.getInstance(null))).values()) {
            for (Request request : requests) assertFalse(request.getUrl().startsWith(server.baseUrl()));
        }
        // A user saved with the running app's own version name routes to MainActivity. Saving a
        // different version name sends the same logged-in user back to registration.
        ContextApplication.getInstance().getUserManager().saveVersion(AppInfo.getVersionName(RuntimeEnvironment.getApplication()));
        assertEquals(MainActivity.class.getName(), launch(new LauncherActivity[1]).getComponent().getClassName());
        ContextApplication.getInstance().getUserManager().saveVersion("0.0");
        assertEquals(RegisterActivity.class.getName(), launch(new LauncherActivity[1]).getComponent().getClassName());
    }

    @Test
    public void newerVersionAsksAndCancelRoutesOn() {
        // The newest version is reported as not forced. launch returns null because the update
        // dialog shows before any screen starts.
        server.setNewestVersion(99, "9.9", false);
        LauncherActivity[] launcher = new LauncherActivity[1];
        assertNull(launch(launcher));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the click posted; until it runs, the started intent
        // is not yet recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RegisterActivity.class.getName(), shadowOf(launcher[0]).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forcedUpdateOnlyConfirmsAndOpensTheDownload() {
        server.setNewestVersion(99, "9.9", true);
        LauncherActivity[] launcher = new LauncherActivity[1];
        assertNull(launch(launcher));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A forced update hides the cancel button, so the only way on is the positive button. That
        // button starts an ACTION_VIEW intent rather than one of the app's screens.
        assertTrue(!dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(launcher[0]).getNextStartedActivity().getAction());
    }

    @Test
    public void mainScreenShowsHomeDrawerAndUser() {
        signUp("13900000012");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
        assertEquals("测试用户", ((TextView) main.findViewById(R.id.user_name)).getText().toString());

        RecyclerView menu = (RecyclerView) main.findViewById(R.id.recycle_sidebar);
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt
        // would return null.
        menu.measure(0, 0);
        menu.layout(0, 0, 600, 2000);
        // One entry per sidebar row, in order. null marks the row that starts no screen, so both
        // sides of the assertion below are null for that row.
        Class<?>[] screens = {MyCompanyActivity.class, null, NewAccountActivity.class, FinancialActivity.class,
                MyOrderActivity.class, MyServiceActivity.class, SettingActivity.class};
        for (int row = 0; row < screens.length; row++) {
            menu.getChildAt(row).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[row] == null ? null : screens[row].getName(), started == null ? null : started.getComponent().getClassName());
        }

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, so it is already open before the listener is
        // attached. The listener only records the latest state change.
        drawer.openDrawer(Gravity.START, false);
        final int[] state = {DrawerLayout.STATE_IDLE};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) { state[0] = newState; }
        });
        // A back press while the drawer is open starts closing it (STATE_SETTLING) and shows no
        // toast, so it does not count toward leaving.
        main.onBackPressed();
        assertEquals(DrawerLayout.STATE_SETTLING, state[0]);
        assertNull(ShadowToast.getLatestToast());
        drawer.closeDrawer(Gravity.START, false);
        // With the drawer closed, the first back press keeps the screen running and only the
        // second one finishes it.
        main.onBackPressed();
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
