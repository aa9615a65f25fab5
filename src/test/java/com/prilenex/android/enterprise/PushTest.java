/*
 * Checks push handling end to end under Robolectric: that the main screen's registration id
 * reaches the server, and how a received message broadcast turns into a notification or none. Each
 * test signs up its own phone number, so the logged-in user and the server's record belong to that
 * test alone. push() simulates delivery by broadcasting the message action and draining the main
 * looper. It then returns the notification manager, whose shadow the tests inspect.
 */
package com.prilenex.android.enterprise;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.prilenex.android.enterprise.business.main.LauncherActivity;
import com.prilenex.android.enterprise.core.ContextApplication;
import com.prilenex.android.enterprise.core.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends StandInTestSupport {

    @Test
    public void mainScreenRegistersThePushIdWithTheServer() {
        signUp("13900000001");
        // setup() takes the activity through create, start and resume; the id is read only after
        // that.
        Robolectric.buildActivity(MainActivity.class).setup();
        final String id = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        // The upload is asynchronous, so the server's record for this phone is polled until it
        // equals the local id or the ten-second limit fails the test.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return id.equals(server.registrationId("13900000001")); }
        });
    }

    private NotificationManager push(String json) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        // Limiting the broadcast to this package reaches only the app's own receivers.
        intent.setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, json);
        app.sendBroadcast(intent);
        // Idling runs the receiver and any work it posted before the manager is read; without it
        // the count would be checked too early.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void messageShowsANotificationThatOpensTheApp() {
        signUp("13900000002");
        NotificationManager manager = push("{\"id\":\"7\",\"title\":\"订单提醒\",\"message\":\"您的订单已受理\",\"type\":2}");
        assertEquals(1, shadowOf(manager).size());
        // The notification is looked up by id 1, so the posting code must use that id.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("订单提醒", shadowOf(notification).getContentTitle().toString());
        assertEquals("您的订单已受理", shadowOf(notification).getContentText().toString());
        // The saved intent is the one wrapped in the PendingIntent; its component must be
        // LauncherActivity.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void noNotificationWhenPushIsOffOrLoggedOut() {
        User user = signUp("13900000003");
        // The user is saved again with push status "2", the state this test expects to give no
        // notification.
        user.setPushStatus("2");
        ContextApplication.getInstance().getUserManager().saveUser(user);
        assertEquals(0, shadowOf(push("{\"title\":\"a\",\"message\":\"b\"}")).size());
        // Second case: with no stored user, the same message must also post nothing.
        ContextApplication.getInstance().getUserManager().clearUser();
        assertTrue(shadowOf(push("{\"title\":\"a\",\"message\":\"b\"}")).getAllNotifications().isEmpty());
    }
}
