/*
 * Drives the pickup form through a full save: the Search lookups, validation, a rejected AWB,
 * offline, lifecycle interruptions and the assigned-pickup path. Each test fills the form with
 * fill, which routes every lookup field through pick, and then submits with save, which waits for
 * the STATUS dialog and returns its message. Results are checked both on screen and in
 * WebApiServer.data(), which holds the Shipments and Pickups that the save changes. Search is
 * never really run. pick feeds back the same Success/data result that SearchActivity returns.
 */
package com.fentevo.millVenture.jobs;

import static com.fentevo.millVenture.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.millVenture.Activities.AssignedPickups;
import com.fentevo.millVenture.Activities.PickupActivity;
import com.fentevo.millVenture.Activities.SearchActivity;
import com.fentevo.millVenture.R;
import com.fentevo.millVenture.webapi.WebApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickupTest {

    /**
     * Every test needs the server, the downloaded masters and the D001 login. The CreatedBy value
     * checked in the first test comes from that login.
     */
    @Before
    public void setUp() {
        serverReady();
        mastersDownloaded();
        loggedInAsD001();
    }

    // From the dashboard, pick client/origin/destination/pincode in Search, save, OK closes the pickup screen.
    @Test
    public void savesNewPickupFromDashboard() throws Exception {
        // A pickup opened without an assigned request has close-pickup ticked and locked, so
        // saving always closes the screen.
        PickupActivity p = Robolectric.buildActivity(PickupActivity.class).setup().get();
        CheckBox close = p.findViewById(R.id.chkClosePickup);
        assertTrue(close.isChecked());
        assertFalse(close.isEnabled());
        fill(p, "5010077001");
        // The pincode search is started with the code of the destination already picked, "Mumbai :
        // BOM", so DEST is BOM.
        Intent pin = pick(p, R.id.txtPincode, "400050");
        assertEquals("Pincode", pin.getStringExtra("Type"));
        assertEquals("BOM", pin.getStringExtra("DEST"));
        assertEquals("Pickup saved successfully.", save(p));
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(p.isFinishing());
        // The shipment fields are joined into one string. Spinner position 1 saves as CASH, and
        // the weight 2.5 and the 2 pieces come straight from fill.
        JSONObject s = shipment("5010077001");
        assertEquals("C101 Sharma Handlooms DEL BOM 400050 CASH 2.5 2 D001", s.getString("Client") + " "
                + s.getString("Consignor") + " " + s.getString("Origin") + " " + s.getString("Destination") + " "
                + s.getString("ConsigneePin") + " " + s.getString("PaymentType") + " " + s.getString("ChargedWeight")
                + " " + s.getString("Qty") + " " + s.getString("CreatedBy"));
    }

    // Rule: validateForm toasts the first missing field in order and sends nothing.
    @Test
    public void validationToastsFirstMissingField() {
        PickupActivity p = Robolectric.buildActivity(PickupActivity.class).setup().get();
        // There are four payment modes, with Credit at position 3. fill and the loop below use
        // position 1.
        Spinner modes = p.findViewById(R.id.spnPaymentMode);
        assertEquals(4, modes.getCount());
        assertEquals("Credit", modes.getItemAtPosition(3));
        String[] toasts = {"Please enter AwbNo", "Please select client", "Please enter origin",
                "Please enter destination", "Please enter approx. weight", "Please select payment mode type",
                "Please enter approx. pieces"};
        // There are seven toasts but only six fields. At i 0 to 4 a text field is set, and "X : Y"
        // gives the lookup fields their "name : code" shape. At i 5 the 0 entry selects a payment
        // mode, and at i 6 the mode is selected again. Pieces is never filled, so every click
        // stops at a validation toast.
        int[] fields = {R.id.txtAwbNo, R.id.txtClient, R.id.txtOrigin, R.id.txtDestination, R.id.txtApproxWeight, 0};
        for (int i = 0; i < toasts.length; i++) {
            shadowOf(p).clickMenuItem(R.id.action_save);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i < fields.length && fields[i] != 0) {
                ((EditText) p.findViewById(fields[i])).setText("X : Y");
            } else {
                modes.setSelection(1);
            }
        }
        // No STATUS or progress dialog ever appeared, because nothing was sent.
        assertNull(latestDialog());
    }

    // Rule: a used AWB shows Status "0" with its message and the form stays; offline save only toasts.
    @Test
    public void usedAwbKeepsFormAndOfflineOnlyToasts() throws Exception {
        PickupActivity p = Robolectric.buildActivity(PickupActivity.class).setup().get();
        fill(p, "5010023401");
        assertEquals("AWB No. 5010023401 is already used.", save(p));
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertFalse(p.isFinishing());
        assertEquals("5010023401", awb(p).getText().toString());
        // The count is still 5, so the rejected AWB added no shipment.
        assertEquals(5, WebApiServer.data().getJSONArray("Shipments").length());

        // The same dialog object is still the latest after the offline click, which shows that no
        // progress dialog was opened.
        AlertDialog before = latestDialog();
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(p).clickMenuItem(R.id.action_save);
        assertEquals("Please enable internet and try again.", ShadowToast.getTextOfLatestToast());
        assertSame(before, latestDialog());
    }

    // Rule: the save's progress dialog closes when the reply comes while paused, and when leaving cancels the save.
    @Test
    public void saveDialogClosesWhenPausedOrLeft() {
        // The controller is kept so that the test can drive pause, stop and resume around an
        // unfinished save.
        ActivityController<PickupActivity> controller = Robolectric.buildActivity(PickupActivity.class).setup();
        PickupActivity p = controller.get();
        fill(p, "5010077001");
        shadowOf(p).clickMenuItem(R.id.action_save);
        AlertDialog progress = latestDialog();
        // Pausing before the reply arrives means the STATUS dialog shows while paused. After
        // resume, the progress dialog must be gone.
        controller.pause();
        waitUntil(() -> "STATUS".equals(dialogTitle()));
        controller.resume();
        assertFalse(progress.isShowing());

        // A new AWB is used because 5010077001 was just saved and would now be rejected as used.
        awb(p).setText("5010077002");
        shadowOf(p).clickMenuItem(R.id.action_save);
        AlertDialog cancelled = latestDialog();
        // Stopping while the second save runs cancels it. settle(300) gives the reply time to come
        // in, and after the return the progress dialog must still be hidden.
        controller.pause().stop();
        settle(300);
        controller.restart().start().resume();
        assertFalse(cancelled.isShowing());
    }

    // Rule: from an assigned pickup, OK clears only the AWB; with close-pickup checked the pickup is closed.
    @Test
    public void assignedPickupClearsAwbThenCloses() throws Exception {
        AssignedPickups list = Robolectric.buildActivity(AssignedPickups.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvPickups);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // The list has no size until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these calls.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnPickupForm).performClick();
        // The pickup screen is built from the intent that the list's Pickup form button started,
        // so it carries that pickup's data.
        PickupActivity p = Robolectric.buildActivity(PickupActivity.class, nextStarted(list)).setup().get();
        CheckBox close = p.findViewById(R.id.chkClosePickup);
        EditText client = p.findViewById(R.id.txtClient);
        // An assigned pickup comes prefilled with its client and the Cash mode, and close-pickup
        // starts unticked.
        assertFalse(close.isChecked());
        assertEquals("Sharma Handlooms : C101", client.getText().toString());
        assertEquals("Cash", ((Spinner) p.findViewById(R.id.spnPaymentMode)).getSelectedItem());

        awb(p).setText("5010077002");
        assertEquals("Pickup saved successfully.", save(p));
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        // With close-pickup unticked, OK keeps the screen open and clears only the AWB. The client
        // stays, ready for the next parcel of the same pickup.
        assertFalse(p.isFinishing());
        assertEquals("", awb(p).getText().toString());
        assertEquals("Sharma Handlooms : C101", client.getText().toString());
        assertEquals("PR24001", shipment("5010077002").getString("PickupReqNo"));
        // This pickup object is kept and read again after the closing save, when its status is
        // expected to have changed to CLOSED.
        JSONObject pickup = WebApiServer.data().getJSONArray("Pickups").getJSONObject(0);
        assertEquals("OPEN", pickup.getString("PickupStatus"));

        close.setChecked(true);
        awb(p).setText("5010077003");
        save(p);
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(p.isFinishing());
        assertEquals("CLOSED", pickup.getString("PickupStatus"));
    }

    /**
     * Fills every field that validation checks, so save gets past validation to the server. The
     * lookups go through pick, the weight is 2.5, the mode is position 1 and the pieces are 2.
     */
    private static void fill(PickupActivity p, String awbNo) {
        awb(p).setText(awbNo);
        pick(p, R.id.txtClient, "Sharma Handlooms : C101");
        pick(p, R.id.txtOrigin, "Delhi : DEL");
        pick(p, R.id.txtDestination, "Mumbai : BOM");
        ((EditText) p.findViewById(R.id.txtApproxWeight)).setText("2.5");
        ((Spinner) p.findViewById(R.id.spnPaymentMode)).setSelection(1);
        ((EditText) p.findViewById(R.id.txtApproxPieces)).setText("2");
    }

    /**
     * Clicks a lookup field, checks that SearchActivity was started, and hands back RESULT_OK with
     * Result "Success" and the chosen row. The started intent is returned so that callers can
     * check its extras.
     */
    private static Intent pick(PickupActivity p, int field, String data) {
        p.findViewById(field).performClick();
        Intent search = nextStarted(p);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(p).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("Result", "Success").putExtra("data", data));
        return search;
    }

    /**
     * The previous dialog is captured so that an older STATUS dialog left from an earlier save
     * cannot satisfy the wait.
     */
    private static String save(PickupActivity p) {
        AlertDialog before = latestDialog();
        shadowOf(p).clickMenuItem(R.id.action_save);
        waitUntil(() -> latestDialog() != before && "STATUS".equals(dialogTitle()));
        return dialogMessage();
    }

    private static EditText awb(PickupActivity p) {
        return p.findViewById(R.id.txtAwbNo);
    }

    /**
     * Finds the shipment with the given AWB by a linear scan. An AssertionError is thrown when
     * none matches.
     */
    private static JSONObject shipment(String awbNo) throws Exception {
        JSONArray all = WebApiServer.data().getJSONArray("Shipments");
        for (int i = 0; i < all.length(); i++) {
            if (awbNo.equals(all.getJSONObject(i).getString("AwbNo"))) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("no shipment " + awbNo);
    }
}
