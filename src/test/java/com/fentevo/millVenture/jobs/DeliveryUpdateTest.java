/*
 * Drives the AWB lookup screen, checking that typing or scanning an AWB fills the consignment
 * details and that Update either opens the delivery form or refuses with a toast. Each test builds
 * a fresh activity after serverReady(), and setUp adds a listener on the application's shared
 * Volley queue so that answered rises once per finished request. Helpers read that counter before
 * acting and wait until it grows, so the asserts on the detail fields run only after the lookup
 * reply has been handled.
 */
package com.fentevo.millVenture.jobs;

import static com.fentevo.millVenture.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fentevo.millVenture.Activities.CustomScannerActivity;
import com.fentevo.millVenture.Activities.DeliveryFormActivity;
import com.fentevo.millVenture.Activities.DeliveryUpdateActivity;
import com.fentevo.millVenture.ApplicationClass.ApplicationClass;
import com.fentevo.millVenture.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** Delivery update. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryUpdateTest {

    private DeliveryUpdateActivity activity;
    /**
     * Counts every request that reaches REQUEST_FINISHED, whether it succeeded or failed; callers
     * compare it with a value read just before acting, never with a fixed number.
     */
    private final AtomicInteger answered = new AtomicInteger();

    @Before
    public void setUp() {
        serverReady();
        activity = Robolectric.buildActivity(DeliveryUpdateActivity.class).setup().get();
        // Registered after the activity is set up, so requests that finished before this line are
        // not counted.
        ApplicationClass.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                answered.incrementAndGet();
            }
        });
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(String awbNo) {
        // Read before setText because setting the text is what starts the lookup here; reading it
        // afterwards could miss a reply that finishes first.
        int before = answered.get();
        ((TextView) activity.findViewById(R.id.txtAwbNo)).setText(awbNo);
        waitUntil(() -> answered.get() > before);
    }

    private String update() {
        activity.findViewById(R.id.btnUpdate).performClick();
        // Returns the latest toast even when Update shows none, so on the success path the value
        // is stale, which is why the first test ignores it.
        return ShadowToast.getTextOfLatestToast();
    }

    // A typed AWB shows its details; Update opens the form with "awbNo" and closes.
    @Test
    public void typedAwbShowsDetailsThenOpensForm() {
        type("5010023401");
        assertEquals("Consignor : Sharma Handlooms", text(R.id.txtConsignor));
        assertEquals("Consignee : Meena Gupta", text(R.id.txtConsignee));
        assertEquals("Qty : 3", text(R.id.txtQuantity));
        assertEquals("Charge Weight : 4.5", text(R.id.txtChargeWeight));
        assertEquals("Payment Type : COD", text(R.id.txtPaymentType));
        assertEquals("Amount : 1250.00", text(R.id.txtAmount));
        update();
        Intent next = nextStarted(activity);
        assertEquals(DeliveryFormActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5010023401", next.getStringExtra("awbNo"));
        assertTrue(activity.isFinishing());
    }

    // Empty AWB, unknown AWB and no internet are refused with their toasts.
    @Test
    public void emptyUnknownOrOfflineAwbIsRefused() {
        assertEquals("Awb No. cannot be empty.", update());
        type("9999999999");
        // The unknown AWB still completes a request, and the consignor label keeps only its prefix
        // with no value.
        assertEquals("Consignor : ", text(R.id.txtConsignor));
        assertEquals("Please enter a valid Awb No.", update());
        assertNull(nextStarted(activity));
        // With the active network set to null, setting the text shows the toast at once without
        // any request, so no type() wait is used.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((TextView) activity.findViewById(R.id.txtAwbNo)).setText("5010023401");
        assertEquals("Please enable internet and try again.", ShadowToast.getTextOfLatestToast());
    }

    // An AWB changed from a known to an unknown one must not keep the old details.
    @Test
    public void unknownAwbAfterKnownOneIsRefused() {
        type("5010023401");
        // One digit shorter than the known AWB; Update must be refused even though the previous
        // lookup had filled the details.
        type("501002340");
        assertEquals("Please enter a valid Awb No.", update());
        assertNull(nextStarted(activity));
    }

    // Scan starts the scanner; its result fills the AWB and looks it up.
    @Test
    public void scanFillsAwbAndLooksItUp() {
        activity.findViewById(R.id.btnScan).performClick();
        Intent scan = nextStarted(activity);
        assertEquals(CustomScannerActivity.class.getName(), scan.getComponent().getClassName());
        // Read before the result is delivered, because the result itself starts the lookup.
        int before = answered.get();
        // Replies RESULT_OK to the captured scanner intent, with the code under the SCAN_RESULT
        // extra.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "5010023402"));
        waitUntil(() -> answered.get() > before);
        assertEquals("5010023402", text(R.id.txtAwbNo));
        assertEquals("Consignor : Nova Electronics", text(R.id.txtConsignor));
    }
}
