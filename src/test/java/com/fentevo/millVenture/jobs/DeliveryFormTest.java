/*
 * Tests for DeliveryFormActivity, the proof-of-delivery form opened with an awbNo extra. Each test
 * fills fields, picks spinner items through pick and saves through the action_save menu item.
 * saveAndWait then waits for the STATUS dialog and returns its message, and shipment looks up what
 * the server recorded for the AWB. setUp prepares the server, downloads the masters and logs D001
 * in, so the status, relation and NDR spinners are filled from those masters.
 */
package com.fentevo.millVenture.jobs;

import static com.fentevo.millVenture.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentevo.millVenture.Activities.DeliveryFormActivity;
import com.fentevo.millVenture.Activities.SignatureActivity;
import com.fentevo.millVenture.R;
import com.fentevo.millVenture.webapi.WebApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Proof of delivery. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryFormTest {

    /**
     * Set by open; each test opens the form once before it uses view, pick or save.
     */
    private DeliveryFormActivity form;

    @Before
    public void setUp() {
        serverReady();
        mastersDownloaded();
        loggedInAsD001();
    }

    private void open(String awbNo) {
        // Passes the AWB as the "awbNo" extra; the tests below expect it to appear in txtEnAwbno.
        form = Robolectric.buildActivity(DeliveryFormActivity.class,
                new Intent(app(), DeliveryFormActivity.class).putExtra("awbNo", awbNo)).setup().get();
    }

    private <T extends View> T view(int id) {
        // Generic, so callers get the view type they assign to without a cast.
        return form.findViewById(id);
    }

    private void pick(int spinner, int position) {
        ((Spinner) view(spinner)).setSelection(position);
        // A spinner reports its new selection through the main looper, so idling the looper
        // applies the status-dependent visibility before the next assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void save() {
        shadowOf(form).clickMenuItem(R.id.action_save);
    }

    private String saveAndWait() {
        save();
        // The STATUS dialog appears only after the server replies, so its title is waited for.
        waitUntil(() -> "STATUS".equals(dialogTitle()));
        return dialogMessage();
    }

    private static JSONObject shipment(String awbNo) throws Exception {
        JSONArray shipments = WebApiServer.data().getJSONArray("Shipments");
        // The loop has no upper bound: an AWB missing from Shipments ends in a JSONException once
        // getJSONObject passes the last index, which fails the test.
        for (int i = 0; ; i++) {
            if (shipments.getJSONObject(i).getString("AwbNo").equals(awbNo)) {
                return shipments.getJSONObject(i);
            }
        }
    }

    // A delivery with photo, signature and location is posted to UpdatePod; OK closes the form.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deliveredWithPhotoSignatureAndLocationIsSaved() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.61);
        here.setLongitude(77.21);
        // A simulated GPS fix that the form is expected to send as Latitude and Longitude.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        cameraReady();
        open("5010023401");
        ((TextView) view(R.id.txtEnRcname)).setText("Meena Gupta");

        view(R.id.btnEnImage).performClick();
        // Camera and storage permissions are requested together, in this order, before any capture
        // intent.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(form).getLastRequestedPermission().requestedPermissions));
        allowPermissions(form);
        Intent capture = nextStarted(form);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output is a content URI from the app's FileProvider authority rather than a file
        // URI.
        assertEquals("content", output.getScheme());
        assertEquals("com.fentevo.millVenture.fileprovider", output.getAuthority());
        // Answers the capture with a 64x48 image; the same size is checked after decoding
        // PodImage, so the photo is sent unscaled.
        takePhoto(form, capture, 64, 48);
        assertNotNull(((ImageView) view(R.id.imgEnPhoto)).getDrawable());

        view(R.id.btnSignature).performClick();
        Intent sign = nextStarted(form);
        assertEquals(SignatureActivity.class.getName(), sign.getComponent().getClassName());
        // Answers the SignatureActivity intent with a drawn signature, after which imgEnSignature
        // must hold an image.
        signatureDrawn(form, sign);
        assertNotNull(((ImageView) view(R.id.imgEnSignature)).getDrawable());

        assertEquals("POD updated successfully.", saveAndWait());
        JSONObject shipment = shipment("5010023401");
        JSONObject pod = shipment.getJSONObject("Pod");
        assertEquals("DELIVERED", shipment.getString("DeliveryStatus"));
        assertEquals("Meena Gupta", pod.getString("RcName"));
        // SELF is the relation spinner's default, as the next test also checks; this test never
        // picks a relation.
        assertEquals("SELF", pod.getString("RcRelation"));
        // NDRReason is sent empty for a delivered packet.
        assertEquals("", pod.getString("NDRReason"));
        assertEquals("D001", pod.getString("CreatedBy"));
        Bitmap photo = decodedImage(pod.getString("PodImage"));
        assertEquals(Arrays.asList(64, 48), Arrays.asList(photo.getWidth(), photo.getHeight()));
        assertFalse(pod.getString("Signature").isEmpty());
        // The coordinates arrive as strings, so they are parsed and compared within 1e-6.
        assertEquals(28.61, Double.parseDouble(pod.getString("Latitude")), 1e-6);
        assertEquals(77.21, Double.parseDouble(pod.getString("Longitude")), 1e-6);
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        // OK also clears the AWB field, so the form resets as well as finishing.
        assertEquals("", ((TextView) view(R.id.txtEnAwbno)).getText().toString());
    }

    // Statuses come from PacketStatusMaster; Delivered needs a relation, "Other" needs remarks.
    @Test
    public void statusDecidesFieldsAndRules() throws Exception {
        open("5010023402");
        Spinner status = view(R.id.spnEnDeStatus);
        // Exactly the three PacketStatusMaster rows, in the order asserted below.
        assertEquals(3, status.getCount());
        assertEquals(Arrays.asList("DELIVERED", "RTO", "UNDELIVERED"),
                Arrays.asList(status.getItemAtPosition(0), status.getItemAtPosition(1), status.getItemAtPosition(2)));
        assertEquals("SELF", ((Spinner) view(R.id.spnEnRcRelation)).getSelectedItem());
        // With the default status, the receiver name, relation and phone rows show and the NDR row
        // stays hidden.
        for (int id : new int[]{R.id.llEnRcname, R.id.llspnEnRcRelation, R.id.llEnRcPhone}) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
        }
        assertEquals(View.GONE, view(R.id.llEnNDR).getVisibility());
        // Position 0 of the relation spinner counts as no relation, which save rejects.
        pick(R.id.spnEnRcRelation, 0);
        save();
        assertEquals("Please select Rc Relation.", ShadowToast.getTextOfLatestToast());

        // Position 2 is UNDELIVERED, which hides the receiver fields and shows the NDR reason.
        pick(R.id.spnEnDeStatus, 2);
        assertEquals(View.GONE, view(R.id.llEnRcname).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.llEnNDR).getVisibility());
        assertEquals(View.GONE, view(R.id.llEnRemarks).getVisibility());
        // Position 7 of the NDR spinner is the reason stored as "Other" below, and it is the one
        // that reveals the remarks field.
        pick(R.id.spnEnNDR, 7);
        assertEquals(View.VISIBLE, view(R.id.llEnRemarks).getVisibility());
        save();
        assertEquals("Please enter remarks.", ShadowToast.getTextOfLatestToast());
        // A failed check only toasts; no dialog is opened.
        assertNull(latestDialog());

        ((TextView) view(R.id.txtEnRemarks)).setText("Gate closed");
        assertEquals("POD updated successfully.", saveAndWait());
        JSONObject shipment = shipment("5010023402");
        assertEquals("UNDELIVERED", shipment.getString("DeliveryStatus"));
        assertEquals("Other", shipment.getJSONObject("Pod").getString("NDRReason"));
        assertEquals("Gate closed", shipment.getJSONObject("Pod").getString("Remarks"));
        // RcRelation is sent empty for an UNDELIVERED packet.
        assertEquals("", shipment.getJSONObject("Pod").getString("RcRelation"));
    }

    // An AWB the server does not know shows its Result and keeps the form.
    @Test
    public void unknownAwbKeepsForm() {
        open("9999999999");
        // The server's Result text for an unknown AWB becomes the STATUS message.
        assertEquals("Invalid AwbNo", saveAndWait());
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        // Unlike success, OK here leaves the form open with the AWB still in place.
        assertFalse(form.isFinishing());
        assertEquals("9999999999", ((TextView) view(R.id.txtEnAwbno)).getText().toString());
    }
}
