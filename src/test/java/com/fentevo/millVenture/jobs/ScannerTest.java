/*
 * Checks the barcode scanner on its own and as the AWB source for a pickup. Scan on the pickup
 * screen starts CustomScannerActivity, and the scanned text returned under the zxing result key
 * lands in the AWB field. Zoom buttons change the framing-rect height of the BarcodeView, and the
 * zoom helper returns that height after each click. The last height is kept in SharedPreferences
 * and read by the next scanner.
 */
package com.fentevo.millVenture.jobs;

import static com.fentevo.millVenture.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fentevo.millVenture.Activities.CustomScannerActivity;
import com.fentevo.millVenture.Activities.PickupActivity;
import com.fentevo.millVenture.R;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.BarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    // Pickup's Scan starts CustomScannerActivity via IntentIntegrator; the scanned text fills the AWB.
    @Test
    public void pickupScanFillsAwb() {
        // There is no setUp. The scan needs neither the server nor a login.
        PickupActivity pickup = Robolectric.buildActivity(PickupActivity.class).setup().get();
        pickup.findViewById(R.id.btnScan).performClick();
        Intent scan = nextStarted(pickup);
        assertEquals(CustomScannerActivity.class.getName(), scan.getComponent().getClassName());
        // Intents.Scan.RESULT is the key under which the scan result is read back.
        shadowOf(pickup).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "5010077001"));
        assertEquals("5010077001", ((EditText) pickup.findViewById(R.id.txtAwbNo)).getText().toString());
    }

    // Rule: zoom changes the frame height by 10, never to 130 or below, kept in "ZoomPreference" for the next start.
    @Test
    public void zoomStepsTenAboveFloorAndIsKept() {
        CustomScannerActivity scanner = Robolectric.buildActivity(CustomScannerActivity.class).setup().get();
        // The height starts at 130. Zooming out there keeps 130, and no height is stored yet.
        assertEquals(130, zoom(scanner, R.id.imgZoomOut));
        assertFalse(app().getSharedPreferences("ZoomPreference", 0).contains("height"));
        // Trace: 130 → in 140 → in 150 → out 140 → out 140. The last step stays at 140 because 130
        // is not above the floor.
        assertEquals(140, zoom(scanner, R.id.imgZoomIn));
        assertEquals(150, zoom(scanner, R.id.imgZoomIn));
        assertEquals(140, zoom(scanner, R.id.imgZoomOut));
        assertEquals(140, zoom(scanner, R.id.imgZoomOut));
        // The height is stored as the string "140" under "height".
        assertEquals("140", app().getSharedPreferences("ZoomPreference", 0).getString("height", null));
        CustomScannerActivity next = Robolectric.buildActivity(CustomScannerActivity.class).setup().get();
        // The new scanner starts at the stored 140, so one zoom in gives 150.
        assertEquals(150, zoom(next, R.id.imgZoomIn));
    }

    /**
     * Clicks a zoom button and reads the resulting frame height from the barcode surface.
     */
    private static int zoom(Activity scanner, int button) {
        scanner.findViewById(button).performClick();
        return ((BarcodeView) scanner.findViewById(R.id.zxing_barcode_surface)).getFramingRectSize().height;
    }
}
