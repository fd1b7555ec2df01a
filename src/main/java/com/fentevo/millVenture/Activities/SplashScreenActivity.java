/*
 * Decides whether the app may start, then loads reference data and sends the user on. On create it
 * deletes delivery-list rows for dates other than today and, for a notification launch, reports
 * the notification as seen. It then requires, in order, an internet connection, location
 * permission through the dispatcher and location settings that pass the settings check. Only then
 * does goAhead download the master tables as JSON. Each table is parsed into its list field. A
 * background task copies non-empty lists into empty local tables and then opens the dashboard or
 * the login screen. A failure at any step shows a dialog or toast and ends the activity. Every
 * request carries TAG so onStop can cancel it, and downloadPending tells onRestart whether the
 * download must be sent again.
 */
package com.fentevo.millVenture.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fentevo.millVenture.ApplicationClass.ApplicationClass;
import com.fentevo.millVenture.ApplicationURLS.ApplicationConfiguration;
import com.fentevo.millVenture.CommonClasses.AlertDialogManager;
import com.fentevo.millVenture.CommonClasses.ConnectionDetector;
import com.fentevo.millVenture.CommonClasses.ICustomClickListener;
import com.fentevo.millVenture.Database.DatabaseHandlerDelete;
import com.fentevo.millVenture.Database.DatabaseHandlerInsert;
import com.fentevo.millVenture.Database.DatabaseHandlerSelect;
import com.fentevo.millVenture.Database.DatabaseHandlerUpdate;
import com.fentevo.millVenture.Models.AndroidVersion;
import com.fentevo.millVenture.Models.BranchMaster;
import com.fentevo.millVenture.Models.ClientMaster;
import com.fentevo.millVenture.Models.DestinationMaster;
import com.fentevo.millVenture.Models.PacketStatusMaster;
import com.fentevo.millVenture.Models.PaymentModeInfo;
import com.fentevo.millVenture.Models.RcRelation;
import com.fentevo.millVenture.Models.RcRemarks;
import com.fentevo.millVenture.Models.ServerDate;
import com.fentevo.millVenture.R;
import com.fentevo.millVenture.SharedPreferenceManager.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

/**
 * Each step ends in one of three ways: it calls the next step, it finishes with a message, or it
 * waits for a system dialog whose answer comes back through a callback.
 */
public class SplashScreenActivity extends AppCompatActivity {

    private static final String TAG = "SplashScreenActivity";

    //Database Handler Object
    DatabaseHandlerSelect dbSelect;
    DatabaseHandlerInsert dbInsert;
    DatabaseHandlerDelete dbDelete;
    DatabaseHandlerUpdate dbUpdate;


    //List Objects
    List<AndroidVersion> androidVersionList;
    /**
     * The download response fills these lists, and the background insert step reads them.
     */
    List<ServerDate> serverDateList;
    List<RcRemarks> remarksList;
    List<RcRelation> relationList;
    List<PacketStatusMaster> packetStatusList;
    List<BranchMaster> branchList;
    List<DestinationMaster> destinationList;
    List<ClientMaster> clientList;
    List<PaymentModeInfo> paymentModeList;


    //Internet Status Releated
    ConnectionDetector cd;

    //Reguest Code
    static final int REQUEST_CHECK_SETTINGS = 999;
    /**
     * REQUEST_CHECK_SETTINGS goes to startResolutionForResult in checkGps, and onActivityResult
     * matches it to pick up the user's answer to the location settings dialog.
     */
    static final int CONNECTION_SETTING_REQUEST_CODE = 9999;

    //Custom Dialog
    AlertDialogManager adm;

    /**
     * Only checkGps uses these, to tell the settings check how much location accuracy is needed.
     */
    LocationRequest mLocationRequestHighAccuracy, mLocationRequestBalancedPowerAccuracy;

    // True while the master download has no answer yet; onStop cancels it and onRestart sends it again.
    boolean downloadPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, because asking for a window feature after
        // content is set throws an exception.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_screen);

        // Initial List Object
        androidVersionList = new ArrayList<>();
        serverDateList = new ArrayList<>();
        remarksList = new ArrayList<>();
        relationList = new ArrayList<>();
        packetStatusList = new ArrayList<>();
        branchList = new ArrayList<>();
        destinationList = new ArrayList<>();
        clientList = new ArrayList<>();
        paymentModeList=new ArrayList<>();

        //Initial Database Object
        dbSelect = new DatabaseHandlerSelect(this);
        dbInsert = new DatabaseHandlerInsert(this);
        dbDelete = new DatabaseHandlerDelete(this);
        dbUpdate=new DatabaseHandlerUpdate(this);

        //Connection Detector Object
        cd = new ConnectionDetector(this);

        //Custom Dialog Box
        adm = new AlertDialogManager(this);

        //Delete List Data of Previous Dates
        dbDelete.deleteDeliveryListData(dbSelect.getCurrentDate());

        //User Function to Check Whether Application opend from Notification
        if(getIntent()!=null && getIntent().getStringExtra("FROMPAGE")!=null){
            // Only launches whose FROMPAGE extra equals NOTIFICATION, in any letter case, report
            // the seen time. The outer null check keeps equalsIgnoreCase from being called on a
            // missing extra. The report is sent before the connectivity gate below, and it handles
            // being offline on its own.
            if(getIntent().getStringExtra("FROMPAGE").equalsIgnoreCase("NOTIFICATION"))
                updateReqIDToLive(getIntent().getStringExtra("REQUESTID"));
        }

        // Connectivity is checked once. When online, the dispatcher calls locationPermission at
        // once if both location permissions are already held; otherwise it starts a rationale or a
        // system permission request.
        if (cd.isConnectingToInternet())
            SplashScreenActivityPermissionsDispatcher.locationPermissionWithPermissionCheck(this);
        else {
            // The only action closes every activity in this task through finishAffinity, so the
            // app exits instead of going on without a connection.
            adm.showDialog("NO INTERNET CONNECTION", "Please enable internet and try again.", false,
                    new ICustomClickListener() {
                        @Override
                        public void onClick() {
                            finishAffinity();
                        }
                    }, null);
        }

    }

    /**
     * The dispatcher calls this once both permissions are granted, whether they were already held
     * or were just allowed, and the flow moves on to the location settings check.
     */
    public void locationPermission() {
        checkGps();
    }

    /**
     * The dispatcher calls this when the system says a rationale is due. Proceeding asks for the
     * permissions again. Declining cancels the request, which reaches locationPermissionDeined,
     * and then finishes the activity.
     */
    void showPermissionRationale(final PermissionRequest request) {
        adm.showDialog("App Permission Required", "Location permission required for calling.", true,
                new ICustomClickListener() {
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
     * Reached when permission is refused but the system would still show the request dialog again.
     * The activity finishes, so the user has to relaunch to be asked again.
     */
    void locationPermissionDeined() {
        Toast.makeText(this, "Location permission denied.", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * When the system no longer shows the permission dialog, the app's settings page is the only
     * place to grant it. The activity finishes right after opening that page, so the app has to be
     * launched again once the permission is given there.
     */
    void locationNeverAskAgain() {
        adm.showDialog("App Permission Required", "Location permission denied with never ask again.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                finish();
            }
        }, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher acts only on its own request code and ignores any other.
        SplashScreenActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Asks the settings client whether the device's current location settings meet both requests.
     * If they do, goAhead runs. RESOLUTION_REQUIRED opens the system dialog, whose result arrives
     * in onActivityResult under REQUEST_CHECK_SETTINGS. Any other status finishes the activity
     * with a toast.
     */
    private void checkGps() {
        mLocationRequestHighAccuracy = LocationRequest.create();
        mLocationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Intervals are in milliseconds: 30 * 1000 is 30000 ms between updates, and 1 * 1000 is
        // 1000 ms as the fastest rate.
        mLocationRequestHighAccuracy.setInterval(30 * 1000);
        mLocationRequestHighAccuracy.setFastestInterval(1 * 1000);

        mLocationRequestBalancedPowerAccuracy = LocationRequest.create();
        mLocationRequestBalancedPowerAccuracy.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequestBalancedPowerAccuracy.setInterval(30 * 1000);
        mLocationRequestBalancedPowerAccuracy.setFastestInterval(1 * 1000);

        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequestHighAccuracy)
                .addLocationRequest(mLocationRequestBalancedPowerAccuracy);
        // The check does not require Bluetooth Low Energy scanning to be on.
        builder.setNeedBle(false);
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);

        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows the task's failure as an ApiException, so goAhead runs
                    // only when the settings already pass. The response object itself is not read.
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    goAhead();
                } catch (ApiException exception) {

                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // This cast fails when the exception cannot be resolved, and it is
                                // caught below with the same outcome as a failed launch.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(SplashScreenActivity.this, REQUEST_CHECK_SETTINGS);

                            } catch (IntentSender.SendIntentException ex) {
                                Toast.makeText(SplashScreenActivity.this, "GPS is OFF!", Toast.LENGTH_SHORT).show();
                                finish();
                            } catch (ClassCastException ex) {
                                Toast.makeText(SplashScreenActivity.this, "GPS is OFF!", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            break;
                        // Covers every other status, such as settings that cannot be changed from
                        // the app. The flow cannot continue, so the activity ends.
                        default:
                            Toast.makeText(SplashScreenActivity.this, "GPS is OFF!", Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                    }
                }

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CHECK_SETTINGS is handled. Any other request code, and any result besides
        // OK or CANCELED, leaves the activity on screen with nothing more started.
        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Toast.makeText(SplashScreenActivity.this, "GPS is ON!", Toast.LENGTH_SHORT).show();
                        goAhead();
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(SplashScreenActivity.this, "GPS is OFF!", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * The single point reached after the permission and settings checks pass, from checkGps or
     * from onActivityResult.
     */
    private void goAhead() {
        downLocalDataFromLive();
    }


    public void downLocalDataFromLive() {
        // Set before the request is queued. If onStop cancels it before an answer arrives, the
        // flag stays true and onRestart sends it again.
        downloadPending = true;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://portal.example/api/WebApi/getAllProperties",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared on any answer, including an ERROR answer, so returning to the
                        // activity after that does not resend.
                        downloadPending = false;
                        // A null body skips parsing but still runs the insert step below with the
                        // lists as they are. On a first download they are empty, so nothing is
                        // written and routing goes ahead.
                        if (response != null) {
                            JSONObject responseObject = null;
                            try {
                                responseObject = new JSONObject(response);
                                // An ERROR key marks a server-side failure, and its text is shown
                                // as is.
                                if (responseObject.has("ERROR")) {
                                    adm.showDialog("ERROR", responseObject.getString("ERROR"), false,
                                            new ICustomClickListener() {
                                                @Override
                                                public void onClick() {
                                                    finish();
                                                }
                                            }, null);
                                    // Returning here skips the insert and routing, so the activity
                                    // stays until the dialog's action finishes it.
                                    return;
                                } else {
                                    JSONArray clientMasterTable = responseObject.getJSONArray("ClientMasterTable");
                                    // Each list is cleared before it is filled, so a download sent
                                    // again from onRestart replaces earlier entries instead of
                                    // adding to them.
                                    clientList.clear();
                                    for (int i = 0; i < clientMasterTable.length(); i++) {
                                        JSONObject jsonObject = clientMasterTable.getJSONObject(i);
                                        ClientMaster clientMaster = new ClientMaster();
                                        // getString throws JSONException when a key is missing,
                                        // and getJSONArray does the same for a missing table.
                                        // Either one goes to the catch below.
                                        clientMaster.CCODE = jsonObject.getString("CCode");
                                        clientMaster.CNAME = jsonObject.getString("CName");
                                        clientMaster.CLIENT = jsonObject.getString("Client");
                                        clientList.add(clientMaster);
                                    }

                                    JSONArray destinationMasterTable = responseObject.getJSONArray("DestinationMasterTable");
                                    destinationList.clear();
                                    for (int i = 0; i < destinationMasterTable.length(); i++) {
                                        JSONObject jsonObject = destinationMasterTable.getJSONObject(i);
                                        DestinationMaster destinationMaster = new DestinationMaster();
                                        destinationMaster.DESTINATIONCODE = jsonObject.getString("DestinationCode");
                                        destinationMaster.DESTINATIONNAME = jsonObject.getString("DestinationName");
                                        destinationMaster.DESTINATION = jsonObject.getString("Destination");
                                        destinationList.add(destinationMaster);
                                    }

                                    JSONArray branchMasterTable = responseObject.getJSONArray("BranchMasterTable");
                                    branchList.clear();
                                    for (int i = 0; i < branchMasterTable.length(); i++) {
                                        JSONObject jsonObject = branchMasterTable.getJSONObject(i);
                                        BranchMaster branchMaster = new BranchMaster();
                                        branchMaster.BCODE = jsonObject.getString("BCode");
                                        branchMaster.BNAME = jsonObject.getString("BName");
                                        branchMaster.BRANCH = jsonObject.getString("Branch");
                                        branchList.add(branchMaster);
                                    }

                                    JSONArray packetStatusMasterTable = responseObject.getJSONArray("PacketStatusMasterTable");
                                    packetStatusList.clear();
                                    for (int i = 0; i < packetStatusMasterTable.length(); i++) {
                                        JSONObject jsonObject = packetStatusMasterTable.getJSONObject(i);
                                        PacketStatusMaster packetStatusMaster = new PacketStatusMaster();
                                        packetStatusMaster.PACKETSTATUSCODE = jsonObject.getString("PacketStatusCode");
                                        packetStatusMaster.PACKETSTATUS = jsonObject.getString("PacketStatus");
                                        packetStatusList.add(packetStatusMaster);
                                    }

                                    JSONArray rcRelationTable = responseObject.getJSONArray("RCRelationTable");
                                    relationList.clear();
                                    for (int i = 0; i < rcRelationTable.length(); i++) {
                                        JSONObject jsonObject = rcRelationTable.getJSONObject(i);
                                        RcRelation rcRelation = new RcRelation();
                                        rcRelation.RCRELATIONCODE = jsonObject.getString("RcRelationCode");
                                        rcRelation.RCRELATIONNAME = jsonObject.getString("RcRelationName");
                                        relationList.add(rcRelation);
                                    }

                                    JSONArray rcRemarksTable = responseObject.getJSONArray("RCRemarksTable");
                                    remarksList.clear();
                                    for (int i = 0; i < rcRemarksTable.length(); i++) {
                                        JSONObject jsonObject = rcRemarksTable.getJSONObject(i);
                                        RcRemarks rcRemarks = new RcRemarks();
                                        rcRemarks.RCREMARKSCODE = jsonObject.getString("RcRemarksCode");
                                        rcRemarks.RCREMARKS = jsonObject.getString("RcRemarks");
                                        rcRemarks.PKTSTATUS = jsonObject.getString("PktStatus");
                                        remarksList.add(rcRemarks);
                                    }

                                    JSONArray serverDateTable = responseObject.getJSONArray("ServerDateTable");
                                    serverDateList.clear();
                                    for (int i = 0; i < serverDateTable.length(); i++) {
                                        JSONObject jsonObject = serverDateTable.getJSONObject(i);
                                        ServerDate serverDate = new ServerDate();
                                        serverDate.SERVERDATE = jsonObject.getString("ServerDate");
                                        serverDateList.add(serverDate);
                                    }

                                    JSONArray androidVersionTable = responseObject.getJSONArray("AndroidVersionTable");
                                    androidVersionList.clear();
                                    for (int i = 0; i < androidVersionTable.length(); i++) {
                                        JSONObject jsonObject = androidVersionTable.getJSONObject(i);
                                        AndroidVersion androidVersion = new AndroidVersion();
                                        androidVersion.ANDROIDVERSION = jsonObject.getString("AndroidVersion");
                                        androidVersionList.add(androidVersion);
                                    }

                                    // The payment modes come in the Table8 array: ValuePart
                                    // becomes the code and TextPart the name.
                                    JSONArray paymentModeInfoTable=responseObject.getJSONArray("Table8");
                                    paymentModeList.clear();
                                    for(int i=0;i<paymentModeInfoTable.length();i++){
                                        JSONObject jsonObject=paymentModeInfoTable.getJSONObject(i);
                                        PaymentModeInfo paymentModeInfo=new PaymentModeInfo();
                                        paymentModeInfo.PAYMENTMODECODE=jsonObject.getString("ValuePart");
                                        paymentModeInfo.PAYMENTMODENAME=jsonObject.getString("TextPart");
                                        paymentModeList.add(paymentModeInfo);
                                    }

                                }
                            } catch (Exception e) {
                                // All arrays are parsed before anything is written, so a missing
                                // table anywhere leaves the local database untouched even though
                                // earlier lists are already filled.
                                e.printStackTrace();
                                // An incomplete answer stores nothing and goes no further.
                                adm.showDialog("ERROR", "Masters could not be read, Please try again", false,
                                        new ICustomClickListener() {
                                            @Override
                                            public void onClick() {
                                                finish();
                                            }
                                        }, null);
                                return;
                            }

                        }
                        // Database writes run off the main thread, and onPostExecute brings
                        // control back to the main thread for routing. A table is written only
                        // when its downloaded list is non-empty and its local count is zero. For
                        // example, with 5 local ClientMaster rows and 8 downloaded, the count is
                        // 5, so nothing is inserted and the existing rows stay. The table names
                        // given to getRecordCount must match the local schema.
                        AsyncTask<Void, Void, Void> as = new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                if(clientList.size()>0 && dbSelect.getRecordCount("ClientMaster")==0)
                                    dbInsert.addRecordInClientTable(clientList);

                                if(destinationList.size()>0 && dbSelect.getRecordCount("DestinationMaster")==0)
                                    dbInsert.addRecordInDestinationTable(destinationList);

                                if(branchList.size()>0 && dbSelect.getRecordCount("BranchMaster")==0)
                                    dbInsert.addRecordInBranchTable(branchList);

                                if(packetStatusList.size()>0 && dbSelect.getRecordCount("PacketStatusMaster")==0)
                                    dbInsert.addRecordInPacketStatusTable(packetStatusList);

                                if(relationList.size()>0 && dbSelect.getRecordCount("RcRelationMaster")==0)
                                    dbInsert.addRecordInRcRelationTable(relationList);

                                if(remarksList.size()>0 && dbSelect.getRecordCount("RcRemarksMaster")==0)
                                    dbInsert.addRecordInRcRemarksTable(remarksList);

                                if(paymentModeList.size()>0 && dbSelect.getRecordCount("PaymentModeMaster")==0)
                                    dbInsert.addRecordInPaymentModeTable(paymentModeList);

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                // Routing waits until every insert has finished, whether any rows
                                // were written or not.
                                cehckSharedPreference();
                            }
                        };
                        as.execute();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every VolleyError lands here, whether a timeout, a lost connection or an error
                // status. All of them get the same TIMEOUT dialog and a toast, and the activity
                // ends when the dialog is dismissed.
                downloadPending = false;
                error.printStackTrace();
                adm.showDialog("TIMEOUT", "Server Timeout, Please try again", false,
                        new ICustomClickListener() {
                            @Override
                            public void onClick() {
                                finish();
                            }
                        }, null);

                Toast.makeText(SplashScreenActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("DeviceToken", ApplicationConfiguration.GetToken());
                return param;
            }
        };

        // The request is queued under TAG, the same tag onStop passes to cancelPendingRequests.
        ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    /**
     * If SharedPreferenceManager reports stored preferences, the dashboard opens; otherwise the
     * login screen opens. Both branches finish the splash so Back does not return to it.
     */
    private void cehckSharedPreference() {
        if (SharedPreferenceManager.getSharedPreferenceExistence(SplashScreenActivity.this)) {
            Intent intent = new Intent(this, DashboardActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels every request under TAG, including the seen-time report. A cancelled Volley
        // request delivers neither a response nor an error, so downloadPending stays true.
        ApplicationClass.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when the activity comes back from being stopped, never after
        // onCreate. The download is resent only if it had no answer. The seen-time report is not
        // resent.
        if (downloadPending)
            downLocalDataFromLive();
    }


    /**
     * Sends the notification's request id, together with DeviceToken, in a header named
     * startActivity. Both listeners are empty, so the outcome is ignored. When offline, only a
     * toast is shown and the report is never retried.
     */
    public void updateReqIDToLive(final String ReqID) {
        if (cd.isConnectingToInternet()) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    "https://portal.example/api/WebApi/UpdateNotificationSeenTime",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> param = new HashMap<>();
                    param.put("DeviceToken", ApplicationConfiguration.GetToken());
                    param.put("startActivity",ReqID);
                    return param;
                }
            };

            ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);

        } else {
            Toast.makeText(SplashScreenActivity.this, "Please connect to internet and try again.", Toast.LENGTH_SHORT).show();
        }
    }

}
