/*
 * Checks the box-generation screen, where a single box number or a From–To range is added to an
 * AWB's shipment on the server. After serverReady and the D001 login, each test fills the four
 * inputs and presses the action_save menu item: refused returns the toast for input rejected on
 * the device, and saved waits for a new Status dialog and returns its message for requests the
 * server answered. The boxes helper reads a shipment's BoxNo list straight from server data; the
 * asserts show shipment 0 holding boxes 1 to 3 and shipment 1 starting with box 1.
 */
package com.fentevo.millVenture.jobs;

import static com.fentevo.millVenture.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.fentevo.millVenture.Activities.GenerateBoxesActivity;
import com.fentevo.millVenture.R;
import com.fentevo.millVenture.webapi.WebApiServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Generate boxes. */
@RunWith(RobolectricTestRunner.class)
public class GenerateBoxesTest {

    private GenerateBoxesActivity activity;

    @Before
    public void setUp() {
        serverReady();
        loggedInAsD001();
        activity = Robolectric.buildActivity(GenerateBoxesActivity.class).setup().get();
    }

    private void fill(String awbNo, String boxNo, String from, String to) {
        // Parallel arrays; every field is always set, so an empty string clears a value left from
        // an earlier fill.
        int[] ids = {R.id.txtAWBNo, R.id.txtBoxNo, R.id.txtBoxNoFrom, R.id.txtBoxNoTo};
        String[] values = {awbNo, boxNo, from, to};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) activity.findViewById(ids[i])).setText(values[i]);
        }
    }

    private String refused() {
        shadowOf(activity).clickMenuItem(R.id.action_save);
        return ShadowToast.getTextOfLatestToast();
    }

    private String saved() {
        // Remembers the dialog shown before saving so the wait ends only when a different dialog
        // appears, not on one left from an earlier save.
        AlertDialog before = latestDialog();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        waitUntil(() -> latestDialog() != before);
        assertEquals("Status", dialogTitle());
        return dialogMessage();
    }

    /**
     * shipment is an index into the server's Shipments array, not an AWB number.
     */
    private static List<String> boxes(int shipment) throws Exception {
        JSONArray rows = WebApiServer.data().getJSONArray("Shipments").getJSONObject(shipment).getJSONArray("Boxes");
        List<String> boxes = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            boxes.add(rows.getJSONObject(i).getString("BoxNo"));
        }
        return boxes;
    }

    private String field(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // A box number, then a range, are added to the shipment; OK clears the form.
    @Test
    public void boxAndRangeAreGenerated() throws Exception {
        fill("5010023402", "2", "", "");
        // A single box number counts as one box.
        assertEquals("1 box(es) generated.", saved());
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", field(R.id.txtAWBNo) + field(R.id.txtBoxNo));
        fill("5010023402", "", "10", "12");
        // The range is inclusive: 10, 11 and 12 give 3 boxes.
        assertEquals("3 box(es) generated.", saved());
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", field(R.id.txtAWBNo) + field(R.id.txtBoxNoFrom) + field(R.id.txtBoxNoTo));
        // Shipment 1 began with box 1, so the list reads 1, 2, then the range in the order added.
        assertEquals(List.of("1", "2", "10", "11", "12"), boxes(1));
    }

    // Invalid forms and no internet send nothing; refused boxes keep the form.
    @Test
    public void refusalsSendNothingOrKeepForm() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The original network info is kept so it can be restored after the offline check.
        shadowOf(cm).setActiveNetworkInfo(null);
        fill("5010023402", "5", "", "");
        assertEquals("Please enable internet and try again.", refused());
        shadowOf(cm).setActiveNetworkInfo(network);
        fill("", "5", "", "");
        assertEquals("Please Enter Awb No..!", refused());
        fill("5010023402", "", "", "");
        assertEquals("Please Enter Either Box No. Or a Range of Box Nos..", refused());
        fill("5010023402", "5", "6", "7");
        assertEquals("Please Enter Only Box No. Or a Range of Box Nos..!", refused());
        // From 9 larger than To 8 is refused.
        fill("5010023402", "", "9", "8");
        assertEquals("Box No. From must be Smaller Than Box No. To.!", refused());
        // Eleven digits, beyond the int range; the form still reports the same ordering message
        // rather than crashing.
        fill("5010023402", "", "99999999999", "8");
        assertEquals("Box No. From must be Smaller Than Box No. To.!", refused());

        fill("5010023401", "3", "", "");
        // Box 3 already exists on shipment 0, so the server refuses it and the form keeps the box
        // number for correction.
        assertEquals("Box No. 3 already exists for this AWB.", saved());
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("3", field(R.id.txtBoxNo));
        fill("9999999999", "4", "", "");
        assertEquals("Invalid AwbNo", saved());
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("9999999999", field(R.id.txtAWBNo));
        // Exactly two dialogs, the duplicate and the invalid AWB, show that none of the toast
        // refusals above opened a dialog.
        assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
        // Server data is unchanged by every refusal in this test.
        assertEquals(List.of("1", "2", "3"), boxes(0));
        assertEquals(List.of("1"), boxes(1));
    }
}
