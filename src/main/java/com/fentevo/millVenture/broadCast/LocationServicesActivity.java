/*
 * Shows a single button that opens the system location settings, but only once location permission
 * is held. Each click goes through LocationServicesActivityPermissionsDispatcher. Based on the
 * grant state, it calls back into locationPermission, showPermissionRationale,
 * locationPermissionDeined or locationNeverAskAgain. The answer to a system permission prompt
 * returns through onRequestPermissionsResult to the same dispatcher.
 */
package com.fentevo.millVenture.broadCast;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fentevo.millVenture.CommonClasses.AlertDialogManager;
import com.fentevo.millVenture.CommonClasses.ICustomClickListener;
import com.fentevo.millVenture.R;

import permissions.dispatcher.PermissionRequest;

public class LocationServicesActivity extends AppCompatActivity {
/**
 * Built when the field is initialised, with this activity as its context, and shared by both
 * permission dialogs.
 */
AlertDialogManager alertDialogManager=new AlertDialogManager(LocationServicesActivity.this);
Button btnLocationSevices;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_location_services);
       // Must run after setContentView, because findViewById searches the inflated layout; before
       // that the button lookup finds nothing.
       getControls();

       btnLocationSevices.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The click never opens settings directly; the dispatcher first checks or requests
               // both location permissions.
               LocationServicesActivityPermissionsDispatcher.locationPermissionWithPermissionCheck(LocationServicesActivity.this);
           }
       });
    }
    private void getControls()
    {
        btnLocationSevices=findViewById(R.id.btnLocationSevices);
    }
    /**
     * Called by the dispatcher only after both location permissions are granted, either at click
     * time or in the prompt result. finish() removes this screen so going back from settings does
     * not land on it.
     */
    public void  locationPermission() {
        Intent callIntent = new Intent();
        callIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(callIntent);
        finish();
    }

    void showPermissionRationale(final PermissionRequest request) {

        // The positive button re-issues the system prompt through proceed. The negative button
        // cancels, which the dispatcher routes to locationPermissionDeined, and then closes the
        // screen.
        alertDialogManager.showDialog("App Permission Required", "Location permission required for calling.", true,  new ICustomClickListener() {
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
     * Reached when the user denies but can still be asked again, or cancels the rationale dialog.
     */
    void  locationPermissionDeined() {
        Toast.makeText(LocationServicesActivity.this,"Location permission denied.",Toast.LENGTH_SHORT).show();
        finish();
    }

    void  locationNeverAskAgain(){
        // The system will no longer prompt, so the way forward is this app's details page in
        // settings, addressed by a package URI built from getPackageName().
        alertDialogManager.showDialog("App Permission Required", "Location permission denied with never ask again.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
                finish();

            }
        }, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The dispatcher acts only on its own request code (4) and ignores any other code.
        LocationServicesActivityPermissionsDispatcher.onRequestPermissionsResult(LocationServicesActivity.this, requestCode, grantResults);
    }
}
