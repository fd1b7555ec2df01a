/*
 * Tests for BackgroundService, which posts locally saved entry-form rows to the server. Each test
 * seeds rows through saved, starts the service with an Awbno extra through upload, then checks
 * both sides. uploaded reads the local IsUpdatedOnLive flag within the list for a status, and
 * serverStatus reads the DeliveryStatus the server recorded. An empty Awbno stands for all of
 * today's saved rows, while a given one limits the post to that AWB.
 */
package com.fentevo.millVenture.jobs;

import static com.fentevo.millVenture.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.millVenture.Activities.DeliveryList;
import com.fentevo.millVenture.BackgroundServices.BackgroundService;
import com.fentevo.millVenture.Database.DatabaseHandlerInsert;
import com.fentevo.millVenture.Database.DatabaseHandlerSelect;
import com.fentevo.millVenture.Database.DatabaseHandlerUpdate;
import com.fentevo.millVenture.Models.EntryFormModel;
import com.fentevo.millVenture.R;
import com.fentevo.millVenture.webapi.WebApiServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The background upload of saved entries. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundUploadTest {

    /**
     * Three AWBs reused by both tests: A and C get delivery statuses, while B is left without one
     * or, in the second test, is never named.
     */
    private static final String A = "5010023401", B = "5010023402", C = "5010023403";

    @Before
    public void setUp() {
        serverReady();
    }

    // Without an AWB every saved entry of today not yet uploaded is posted, marked uploaded, listed and notified.
    @Test
    public void uploadsEverySavedEntryOfToday() {
        loggedInAsD001();
        saved(A, "DELIVERED");
        saved(C, "RTO");
        // B gets no status, so it is expected to be skipped; its server status stays empty below.
        saved(B, null);
        // The delivered list is built before the upload, so the later check shows its row picks up
        // the new flag without rebuilding the screen.
        RecyclerView delivered = Robolectric.buildActivity(DeliveryList.class).setup().get().findViewById(R.id.recDeliveredList);
        upload("");
        waitUntil(() -> uploaded(A, "DELIVERED") && uploaded(C, "RTO"));
        assertEquals("DELIVERED", serverStatus(A));
        assertEquals("RTO", serverStatus(C));
        // Empty rather than null: B exists in the server's Shipments but received no status.
        assertEquals("", serverStatus(B));
        Notification note = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // Two packets, A and C; B is not counted.
        assertEquals("2 Packet(s) Updated On Live.", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Measuring and laying out creates the view holder at position 0 that the next assertion
        // reads.
        delivered.measure(0, 0);
        delivered.layout(0, 0, 1000, 2000);
        assertEquals("IsUpdated On Live : YES", ((TextView) delivered.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.txtdeIsUpdatedOnLive)).getText().toString());
    }

    // A given AWB already uploaded only toasts "Packet already updated."; a given AWB posts only that one.
    @Test
    public void givenAwbPostsOnlyThatOne() {
        saved(A, "DELIVERED");
        // Marks A as already uploaded before the service runs, which is what leads to the toast
        // for upload(A).
        new DatabaseHandlerUpdate(app()).upDatePodDeliver(A);
        saved(B, "DELIVERED");
        saved(C, "RTO");
        upload(A);
        // Checked right after startCommand with no wait, so the already-updated case is expected
        // to toast at once.
        assertEquals("Packet already updated.", ShadowToast.getTextOfLatestToast());
        upload(C);
        waitUntil(() -> uploaded(C, "RTO"));
        assertEquals("RTO", serverStatus(C));
        // A stays empty on the server, showing that the already-updated path posted nothing.
        assertEquals("", serverStatus(A));
        assertEquals("", serverStatus(B));
        // B was saved as DELIVERED but never named, so it stays not uploaded locally.
        assertFalse(uploaded(B, "DELIVERED"));
    }

    /**
     * Seeds one entry-form row for user D001 dated by the database's current date; a null status
     * leaves the row without a delivery status.
     */
    private static void saved(String awb, String status) {
        EntryFormModel row = new EntryFormModel();
        row.AwbNo = awb;
        row.BoxNo = "1";
        row.CreatedDate = new DatabaseHandlerSelect(app()).getCurrentDate();
        row.Ecode = "D001";
        new DatabaseHandlerInsert(app()).addRecordIntoEntryForm(row);
        if (status != null) {
            new DatabaseHandlerUpdate(app()).upDatePodDeliveryStatus(awb, status);
        }
    }

    private static void upload(String awb) {
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        Robolectric.buildService(BackgroundService.class, new Intent().putExtra("Awbno", awb)).create().startCommand(0, 1);
    }

    private static boolean uploaded(String awb, String status) {
        // Rows are looked up only in the list for the given status, so a row saved under another
        // status reads as not uploaded.
        for (EntryFormModel row : new DatabaseHandlerSelect(app()).getEntryFormData(status)) {
            if (row.AwbNo.equals(awb)) {
                // Returns on the first row with a matching AWB; the flag must be exactly the
                // string "1".
                return "1".equals(row.IsUpdatedOnLive);
            }
        }
        return false;
    }

    private static String serverStatus(String awb) {
        // Reads under the WebApiServer.class monitor, so a writer holding the same lock cannot
        // change Shipments mid-scan.
        synchronized (WebApiServer.class) {
            JSONArray shipments = WebApiServer.data().optJSONArray("Shipments");
            for (int i = 0; i < shipments.length(); i++) {
                if (awb.equals(shipments.optJSONObject(i).optString("AwbNo"))) {
                    return shipments.optJSONObject(i).optString("DeliveryStatus");
                }
            }
            // null means the AWB is absent from the server data, unlike an empty status.
            return null;
        }
    }
}
