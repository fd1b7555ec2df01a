/*
 * Shows a paged list of deliveries under a white-text title strip, and on creation checks location
 * permission and then whether a location can be obtained. The permission flow goes through
 * DeliveryListPermissionsDispatcher. It calls back into CheckGPS on success, or into the
 * rationale, denied and never-ask handlers here. Every failing branch ends by finishing the
 * activity. Permission results must be forwarded from onRequestPermissionsResult for the flow to
 * complete.
 */
package com.fentevo.millVenture.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

import com.fentevo.millVenture.Adapters.ViewPagerAdapter;
import com.fentevo.millVenture.CommonClasses.AlertDialogManager;
import com.fentevo.millVenture.CommonClasses.ICustomClickListener;
import com.fentevo.millVenture.GpsTracker.GPSTracker;
import com.fentevo.millVenture.R;

import permissions.dispatcher.PermissionRequest;

public class DeliveryList extends AppCompatActivity {
    PagerTitleStrip ptsMain;
    ViewPager viewPagerMain;
    AlertDialogManager alertDialog;
    GPSTracker gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_list);
        alertDialog=new AlertDialogManager(this);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // If the permissions are already held, CheckGPS runs right here, before the pager is set
        // up; otherwise it runs later from the permission result.
        DeliveryListPermissionsDispatcher.CheckGPSWithPermissionCheck(DeliveryList.this);
        viewPagerMain = (ViewPager) findViewById(R.id.viewPagerMain);
        ptsMain = (PagerTitleStrip) findViewById(R.id.ptsMain);
        ptsMain.setTextColor(Color.WHITE);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerMain.setAdapter(adapter);
    }

    /**
     * Creates a GPSTracker and does nothing more when it reports a location is available.
     * Otherwise it shows a dialog that touching outside cannot dismiss; its only button opens the
     * system location settings and closes this screen.
     */
    public void CheckGPS() {
        gps = new GPSTracker(this);

        // check if GPS enabled
        if (gps.canGetLocation()) {

        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(DeliveryList.this);
            alertDialog.setTitle("GPS Error.");
            alertDialog.setMessage("Sorry GPS not enabled,Please enable and Try Again.");
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    DeliveryList.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    finish();
                }
            });
            AlertDialog alert = alertDialog.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
    }

    /**
     * Reached when the system says a rationale should be shown. The positive choice lets the
     * request ask the system again. The negative one cancels the request, which triggers the
     * denied toast, and then closes the screen.
     */
    void callPhoneOnShowRationale(final PermissionRequest request) {

        alertDialog.showDialog("App Permission Required", "Location permission required for calling.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.proceed();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.cancel();
                finish();
            }
        });
    }

    /**
     * Both the rationale's cancel and a plain denial from the permission result end here, leaving
     * the list screen.
     */
    void callPhoneOnPermissionDenied() {
        Toast.makeText(this, "Location permission denied.", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Reached when the user has blocked further prompts. The button opens this app's details page
     * in system settings, addressed by the package name, and closes the screen; no negative action
     * is given.
     */
    void callPhoneOnNeverAskAgain() {
        alertDialog.showDialog("App Permission Required", "Location permission denied with never ask again.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                final Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(i);
                finish();
            }
        }, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which acts only on its own request code.
        DeliveryListPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly, just as the home button does.
        finish();
    }
}
