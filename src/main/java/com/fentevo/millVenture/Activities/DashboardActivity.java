/*
 * Serves as a driver's home screen. It shows the driver's name and code and the current date,
 * opens the other work screens from its buttons, logs out, and refreshes the local master tables
 * from a web service. A refresh is a Volley GET whose JSON is parsed on the main thread into the
 * list fields. An AsyncTask then deletes the local master tables and refills them from those
 * lists, so the lists are the state the two steps share. A progress dialog spans the refresh, and
 * requests are tagged with TAG so that leaving the screen cancels them.
 */
package com.fentevo.millVenture.Activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentevo.millVenture.ApplicationClass.ApplicationClass;
import com.fentevo.millVenture.ApplicationURLS.ApplicationConfiguration;
import com.fentevo.millVenture.BackgroundServices.BackgroundService;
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
import com.fentevo.millVenture.broadCast.LocationServicesReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardActivity extends AppCompatActivity {

    /**
     * Tag attached to every Volley request this screen queues, and the key that onStop and
     * onBackPressed use to cancel them.
     */
    private static final String TAG = DashboardActivity.class.getSimpleName();

    Button btnRoutes, btnDeliveryList,btnDeliveryUpdate, btnAssignedPickups, btnPickup, btnLogout,btnGenerateBoxes, btnRefreshMaster;
    AlertDialogManager alertDialogManager;
    TextView txtDriverName, txtDriverCode,txtTodayDate;
    /**
     * Checked only when a refresh is confirmed, to decide whether to request anything at all.
     */
    ConnectionDetector cd;

    // Database Handlers
    DatabaseHandlerSelect dbSelect;
    DatabaseHandlerInsert dbInsert;
    DatabaseHandlerDelete dbDelete;
    DatabaseHandlerUpdate dbUpdate;

    // Progress Dialog
    ProgressDialog pDialog;
    /**
     * Set true in onStart and onResume and false in onPause. While it is false, showDialog and
     * dismissDialog do nothing.
     */
    boolean isActivityOnFront = false;

    // List declaration
    List<AndroidVersion> androidVersionList;
    /**
     * The response parser fills these lists and the background insert reads them. Keeping them in
     * fields lets the AsyncTask see what the parser built, and each is cleared before it is
     * refilled so repeated refreshes don't stack up entries.
     */
    List<ServerDate> serverDateList;
    List<RcRemarks> remarksList;
    List<RcRelation> relationList;
    List<PacketStatusMaster> packetStatusList;
    List<BranchMaster> branchList;
    List<DestinationMaster> destinationList;
    List<ClientMaster> clientList;
    List<PaymentModeInfo> paymentModeList;

    /**
     * Receives the system broadcast sent when location providers are turned on or off. It is
     * registered in onResume and unregistered in onStop.
     */
    LocationServicesReceiver locationServicesReceiver;
    IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        locationServicesReceiver = new LocationServicesReceiver();
        intentFilter = new IntentFilter("android.location.PROVIDERS_CHANGED");

        // Initialize List
        androidVersionList = new ArrayList<>();
        serverDateList = new ArrayList<>();
        remarksList = new ArrayList<>();
        relationList = new ArrayList<>();
        packetStatusList = new ArrayList<>();
        branchList = new ArrayList<>();
        destinationList = new ArrayList<>();
        clientList = new ArrayList<>();
        paymentModeList = new ArrayList<>();

        // Initialize database handlers
        dbSelect = new DatabaseHandlerSelect(this);
        dbInsert = new DatabaseHandlerInsert(this);
        dbDelete = new DatabaseHandlerDelete(this);
        dbUpdate = new DatabaseHandlerUpdate(this);

        cd = new ConnectionDetector(this);

        if (getSupportActionBar() != null) {
            // The action bar subtitle shows the user ID read from the local database, and it is
            // skipped when the theme has no action bar.
            getSupportActionBar().setSubtitle(dbSelect.getUserID());
        }

        alertDialogManager = new AlertDialogManager(this);

        btnRoutes = (Button) findViewById(R.id.btnRoutes);
        btnDeliveryList = (Button) findViewById(R.id.btnDeliveryList);
        // The delivery list button is hidden from the start, so its listener, and with it
        // funToRunBackgroundService, runs only if the button is made visible again.
        btnDeliveryList.setVisibility(View.GONE);
        btnAssignedPickups = (Button) findViewById(R.id.btnAssignedPickups);
        btnPickup = (Button) findViewById(R.id.btnPickup);
        btnLogout = (Button) findViewById(R.id.btnLogout);
        btnGenerateBoxes = (Button) findViewById(R.id.btnGenerateBoxes);
        btnRefreshMaster = (Button) findViewById(R.id.btnRefreshMaster);
        btnDeliveryUpdate = (Button) findViewById(R.id.btnDeliveryUpdate);

        txtDriverName = (TextView) findViewById(R.id.txtDriverName);
        txtDriverCode = (TextView) findViewById(R.id.txtDriverCode);
        txtTodayDate = (TextView) findViewById(R.id.txtTodayDate);

        txtDriverName.setText("DRIVER NAME : " + SharedPreferenceManager.getEName(this));
        txtDriverCode.setText("DRIVER CODE : " + SharedPreferenceManager.getECode(this));
        // The month is an English three-letter abbreviation whatever the device locale. The date
        // is formatted once at creation and does not change while the screen stays open.
        txtTodayDate.setText("TODAY'S DATE : " + new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date()));

        btnDeliveryList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, DeliveryList.class);
                startActivity(intent);
                // The list screen is started first, and the background service and its repeating
                // alarm are set up right after.
                funToRunBackgroundService();
            }
        });

        btnDeliveryUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, DeliveryUpdateActivity.class);
                startActivity(intent);
            }
        });

        btnAssignedPickups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, AssignedPickups.class);
                startActivity(intent);
            }
        });

        btnPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, PickupActivity.class);
                startActivity(intent);
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        btnRefreshMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshMasters();
            }
        });

        btnRoutes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DashboardActivity.this,RoutesActivity.class);
                startActivity(i);
            }
        });

        btnGenerateBoxes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DashboardActivity.this, GenerateBoxesActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu offers the same confirmed logout as the logout button.
        getMenuInflater().inflate(R.menu.logout_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_logout) {
            logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Nothing is changed until the user confirms. On confirm, the stored login status becomes "0",
     * the LoginDetail table is emptied and the shared preferences are cleared, in that order,
     * before the activity stack is closed.
     */
    public void logout() {
        alertDialogManager.showDialog("LOGOUT", "Are you sure want to logout from the application?", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                DatabaseHandlerUpdate dbUpdate = new DatabaseHandlerUpdate(DashboardActivity.this);
                dbUpdate.updateLoginStatus("0");

                DatabaseHandlerDelete dbDelete = new DatabaseHandlerDelete(DashboardActivity.this);
                dbDelete.deleteAnyTableData("LoginDetail");

                SharedPreferenceManager.removeSharedPreference(DashboardActivity.this);

                Toast.makeText(DashboardActivity.this, "Log Out successful", Toast.LENGTH_SHORT).show();
                // finishAffinity closes this activity and those below it in the same task, so Back
                // cannot return to a screen that was open before logout.
                finishAffinity();
            }
        }, null);
    }

    /**
     * Asks for confirmation first. The "Refreshing Masters" toast appears as soon as the user
     * confirms, before the connection check, so it is also shown when there is no internet and
     * nothing is fetched.
     */
    public void refreshMasters() {
        alertDialogManager.showDialog("REFRESH MASTER", "This action will delete all the previous local data and fetch the new data from live. Are you sure want to continue?", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                Toast.makeText(DashboardActivity.this, "Refreshing Masters", Toast.LENGTH_SHORT).show();

                // Without a connection no request is made and no local table is deleted.
                if (cd.isConnectingToInternet()) {
                    // Download local data from live
                    downLocalDataFromLive();
                } else {
                    Toast.makeText(DashboardActivity.this, "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }, null);
    }

    /**
     * Shows the progress dialog and queues one GET for all master tables. Volley delivers the
     * response on the main thread, where it is parsed into the list fields. The deletes and
     * inserts are handed to an AsyncTask so they run off the main thread, and the dialog is
     * dismissed when that task finishes or when an error path returns.
     */
    public void downLocalDataFromLive() {
        showDialog();

        StringRequest postRequest = new StringRequest(Request.Method.GET, "https://server.example/api/WebApi/getAllProperties",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        if (response != null) {
                            try {
                                // A body that is not a JSON object throws here and takes the catch
                                // path below.
                                JSONObject jObject = new JSONObject(response);
                                // An "ERROR" key marks a failed call whatever else the object
                                // holds. The method returns before any list is cleared or any
                                // table is touched.
                                if (jObject.has("ERROR")) {
                                    dismissDialog();
                                    Toast.makeText(DashboardActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    // Each table is parsed in turn, and every list is cleared just
                                    // before it is refilled. If a key is missing or a field is
                                    // absent, the exception is caught below and this returns
                                    // before the database step, as for "ERROR".
                                    JSONArray jArrayClientTable = jObject.getJSONArray("ClientMasterTable");
                                    JSONObject jsonObject = null;
                                    clientList.clear();

                                    // Fields are read with getString, which throws when a key is
                                    // absent and turns a number or boolean into its string form. A
                                    // single incomplete row therefore aborts the whole refresh.
                                    for (int i = 0; i < jArrayClientTable.length(); i++) {
                                        jsonObject = jArrayClientTable.getJSONObject(i);

                                        ClientMaster clientMaster = new ClientMaster();
                                        clientMaster.CCODE = jsonObject.getString("CCode");
                                        clientMaster.CNAME = jsonObject.getString("CName");
                                        clientMaster.CLIENT = jsonObject.getString("Client");

                                        clientList.add(clientMaster);
                                    }

                                    // Parsing stops at the first missing array. Lists parsed
                                    // before it stay refilled in memory, but the tables keep their
                                    // old rows because the insert task is never started. For
                                    // example, if "BranchMasterTable" is absent, the client and
                                    // destination lists hold new entries while every table is
                                    // unchanged.
                                    JSONArray jArrayDestinationTable = jObject.getJSONArray("DestinationMasterTable");
                                    JSONObject jObjectDestinationTable = null;
                                    destinationList.clear();

                                    for (int i = 0; i < jArrayDestinationTable.length(); i++) {
                                        jObjectDestinationTable = jArrayDestinationTable.getJSONObject(i);

                                        DestinationMaster destinationMaster = new DestinationMaster();
                                        destinationMaster.DESTINATIONCODE = jObjectDestinationTable.getString("DestinationCode");
                                        destinationMaster.DESTINATIONNAME = jObjectDestinationTable.getString("DestinationName");
                                        destinationMaster.DESTINATION = jObjectDestinationTable.getString("Destination");

                                        destinationList.add(destinationMaster);
                                    }

                                    JSONArray jArrayBranchTable = jObject.getJSONArray("BranchMasterTable");
                                    JSONObject jObjectBranchTable = null;
                                    branchList.clear();

                                    for (int i = 0; i < jArrayBranchTable.length(); i++) {
                                        jObjectBranchTable = jArrayBranchTable.getJSONObject(i);

                                        BranchMaster branchMaster = new BranchMaster();
                                        branchMaster.BCODE = jObjectBranchTable.getString("BCode");
                                        branchMaster.BNAME = jObjectBranchTable.getString("BName");
                                        branchMaster.BRANCH = jObjectBranchTable.getString("Branch");

                                        branchList.add(branchMaster);
                                    }

                                    JSONArray jArrayPacketStatusMasterTable = jObject.getJSONArray("PacketStatusMasterTable");
                                    JSONObject jObjectPacketStatusMasterTable = null;
                                    packetStatusList.clear();

                                    for (int i = 0; i < jArrayPacketStatusMasterTable.length(); i++) {
                                        jObjectPacketStatusMasterTable = jArrayPacketStatusMasterTable.getJSONObject(i);

                                        PacketStatusMaster packetStatusMaster = new PacketStatusMaster();
                                        packetStatusMaster.PACKETSTATUSCODE = jObjectPacketStatusMasterTable.getString("PacketStatusCode");
                                        packetStatusMaster.PACKETSTATUS = jObjectPacketStatusMasterTable.getString("PacketStatus");

                                        packetStatusList.add(packetStatusMaster);
                                    }

                                    JSONArray jArrayRcRelationTable = jObject.getJSONArray("RCRelationTable");
                                    JSONObject jObjectRcRelationTable = null;
                                    relationList.clear();

                                    for (int i = 0; i < jArrayRcRelationTable.length(); i++) {
                                        jObjectRcRelationTable = jArrayRcRelationTable.getJSONObject(i);

                                        RcRelation rcRelation = new RcRelation();
                                        rcRelation.RCRELATIONCODE = jObjectRcRelationTable.getString("RcRelationCode");
                                        rcRelation.RCRELATIONNAME = jObjectRcRelationTable.getString("RcRelationName");

                                        relationList.add(rcRelation);
                                    }

                                    JSONArray jArrayRcRemarksTable = jObject.getJSONArray("RCRemarksTable");
                                    JSONObject jObjectRcRemarksTable = null;
                                    remarksList.clear();

                                    for (int i = 0; i < jArrayRcRemarksTable.length(); i++) {
                                        jObjectRcRemarksTable = jArrayRcRemarksTable.getJSONObject(i);

                                        RcRemarks rcRemarks = new RcRemarks();
                                        rcRemarks.RCREMARKSCODE = jObjectRcRemarksTable.getString("RcRemarksCode");
                                        rcRemarks.RCREMARKS = jObjectRcRemarksTable.getString("RcRemarks");
                                        rcRemarks.PKTSTATUS = jObjectRcRemarksTable.getString("PktStatus");

                                        remarksList.add(rcRemarks);
                                    }

                                    JSONArray jArrayServerDate = jObject.getJSONArray("ServerDateTable");
                                    JSONObject jObjectServerDate = null;
                                    serverDateList.clear();
                                    for (int i = 0; i < jArrayServerDate.length(); i++) {
                                        jObjectServerDate = jArrayServerDate.getJSONObject(i);
                                        ServerDate serverDate = new ServerDate();
                                        serverDate.SERVERDATE = jObjectServerDate.getString("ServerDate");
                                        serverDateList.add(serverDate);
                                    }

                                    JSONArray jArrayAndroidVersionTable = jObject.getJSONArray("AndroidVersionTable");
                                    JSONObject jObjectAndroidVersionTable = null;
                                    androidVersionList.clear();
                                    for (int i = 0; i < jArrayAndroidVersionTable.length(); i++) {
                                        jObjectAndroidVersionTable = jArrayAndroidVersionTable.getJSONObject(i);
                                        AndroidVersion androidVersion = new AndroidVersion();
                                        androidVersion.ANDROIDVERSION = jObjectAndroidVersionTable.getString("AndroidVersion");
                                        androidVersionList.add(androidVersion);
                                    }

                                    // The payment modes come from the array keyed "Table8". Its
                                    // ValuePart becomes the code and its TextPart the name.
                                    JSONArray jArrayPaymentModeTable = jObject.getJSONArray("Table8");
                                    JSONObject jObjectPaymentModeTable = null;
                                    paymentModeList.clear();
                                    for (int i = 0; i < jArrayPaymentModeTable.length(); i++) {
                                        jObjectPaymentModeTable = jArrayPaymentModeTable.getJSONObject(i);
                                        PaymentModeInfo info = new PaymentModeInfo();
                                        info.PAYMENTMODECODE = jObjectPaymentModeTable.getString("ValuePart");
                                        info.PAYMENTMODENAME = jObjectPaymentModeTable.getString("TextPart");
                                        paymentModeList.add(info);
                                    }
                                }
                            } catch (Exception e) {
                                // The stack trace is printed, the dialog is closed and a toast
                                // asks for a retry. The return keeps the delete and insert step
                                // from running on a partly parsed response.
                                e.printStackTrace();
                                dismissDialog();
                                Toast.makeText(DashboardActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // This step also runs after a null response. The tables are then still
                        // deleted and refilled only from lists that have entries.
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... voids) {
                                // All seven master tables are emptied before any insert, so a
                                // table whose list is empty ends up with no rows. For example, an
                                // empty "Table8" array leaves PaymentModeMaster empty after the
                                // refresh.
                                dbDelete.deleteAnyTableData("ClientMaster");
                                dbDelete.deleteAnyTableData("DestinationMaster");
                                dbDelete.deleteAnyTableData("BranchMaster");
                                dbDelete.deleteAnyTableData("PacketStatusMaster");
                                dbDelete.deleteAnyTableData("RcRelationMaster");
                                dbDelete.deleteAnyTableData("RcRemarksMaster");
                                dbDelete.deleteAnyTableData("PaymentModeMaster");

                                // A table is filled only when its list has entries and the table
                                // counts zero rows after the delete. If a table still holds rows,
                                // it gets no second copy of the data.
                                if (clientList.size() > 0 && dbSelect.getRecordCount("ClientMaster") == 0) {
                                    dbInsert.addRecordInClientTable(clientList);
                                }

                                if (destinationList.size() > 0 && dbSelect.getRecordCount("DestinationMaster") == 0) {
                                    dbInsert.addRecordInDestinationTable(destinationList);
                                }

                                if (branchList.size() > 0 && dbSelect.getRecordCount("BranchMaster") == 0) {
                                    dbInsert.addRecordInBranchTable(branchList);
                                }

                                if (packetStatusList.size() > 0 && dbSelect.getRecordCount("PacketStatusMaster") == 0) {
                                    dbInsert.addRecordInPacketStatusTable(packetStatusList);
                                }

                                if (relationList.size() > 0 && dbSelect.getRecordCount("RcRelationMaster") == 0) {
                                    dbInsert.addRecordInRcRelationTable(relationList);
                                }

                                if (remarksList.size() > 0 && dbSelect.getRecordCount("RcRemarksMaster") == 0) {
                                    dbInsert.addRecordInRcRemarksTable(remarksList);
                                }

                                if (paymentModeList.size() > 0 && dbSelect.getRecordCount("PaymentModeMaster") == 0) {
                                    dbInsert.addRecordInPaymentModeTable(paymentModeList);
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                // Runs on the main thread after every insert has finished, and the
                                // dialog closes only if the screen is still in front.
                                dismissDialog();
                            }
                        }.execute();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // The dialog closes and a toast is shown; no local table has been touched
                        // yet.
                        dismissDialog();
                        Toast.makeText(DashboardActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // GetToken is called each time Volley asks for the headers, so the header carries
                // the token current at the moment the request is sent.
                headers.put("DeviceToken", ApplicationConfiguration.GetToken());
                return headers;
            }
        };

        // Add the request to the RequestQueue.
        ApplicationClass.getInstance().addToRequestQueue(postRequest, TAG);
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
    protected void onResume() {
        super.onResume();
        isActivityOnFront = true;
        if (locationServicesReceiver != null) {
            // A fresh filter for the same provider-change action is built on each resume, and the
            // receiver is registered every time this runs.
            registerReceiver(locationServicesReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationServicesReceiver != null) {
            // Stopping also cancels any refresh still waiting for the server, and in that case no
            // local table is touched.
            unregisterReceiver(locationServicesReceiver);
        }

        ApplicationClass.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back cancels pending requests as well, after the activity has already begun finishing.
        ApplicationClass.getInstance().cancelPendingRequests(TAG);
    }

    /**
     * A new ProgressDialog is created on every call and stored in pDialog, replacing the reference
     * to any earlier one. It is cancelable, so Back hides it while the request keeps running.
     */
    public void showDialog() {
        if (isActivityOnFront) {
            pDialog = new ProgressDialog(DashboardActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            pDialog.show();
        }
    }

    public void dismissDialog() {
        if (isActivityOnFront) {
            // pDialog is still null if no dialog was ever shown, for example when showDialog ran
            // while the screen was not in front, and the check keeps dismiss from being called on
            // null.
            if (pDialog != null) {
                pDialog.dismiss();
            }
        }
    }

    public void funToRunBackgroundService() {
        // The service is started at once, and this first start is the only one that carries the
        // empty "Awbno" extra.
        startService(new Intent(DashboardActivity.this, BackgroundService.class).putExtra("Awbno", ""));

        // Repeat the background service every minute, starting now
        Calendar calendar = Calendar.getInstance();

        Intent intent = new Intent(this, BackgroundService.class);
        // Request code 0 and no flags make repeated calls yield an equal PendingIntent.
        // setRepeating then replaces the earlier alarm instead of adding a second one. The alarm's
        // intent carries no extra.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts in wall-clock time and wakes the device. The first trigger time is the
        // current moment, so the alarm fires right away as well as after the direct start, then
        // every 60000 ms (one minute).
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 60000, pendingIntent);
    }
}
