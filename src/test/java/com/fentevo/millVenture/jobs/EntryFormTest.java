/*
 * Exercises the delivery entry form for one AWB: status choice, receiver checks, photo and
 * signature capture, saving through the action_save menu item, and what then sits in the local
 * database and on the server. setUp seeds one entry-form row under the D001 login with masters
 * downloaded, simulates a GPS fix, opens the form with the extras it reads, and clears
 * already-started activities. The uploaded helper reads IsUpdatedOnLive from the local row for a
 * status, and serverStatus reads the delivery status the server recorded, so each test checks both
 * sides of a save.
 */
package com.fentevo.millVenture.jobs;

import static com.fentevo.millVenture.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.fentevo.millVenture.Activities.DeliveryList;
import com.fentevo.millVenture.Activities.EntryFormActivity;
import com.fentevo.millVenture.Database.DatabaseHandlerDelete;
import com.fentevo.millVenture.Database.DatabaseHandlerInsert;
import com.fentevo.millVenture.Database.DatabaseHandlerSelect;
import com.fentevo.millVenture.Models.EntryFormModel;
import com.fentevo.millVenture.Models.RcRelation;
import com.fentevo.millVenture.R;
import com.fentevo.millVenture.webapi.WebApiServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The delivery entry form. */
@RunWith(RobolectricTestRunner.class)
public class EntryFormTest {

    private static final String AWB = "5010023401";
    /**
     * Created with the test instance, before setUp runs, and used to read back entry rows and the
     * POD list.
     */
    private final DatabaseHandlerSelect db = new DatabaseHandlerSelect(app());
    private EntryFormActivity form;

    @Before
    public void setUp() {
        serverReady();
        mastersDownloaded();
        loggedInAsD001();
        // Tests read this row back through GetPODList: one entry while nothing was saved, none
        // after the delivered upload.
        EntryFormModel row = new EntryFormModel();
        row.AwbNo = AWB;
        row.BoxNo = "1";
        row.Consignee = "Meena Gupta";
        row.RunSheetNo = "RS7001";
        row.CreatedDate = db.getCurrentDate();
        row.Ecode = "D001";
        new DatabaseHandlerInsert(app()).addRecordIntoEntryForm(row);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.64);
        here.setLongitude(77.12);
        // The fix at 28.64, 77.12 is simulated before the activity is built, so a GPS location
        // exists from the form's start.
        shadowOf(locations()).simulateLocation(here);
        // The extras carry the same AWB, consignee and run sheet as the seeded row, plus the
        // amount and payment type.
        Intent in = new Intent(app(), EntryFormActivity.class).putExtra("keyAwbno", AWB).putExtra("keyConsignee", "Meena Gupta")
                .putExtra("keyAmount", "1250.00").putExtra("keyPaymentType", "COD").putExtra("keyRunsheetNo", "RS7001");
        form = Robolectric.buildActivity(EntryFormActivity.class, in).setup().get();
        // Drops activities started while building the form, so the first nextStarted in a test is
        // the camera, signature or DeliveryList intent that test caused.
        shadowOf(app()).clearNextStartedActivities();
    }

    // A delivered entry with photo and signature is stored, uploaded, marked updated, notified; OK opens DeliveryList.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deliveredEntryIsStoredUploadedAndOpensDeliveryList() throws Exception {
        // Order matters: the RTO test selects index 1 of the status list, and the receiver-name
        // test selects index 1 of the relations, FATHER, leaving SELF at index 0 as the default.
        assertEquals(Arrays.asList("DELIVERED", "RTO", "UNDELIVERED"), items(R.id.spnEnDeStatus));
        assertEquals(Arrays.asList("SELF", "FATHER", "SPOUSE", "NEIGHBOUR"), items(R.id.spnEnRcRelation));
        assertEquals(Arrays.asList("Cash", "Cash On Delivery", "Credit"), items(R.id.spnEnPaymenttype));
        cameraReady();
        form.findViewById(R.id.btnEnImage).performClick();
        allowPermissions(form);
        // A 64 by 48 photo lets the image sent to the server be recognised by its size below.
        takePhoto(form, nextStarted(form), 64, 48);
        sign();
        shadowOf(form).clickMenuItem(R.id.action_save);
        // Waits until the local DELIVERED row is marked "1" and the STATUS dialog is shown, so the
        // server and notification checks run after the save has finished.
        waitUntil(() -> "1".equals(uploaded("DELIVERED")) && latestDialog() != null && "STATUS".equals(dialogTitle()));
        assertEquals("DELIVERED", serverStatus());
        // PodImage holds the encoded photo; decodedImage turns it back into a Bitmap so its size
        // can be compared.
        Bitmap photo = decodedImage(WebApiServer.data().getJSONArray("Shipments").getJSONObject(0).getJSONObject("Pod")
                .getString("PodImage"));
        assertEquals(Arrays.asList(64, 48), Arrays.asList(photo.getWidth(), photo.getHeight()));
        // An empty POD list after upload shows the seeded row no longer counts as pending.
        assertTrue(db.GetPODList().isEmpty());
        List<Notification> posted = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // The count 1 matches the single seeded row.
        assertEquals("1 Packet(s) Updated On Live.", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(DeliveryList.class.getName(), nextStarted(form).getComponent().getClassName());
    }

    // DELIVERED needs a receiver name (relation not SELF) and a signature; nothing is saved without them.
    @Test
    public void deliveredNeedsReceiverNameThenSignature() {
        ((Spinner) form.findViewById(R.id.spnEnRcRelation)).setSelection(1);
        // With FATHER selected and no name typed, save must stop at the receiver-name check,
        // before the signature check is reached.
        shadowOf(form).clickMenuItem(R.id.action_save);
        waitUntil(() -> "Please Enter RcName.".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) form.findViewById(R.id.txtEnRcname)).setText("Kamal Gupta");
        shadowOf(form).clickMenuItem(R.id.action_save);
        waitUntil(() -> "Please take All POD pic.".equals(ShadowToast.getTextOfLatestToast()));
        // null means no DELIVERED row exists at all, unlike "0" for a row saved but not uploaded.
        assertNull(uploaded("DELIVERED"));
        assertEquals(1, db.GetPODList().size());
    }

    // A relation spelled "Self" needs no receiver name, as "SELF" does.
    @Test
    public void selfInAnyCaseNeedsNoReceiverName() {
        // Replaces the relation master with a single "Self" entry, and the form is rebuilt with
        // the same intent so its spinner loads that list, with Self selected by default and no
        // name typed.
        new DatabaseHandlerDelete(app()).deleteAnyTableData("RcRelationMaster");
        RcRelation self = new RcRelation();
        self.RCRELATIONCODE = "1";
        self.RCRELATIONNAME = "Self";
        new DatabaseHandlerInsert(app()).addRecordInRcRelationTable(Collections.singletonList(self));
        form = Robolectric.buildActivity(EntryFormActivity.class, form.getIntent()).setup().get();
        sign();
        shadowOf(form).clickMenuItem(R.id.action_save);
        // Reaching "1" proves save passed the receiver-name check and uploaded.
        waitUntil(() -> "1".equals(uploaded("DELIVERED")));
    }

    // RTO saves without receiver or signature; offline it stays local, not uploaded.
    @Test
    public void rtoSavesWithoutSignatureOfflineLocally() {
        // Offline before save, so the entry can be stored while the upload is skipped.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((Spinner) form.findViewById(R.id.spnEnDeStatus)).setSelection(1);
        shadowOf(form).clickMenuItem(R.id.action_save);
        waitUntil(() -> "Internet connection Unavailable, Please Update Later".equals(ShadowToast.getTextOfLatestToast())
                && latestDialog() != null && "STATUS".equals(dialogTitle()));
        // "0" shows the RTO row was written locally but not uploaded, and the server status stays
        // empty.
        assertEquals("0", uploaded("RTO"));
        assertEquals("", serverStatus());
    }

    // GPS provider off at save shows "GPS Error.", closes the form and saves nothing.
    @Test
    public void gpsOffAtSaveSavesNothing() {
        sign();
        // Only the GPS provider is switched off, after setUp's simulated fix, so the failure
        // appears at save time, not when the form opens.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(form).clickMenuItem(R.id.action_save);
        assertEquals("GPS Error.", dialogTitle());
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        assertNull(uploaded("DELIVERED"));
        // The seeded row is still pending, showing that closing on the GPS error wrote nothing.
        assertEquals(1, db.GetPODList().size());
    }

    private void sign() {
        form.findViewById(R.id.btnSignature).performClick();
        // Takes the application's next started activity, the signature screen the click opened,
        // and hands it to signatureDrawn.
        signatureDrawn(form, shadowOf(app()).getNextStartedActivity());
    }

    private List<Object> items(int spinner) {
        // Reads items from the adapter rather than from views, so entries not on screen are
        // included.
        Adapter adapter = ((Spinner) form.findViewById(spinner)).getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    private String uploaded(String status) {
        List<EntryFormModel> rows = db.getEntryFormData(status);
        // Only the first row for the status is read; null means no row with that status exists.
        return rows.isEmpty() ? null : rows.get(0).IsUpdatedOnLive;
    }

    private static LocationManager locations() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    private static String serverStatus() {
        // Synchronizes on WebApiServer.class while reading, so the read cannot overlap other code
        // holding that same monitor.
        synchronized (WebApiServer.class) {
            JSONArray shipments = WebApiServer.data().optJSONArray("Shipments");
            // The opt calls avoid exceptions; a missing DeliveryStatus comes back as an empty
            // string, which the RTO test asserts.
            return shipments.optJSONObject(0).optString("DeliveryStatus");
        }
    }
}
