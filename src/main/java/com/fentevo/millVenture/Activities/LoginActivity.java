/*
 * Signs a user in by asking the server for the account tied to this device, checking the app
 * version, and then matching the typed user ID and password against the record stored locally. The
 * login button runs validateUser, a connectivity check and a permission check before
 * getCredentialsOnBehalfOfIMEINo. That method shows a blocking progress dialog and sends the
 * credentials, device token, app version and messaging token as request headers. On a matching
 * version the response replaces the local LoginDetail data. A successful local check then copies
 * the user's fields into the LoginCredentials preferences and opens the dashboard. Lifecycle
 * callbacks track whether the screen is visible, manage a location-provider receiver, and cancel
 * or resend the pending request.
 */
package com.fentevo.millVenture.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentevo.millVenture.ApplicationClass.ApplicationClass;
import com.fentevo.millVenture.ApplicationURLS.ApplicationConfiguration;
import com.fentevo.millVenture.CommonClasses.AlertDialogManager;
import com.fentevo.millVenture.CommonClasses.ConnectionDetector;
import com.fentevo.millVenture.CommonClasses.ICustomClickListener;
import com.fentevo.millVenture.Database.DatabaseHandlerDelete;
import com.fentevo.millVenture.Database.DatabaseHandlerInsert;
import com.fentevo.millVenture.Database.DatabaseHandlerSelect;
import com.fentevo.millVenture.Database.DatabaseHandlerUpdate;
import com.fentevo.millVenture.FirebaseCloudMessaging.MyFirebaseInstanceIDService;
import com.fentevo.millVenture.Models.PODUser;
import com.fentevo.millVenture.R;
import com.fentevo.millVenture.broadCast.LocationServicesReceiver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    ProgressDialog pDialog;
    /**
     * Set true in onStart and onResume and false in onPause and onStop; showDialog only creates a
     * progress dialog while it is true.
     */
    boolean isActivityOnFront;
    Button btnLogin;
    EditText txtUserID, txtPassword;
    TextView txtVersionName;
    DatabaseHandlerDelete dbDelete;
    DatabaseHandlerInsert dbInsert;
    DatabaseHandlerSelect dbSelect;
    DatabaseHandlerUpdate dbUpdate;
    ConnectionDetector cd;
    AlertDialogManager adm;
    /**
     * Set from whether the server's first record carries an Error key.
     */
    boolean deviceAuthorized;

    LocationServicesReceiver locationServicesReceiver;
    IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_login);

        // Listens for location provider changes; registered in onResume and unregistered in
        // onStop.
        locationServicesReceiver = new LocationServicesReceiver();
        intentFilter = new IntentFilter("android.location.PROVIDERS_CHANGED");


        dbDelete = new DatabaseHandlerDelete(this);
        dbInsert = new DatabaseHandlerInsert(this);
        dbSelect = new DatabaseHandlerSelect(this);
        dbUpdate = new DatabaseHandlerUpdate(this);

        cd = new ConnectionDetector(this);
        adm = new AlertDialogManager(this);

        btnLogin = (Button) findViewById(R.id.btnLogin);
        txtVersionName = (TextView) findViewById(R.id.txtVersionName);
        txtUserID = (EditText) findViewById(R.id.txtUserID);
        txtPassword = (EditText) findViewById(R.id.txtPassword);

        // When the screen is launched from a notification with FROMPAGE "NOTIFICATION" (case
        // ignored), the REQUESTID extra is reported to the server before the user can log in.
        if(getIntent() != null && getIntent().getStringExtra("FROMPAGE") != null
           && getIntent().getStringExtra("FROMPAGE").equalsIgnoreCase("NOTIFICATION")){
            updateReqIDToLive(getIntent().getStringExtra("REQUESTID"));
        }
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // Order matters: empty fields are rejected locally, then connectivity is
                        // checked, and only then does the permission flow start, which leads to
                        // the credential request.
                        if (validateUser()) {
                            if (cd.isConnectingToInternet()) {
                                LoginActivityPermissionsDispatcher.getCredentialsOnBehalfOfIMEINoWithPermissionCheck(LoginActivity.this);
                            }
                            else
                                adm.showDialog("NO INTERNET CONNECTION", "Please enable internet and try again.", false, null, null);
                        }
            }
        });

        txtVersionName.setText("VERSION - "+getVersionName());
    }

    /**
     * Sends a GET with the request ID and device token in headers, and does nothing with the
     * result: both callbacks are empty, so the user sees something only when offline.
     */
    public void updateReqIDToLive(final String ReqID){
        if(cd.isConnectingToInternet()) {

            StringRequest checkPermissionStringRequest = new StringRequest(Request.Method.GET, "https://dcms.example/api/DCMSWebApi/UpdateNotificationSeenTime",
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
                    HashMap<String, String> params = new HashMap<>();
                    params.put("DeviceToken", ApplicationConfiguration.GetToken());
                    params.put("startActivity", ReqID);
                    return params;
                }

            };
            // Tagged with TAG, so onStop also cancels it if it has not finished.
            ApplicationClass.getInstance().addToRequestQueue(checkPermissionStringRequest, TAG);
        }
        else{
            Toast.makeText(this, "Please connect to internet and try again.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Falls back to an empty string when reading the device ID is refused with a
     * SecurityException.
     */
    public String getImeiNo() {
        String deviceId;
        try {
            deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        catch (SecurityException ex) {
            Log.e("Error ", ex.getMessage());
            deviceId = "";
        }

        return deviceId;
    }

    /**
     * Returns the installed versionName, or an empty string if the package lookup fails; the
     * result is both sent to the server and compared with the server's AndroidVersion.
     */
    public String getVersionName() {

        String version = "";

        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();

        }
        return version;

    }

    /**
     * Each call shows a new progress dialog (only if the screen is visible) and queues one
     * request. Every response path ends by dismissing the dialog. onRestart calls this again when
     * the dialog is still showing after a stop.
     */
    public void getCredentialsOnBehalfOfIMEINo() {

        showDialog();

        StringRequest getCredentialsOnBehalfOfIMEI = new StringRequest(Request.Method.GET, "https://dcms.example/api/DCMSWebApi/getCredentialsOnBehalfOfIMEI",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        try {

                            if (response != null)
                            {
                                // An empty body and a first record whose Result is "Fail" both
                                // mean the device is rejected. The dialog is dismissed before
                                // returning because these early exits skip the dismiss at the end.
                                // Acknowledging the message closes every activity in the task.
                                if(response.equalsIgnoreCase(""))
                                {
                                    dismissDialog();
                                    adm.showDialog("Authentication Error", "Your device is not authorized. Please contact your administrator.", false, new ICustomClickListener() {
                                        @Override
                                        public void onClick() {
                                            finishAffinity();
                                        }
                                    }, null);
                                    return;
                                }

                                JSONArray jsonArray = new JSONArray(response);
                                if (jsonArray.getJSONObject(0).getString("Result").equalsIgnoreCase("Fail")){
                                    dismissDialog();
                                    adm.showDialog("Authentication Error", "Your device is not authorized. Please contact your administrator.", false, new ICustomClickListener() {
                                        @Override
                                        public void onClick() {

                                            finishAffinity();
                                        }
                                    }, null);
                                    return;
                                }
                                // This branch does not return, so its progress dialog is dismissed
                                // after the if chain ends.
                                if(jsonArray.getJSONObject(0).has("Error"))
                                {
                                    deviceAuthorized = false;
                                    adm.showDialog("Authentication Error", "Your device is not authorized. Please contact your administrator.", false, new ICustomClickListener() {
                                        @Override
                                        public void onClick() {
                                            finishAffinity();
                                        }
                                    }, null);
                                }else {
                                    deviceAuthorized = true;

                                    JSONObject JObjData = jsonArray.getJSONObject(0);

                                    PODUser user = new PODUser();
                                    user.ECode = JObjData.getString("ECode");
                                    user.EName = JObjData.getString("EName");
                                    user.Result = JObjData.getString("Result");

                                    user.UserPassword = JObjData.getString("UserPassword");
                                    user.IMEINo = JObjData.getString("IMEINo");
                                    user.AppVersion = JObjData.getString("AndroidVersion");
                                    user.ServerDate = JObjData.getString("ServerCurrentDate");


                                    // The versions must match exactly apart from case; e.g. server
                                    // "1.4" against installed "1.4" proceeds, while "1.5" against
                                    // "1.4" shows the update prompt instead of logging in.
                                    if (user.AppVersion.equalsIgnoreCase(getVersionName())) {

                                        // Old login rows are removed and the table is emptied
                                        // before inserting, so LoginDetail holds just this server
                                        // record when ValidateUser runs.
                                        dbDelete.deleteLoginDetail(dbSelect.getCurrentDate());
                                        dbDelete.deleteAnyTableData("LoginDetail");
                                        dbInsert.addRecordIntoLogin(user);


                                        final String userID = txtUserID.getText().toString().trim();
                                        String pwd = txtPassword.getText().toString().trim();
                                        // The typed user ID and password are checked against the
                                        // record just stored locally, not against the server's
                                        // Result field.
                                        if (dbSelect.ValidateUser(userID, pwd)) {
                                            SharedPreferences settings = getApplicationContext().getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = settings.edit();

                                            editor.putBoolean("Initialized", true);
                                            editor.putString("ECode", user.ECode);
                                            editor.putString("EName", user.EName);
                                            editor.putString("Result", user.Result);

                                            // The password is removed rather than stored, so the
                                            // preferences hold no password even if an earlier
                                            // write had put one there.
                                            editor.remove("UserPassword");
                                            editor.putString("IMEINo", user.IMEINo);
                                            editor.putString("AndroidVersion", user.AppVersion);
                                            editor.putString("ServerCurrentDate", user.ServerDate);
                                            // commit writes synchronously, so the values are in
                                            // place before the dashboard starts.
                                            editor.commit();
                                            goToDashboard();

                                        } else {
                                            adm.showDialog("LOGIN FAILED", "Invalid UserID or Password", false, new ICustomClickListener() {
                                                @Override
                                                public void onClick() {
                                                    txtPassword.getText().clear();
                                                }
                                            }, null);
                                        }

                                    } else {
                                        // The update button opens the app's store page in a new
                                        // task and closes this screen; cancel leaves the user on
                                        // the login form.
                                        adm.showDialogWithButtonName("UPDATE", "CANCEL", "UPDATE NEEDED", "You are using an old version of application. Please update your application.", false, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {

                                                Intent goToMarket = new Intent(Intent.ACTION_VIEW)

                                                        .setData(Uri.parse("market://details?id=" + getPackageName()));

                                                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                startActivity(goToMarket);
                                                finish();

                                            }
                                        }, null);
                                    }

                                }
                            }
                            // Reached after the Error branch, the version-mismatch branch, the
                            // local check and a null response alike; only the two early returns
                            // above dismiss the dialog on their own.
                            dismissDialog();
                        } catch (Exception ex) {
                            // Any parse failure, such as a missing key or a body that is not an
                            // array, dismisses the dialog and asks for a retry.
                            dismissDialog();
                            Toast.makeText(LoginActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();
                Toast.makeText(LoginActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
                dismissDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("IMEINo", "");
                params.put("DeviceToken", ApplicationConfiguration.GetToken());
                params.put("AppVersion", getVersionName());
                params.put("DeviceID", new MyFirebaseInstanceIDService().getDeviceToken());
                params.put("UserName", txtUserID.getText().toString().trim());
                params.put("Password", txtPassword.getText().toString().trim());
                return params;
            }

        };
        ApplicationClass.getInstance().addToRequestQueue(getCredentialsOnBehalfOfIMEI, TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityOnFront = false;
        if (locationServicesReceiver != null){
            unregisterReceiver(locationServicesReceiver);
        }
        // Cancels every pending request tagged TAG, including a running login; onRestart relies on
        // this to send it again.
        ApplicationClass.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A progress dialog still up means onStop cancelled the login request: send it again.
        if (pDialog != null && pDialog.isShowing())
            getCredentialsOnBehalfOfIMEINo();
    }

    public boolean validateUser() {
        // Only text that is exactly empty is rejected here; a spaces-only entry passes this check
        // and is trimmed to empty when sent.
        if (txtUserID.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(LoginActivity.this, "Please enter UserID.", Toast.LENGTH_SHORT).show();
            txtUserID.requestFocus();
            return false;
        }
        if (txtPassword.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(LoginActivity.this, "Please enter Password.", Toast.LENGTH_SHORT).show();
            txtPassword.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityOnFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityOnFront = false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        isActivityOnFront = true;
        if(locationServicesReceiver != null)
            registerReceiver(locationServicesReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
    }

    /**
     * The dialog cannot be cancelled by the user, so only dismissDialog removes it; when the
     * screen is not visible, no dialog is made and pDialog keeps its previous value.
     */
    public void showDialog() {
        if (isActivityOnFront) {
            pDialog = new ProgressDialog(LoginActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

    public void dismissDialog() {
        // Does nothing when no dialog was ever created.
        if (pDialog != null)
            pDialog.dismiss();
    }

    public void goToDashboard() {
        Intent in = new Intent(LoginActivity.this, DashboardActivity.class);
        startActivity(in);
        // Finishing removes the login screen, so pressing back from the dashboard does not return
        // here.
        finish();
    }


    //permission methods for get credentials
    void callPhoneOnShowRationale(final PermissionRequest request) {
        // The positive button lets the request go on to the system prompt; the negative one
        // cancels it and closes this screen.
        adm.showDialog("App Permission Required", "Phone permission required for calling.", true, new ICustomClickListener() {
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

    void callPhoneOnPermissionDenied() {
        // A denial closes the login screen after a short toast.
        Toast.makeText(this, "Phone permission denied.", Toast.LENGTH_SHORT).show();
        finish();
    }

    void callPhoneOnNeverAskAgain() {
        adm.showDialog("App Permission Required", "Phone permission denied with never ask again.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                // Opens this app's system details page so the user can grant the permission there,
                // then closes the login screen.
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

        // Forwarding lets the dispatcher match the result to the permission request it issued and
        // pick the granted, denied or never-ask path.
        LoginActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
