/*
 * Feeds the messaging service an intent carrying a title, a body and a request id, then checks
 * that exactly one notification is posted with that text. The notification's content intent is
 * then launched, and the test waits until WebApiServer lists the request id as seen. Whether a
 * login is stored decides which screen the content intent targets, and both screens must report
 * the id.
 */
package com.fentevo.millVenture.jobs;

import static com.fentevo.millVenture.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fentevo.millVenture.Activities.AssignedPickups;
import com.fentevo.millVenture.Activities.SplashScreenActivity;
import com.fentevo.millVenture.FirebaseCloudMessaging.MyFirebaseMessagingService;
import com.fentevo.millVenture.webapi.WebApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A push becomes a notification whose screen reports the request as seen. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Only the server is prepared. Login is left to each test, because it changes where the
     * notification leads.
     */
    @Before
    public void setUp() {
        serverReady();
    }

    // Logged in, the notification opens AssignedPickups, which reports UpdateNotificationSeenTime.
    @Test
    public void pushOpensAssignedPickupsWhichReportsSeen() {
        loggedInAsD001();
        Intent opens = push("PR24001");
        assertEquals(AssignedPickups.class.getName(), opens.getComponent().getClassName());
        Robolectric.buildActivity(AssignedPickups.class, opens).setup();
        // The seen report is sent in the background, so the test waits for the id rather than
        // asserting it at once.
        waitUntil(() -> WebApiServer.seenRequestIds().contains("PR24001"));
    }

    // Not logged in, the notification opens SplashScreenActivity, which reports it too.
    @Test
    public void pushWhenLoggedOutOpensSplashWhichReportsSeen() {
        Intent opens = push("PR24002");
        assertEquals(SplashScreenActivity.class.getName(), opens.getComponent().getClassName());
        Robolectric.buildActivity(SplashScreenActivity.class, opens).setup();
        waitUntil(() -> WebApiServer.seenRequestIds().contains("PR24002"));
    }

    /**
     * Posts a push for the request id and returns the intent its notification opens, after
     * checking the title, the text and the FROMPAGE and REQUESTID extras.
     */
    private static Intent push(String requestId) {
        Intent push = new Intent(app(), MyFirebaseMessagingService.class).putExtra("initiatetitle", "New pickup")
                .putExtra("initiatebody", "Pickup " + requestId + " assigned").putExtra("initiateActivity", requestId);
        // The service is started directly with the extras instead of receiving a real cloud
        // message. startCommand passes flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        List<Notification> posted = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification must be posted. A duplicate post for the same push would fail
        // here.
        assertEquals(1, posted.size());
        assertEquals("New pickup", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Pickup " + requestId + " assigned", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadow exposes the intent wrapped in the PendingIntent, so it can be launched
        // without sending the PendingIntent.
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("NOTIFICATION", opens.getStringExtra("FROMPAGE"));
        assertEquals(requestId, opens.getStringExtra("REQUESTID"));
        return opens;
    }
}
