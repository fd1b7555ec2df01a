/*
 * Shows the pickups assigned to the current user, fetched as a JSON array from a web API with
 * Volley, and lets the user open a pickup form or call the consignor. Every fetch path (creation,
 * start, swipe, refresh button) checks connectivity first. getPickupInfoOnIEMI then fills the
 * shared pickupList that the inner adapter reads, and its callbacks switch between the list, the
 * no-records panel and the no-internet panel. Requests are tagged with TAG so onStop can cancel
 * any still pending. Calling goes through AssignedPickupsPermissionsDispatcher, which calls back
 * into callPhone or into one of the three permission-outcome methods here.
 */
package com.fentevo.millVenture.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.fentevo.millVenture.Models.AssignedPickupsInfo;
import com.fentevo.millVenture.R;
import com.fentevo.millVenture.SharedPreferenceManager.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

public class AssignedPickups extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Tag for every request this screen queues; onStop cancels by it, so both the list fetch and
     * the notification-seen request are dropped once the activity stops.
     */
    private static final String TAG = AssignedPickups.class.getSimpleName();
    AlertDialogManager alertDialog;
    ConnectionDetector cd;

    Button btnRefresh;
    LinearLayout llNoRecords, llNoInternet;
    RecyclerView rvPickups;
    SwipeRefreshLayout srlPickups;
    /**
     * One list object for the whole activity life; every adapter created in onResponse reads this
     * same instance, so clearing or adding here changes what the adapter shows.
     */
    List<AssignedPickupsInfo> pickupList;
    LinearLayoutManager layoutManager;

    /**
     * Null until the first fetch that returns at least one pickup, then replaced by a new adapter
     * on each such fetch.
     */
    AssignedPickupsRecyclerAdapter pickupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assigned_pickups);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        pickupList = new ArrayList<>();
        alertDialog = new AlertDialogManager(this);
        cd = new ConnectionDetector(this);

        getControlsByID();

        // When launched with FROMPAGE "NOTIFICATION" (any case), the activity reports the
        // REQUESTID extra as seen before loading the list; other launches skip this.
        if (getIntent() != null)
        {
            if (getIntent().getStringExtra("FROMPAGE") != null)
            {
                if (getIntent().getStringExtra("FROMPAGE").equalsIgnoreCase("NOTIFICATION"))
                {
                    updateReqIDToLive(getIntent().getStringExtra("REQUESTID"));
                }
            }
        }

        // Swipe-to-refresh fetches again; when offline it stops the spinner itself, because no
        // request callback will run to do it.
        srlPickups.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                if (cd.isConnectingToInternet())
                getPickupInfoOnIEMI();
                else
                {
                    if (srlPickups.isRefreshing())
                        srlPickups.setRefreshing(false);

                    llNoInternet.setVisibility(View.VISIBLE);

                    rvPickups.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.GONE);
                    Toast.makeText(AssignedPickups.this, "Please enable internet, then try again.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The spinner is turned on by hand so it shows while the first request runs; onResponse or
        // onErrorResponse turns it off.
        if (cd.isConnectingToInternet())
        {
            srlPickups.setRefreshing(true);
            getPickupInfoOnIEMI();
        }
        else
        {
            if (srlPickups.isRefreshing())
                srlPickups.setRefreshing(false);

            rvPickups.setVisibility(View.GONE);
            llNoInternet.setVisibility(View.VISIBLE);
            llNoRecords.setVisibility(View.GONE);
            Toast.makeText(AssignedPickups.this, "Please enable internet, then try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs after onCreate and each time the activity becomes visible again, so the list is fetched
     * again after returning from PickupActivity or the dialer; onStop has cancelled any earlier
     * pending request by then.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (cd.isConnectingToInternet())
        {
            srlPickups.setRefreshing(true);
            getPickupInfoOnIEMI();
        }
        else
        {
            if (srlPickups.isRefreshing())
                srlPickups.setRefreshing(false);

            rvPickups.setVisibility(View.GONE);
            llNoInternet.setVisibility(View.VISIBLE);
            llNoRecords.setVisibility(View.GONE);
            Toast.makeText(AssignedPickups.this, "Please enable internet, then try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must run after setContentView and before any listener or fetch, because every view field is
     * null until this assigns it.
     */
    public void getControlsByID()
    {
        srlPickups = (SwipeRefreshLayout) findViewById(R.id.srlPickups);
        rvPickups = (RecyclerView) findViewById(R.id.rvPickups);
        llNoRecords = (LinearLayout) findViewById(R.id.llNoRecords);
        llNoInternet = (LinearLayout) findViewById(R.id.llNoInternet);

        btnRefresh = (Button) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return  true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back just finishes, the same as the home arrow handled in onOptionsItemSelected.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnRefresh:

                if (cd.isConnectingToInternet())
                {
                    srlPickups.setRefreshing(true);
                    getPickupInfoOnIEMI();
                }
                else
                {
                    if (srlPickups.isRefreshing())
                        srlPickups.setRefreshing(false);

                    rvPickups.setVisibility(View.GONE);
                    llNoInternet.setVisibility(View.VISIBLE);
                    llNoRecords.setVisibility(View.GONE);

                    Toast.makeText(AssignedPickups.this, "Please enable internet, then try again.", Toast.LENGTH_LONG).show();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Sends a GET with no query parameters; the user and device are identified only by the headers
     * built in getHeaders below, and both callbacks run on the main thread, so they touch the
     * views directly.
     */
    public void getPickupInfoOnIEMI()
    {
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, "https://dcms.example/api/DCMSWebApi/getPickupInfoOnIEMI", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // Visibility is reset to the list first, so a response that throws while parsing
                // still leaves the list shown, holding whatever was added before the failure.
                rvPickups.setVisibility(View.VISIBLE);
                llNoInternet.setVisibility(View.GONE);
                llNoRecords.setVisibility(View.GONE);

                // The adapter holds this same list object, so it is told of the clearing; a parse
                // failure leaves the list empty or only partly filled.
                pickupList.clear();
                if (pickupAdapter != null)
                    pickupAdapter.notifyDataSetChanged();

                // The spinner is stopped before parsing so it ends even if parsing throws.
                if (srlPickups.isRefreshing())
                    srlPickups.setRefreshing(false);

                try
                {
                    // A null or empty body counts as no pickups and goes to the no-records branch
                    // at the end, without parsing.
                    if (response!=null && ! response.equalsIgnoreCase(""))
                    {
                        JSONArray resArray = new JSONArray(response);
                        // Checking for error node in json
                        if (resArray.length() > 0 && resArray.getJSONObject(0).has("Error"))
                        {
                            rvPickups.setVisibility(View.GONE);
                            llNoRecords.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // getString throws if any of these keys is missing, which ends the
                            // loop and jumps to the catch. A JSON null value comes back as the
                            // text "null", which onBindViewHolder checks for.
                            for (int i = 0; i < resArray.length(); i++)
                            {
                                JSONObject resObject = resArray.getJSONObject(i);

                                AssignedPickupsInfo pickupInfo = new AssignedPickupsInfo();
                                pickupInfo.PICKUPID = resObject.getString("PickupID");
                                pickupInfo.PICKUPREQNO = resObject.getString("PickupReqNo");
                                pickupInfo.AWBNO = resObject.getString("AwbNo");
                                pickupInfo.CLIENT = resObject.getString("Client");
                                pickupInfo.CONSIGNORMOBILENO = resObject.getString("ConsignorMobileNo");

                                pickupInfo.ORIGIN = resObject.getString("Origin");
                                pickupInfo.DESTINATION = resObject.getString("Destination");
                                pickupInfo.PDATE = resObject.getString("PDate");
                                pickupInfo.PICKUPSTATUS = resObject.getString("PickupStatus");

                                // CONSIGNEEADDRESS is filled from "ConsignorAddress" and
                                // CONSIGNORPIN from "ConsigneePin"; the adapter shows
                                // CONSIGNEEADDRESS as the pickup address, and PickupActivity
                                // receives CONSIGNORPIN.
                                pickupInfo.CONSIGNEEADDRESS = resObject.getString("ConsignorAddress");
                                pickupInfo.CONSIGNORPIN = resObject.getString("ConsigneePin");
                                pickupInfo.PAYMENTTYPE = resObject.getString("PaymentType");
                                pickupInfo.PICKUPWEIGHT = resObject.getString("PickupWeight");

                                pickupInfo.PIECES = resObject.getString("Pieces");
                                pickupInfo.PICKUPTIME = resObject.getString("PickupTime");

                                pickupList.add(pickupInfo);
                            }

                            // An empty array such as [] reaches here with no items and shows the
                            // no-records panel with a toast.
                            if (pickupList.size() > 0)
                            {
                                rvPickups.setVisibility(View.VISIBLE);
                                llNoInternet.setVisibility(View.GONE);
                                llNoRecords.setVisibility(View.GONE);

                                // Each non-empty fetch attaches a new adapter and layout manager,
                                // both bound to the shared pickupList.
                                pickupAdapter = new AssignedPickupsRecyclerAdapter(AssignedPickups.this, pickupList);
                                rvPickups.setAdapter(pickupAdapter);

                                layoutManager = new LinearLayoutManager(AssignedPickups.this);
                                rvPickups.setLayoutManager(layoutManager);

                                pickupAdapter.notifyDataSetChanged();
                            }
                            else
                            {
                                rvPickups.setVisibility(View.GONE);
                                llNoInternet.setVisibility(View.GONE);
                                llNoRecords.setVisibility(View.VISIBLE);
                                Toast.makeText(AssignedPickups.this, "No Pickups assigned.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else
                    {
                        rvPickups.setVisibility(View.GONE);
                        llNoInternet.setVisibility(View.GONE);
                        llNoRecords.setVisibility(View.VISIBLE);
                        Toast.makeText(AssignedPickups.this, "No Pickups assigned.", Toast.LENGTH_SHORT).show();
                    }

                }
                catch (Exception ee) {
                    ee.printStackTrace();
                    Toast.makeText(AssignedPickups.this, "Please try again.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Network, timeout and HTTP errors are shown as no records, not as no internet,
                // since connectivity was checked before the request was queued.
                if (srlPickups.isRefreshing())
                    srlPickups.setRefreshing(false);

                rvPickups.setVisibility(View.GONE);
                llNoInternet.setVisibility(View.GONE);
                llNoRecords.setVisibility(View.VISIBLE);

                error.printStackTrace();
                Toast.makeText(AssignedPickups.this, "Please try again.", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // Headers are built each time the request is sent. IEMINo is an empty string
                // whenever getImeiNo cannot read the id.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("DeviceToken", ApplicationConfiguration.GetToken());
                headers.put("IEMINo", getImeiNo());
                headers.put("UserCode", SharedPreferenceManager.getECode(AssignedPickups.this));
                return headers;
            }

        };

        // Adding request to volley request queue
        ApplicationClass.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    /**
     * Only SecurityException is caught, the case where READ_PHONE_STATE is not granted; the call
     * flow asks for that permission together with CALL_PHONE.
     */
    public String getImeiNo()
    {
        String deviceUniqueIdentifier = "";

        try
        {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceUniqueIdentifier = tm.getDeviceId();
        }
        catch (SecurityException e)
        {
            Log.e("Error ", e.getMessage());
            deviceUniqueIdentifier = "";
        }

        return deviceUniqueIdentifier;
    }

    /**
     * Cancelling by TAG means no response callback updates these views after the activity stops.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        ApplicationClass.getInstance().cancelPendingRequests(TAG);
    }

    /**
     * Reports that the notification for ReqID was opened, without waiting for a result: both
     * callbacks are empty, so success and failure are ignored. The id travels in a header named
     * "startActivity". When offline it only shows a toast and does not try again.
     */
    public void updateReqIDToLive(String ReqID)
    {
        if (cd.isConnectingToInternet())
        {
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, "https://dcms.example/api/DCMSWebApi/UpdateNotificationSeenTime", new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {

                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {

                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("DeviceToken", ApplicationConfiguration.GetToken());
                    headers.put("startActivity", ReqID);
                    return headers;
                }

            };

            // Adding request to volley request queue
            ApplicationClass.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
        }
        else
        {
            Toast.makeText(AssignedPickups.this, "Please connect to internet and try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An inner, non-static class, so its call button can hand the enclosing activity to the
     * permission dispatcher; it keeps the list reference it was given rather than a copy.
     */
    public class AssignedPickupsRecyclerAdapter extends RecyclerView.Adapter<AssignedPickupsRecyclerAdapter.ViewHolder>
    {
        Context context;
        List<AssignedPickupsInfo> pickupList;

        public AssignedPickupsRecyclerAdapter(Context context, List<AssignedPickupsInfo> pickupList)
        {
            this.context = context;
            this.pickupList = pickupList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // The item layout's root must be a CardView, or this cast throws.
            CardView v = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.assigned_pickups_recycler_adapter, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position)
        {
            CardView cardView = holder.cardView;
            // position indexes the shared list, and getItemCount reads the same list, so the two
            // agree as long as each change to the list is followed by a notify call.
            final AssignedPickupsInfo pickupInfo = pickupList.get(position);

            holder.txtPickupReqNo.setText("Pickup Req No : " + pickupInfo.PICKUPREQNO);

            // Compares with the text "null" because getString turns a JSON null into that string;
            // for example a null Client shows "Client :" with nothing after it. PICKUPREQNO is not
            // checked, so a null there shows "Pickup Req No : null".
            if (! pickupInfo.CLIENT.equalsIgnoreCase("null"))
            holder.txtClient.setText("Client : " + pickupInfo.CLIENT);
            else
            holder.txtClient.setText("Client :");

            if (! pickupInfo.CONSIGNEEADDRESS.equalsIgnoreCase("null")) {
                holder.txtConsignorAdd.setText("Pickup Address : " + pickupInfo.CONSIGNEEADDRESS);
            }
            else {
                holder.txtConsignorAdd.setText("Pickup Address :");
            }

            if (! pickupInfo.CONSIGNORMOBILENO.equalsIgnoreCase("null")) {
                holder.txtMobileNo.setText("Mobile No : " + pickupInfo.CONSIGNORMOBILENO);
            }
            else {
                holder.txtMobileNo.setText("Mobile No :");
            }

            if (! pickupInfo.ORIGIN.equalsIgnoreCase("null") )
                holder.txtOrigin.setText("Origin : " + pickupInfo.ORIGIN);
            else
            holder.txtOrigin.setText("Origin :");

            if (! pickupInfo.DESTINATION.equalsIgnoreCase("null") )
                holder.txtDestination.setText("Destination : " + pickupInfo.DESTINATION);
            else
            holder.txtDestination.setText("Destination :");


            if (! pickupInfo.PICKUPTIME.equalsIgnoreCase("null") )
                holder.txtPickUpTime.setText("PickupTime : " + pickupInfo.PICKUPTIME);
            else
                holder.txtPickUpTime.setText("PickupTime :");

            // Forwards the pickup's fields as string extras to PickupActivity; the address and
            // mobile number are not passed, and FROMPAGE tells the form it was opened from this
            // list.
            holder.btnPickupForm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(context, PickupActivity.class);
                    intent.putExtra("PICKUPREQNO", pickupInfo.PICKUPREQNO);
                    intent.putExtra("CLIENT", pickupInfo.CLIENT);
                    intent.putExtra("AWBNO", pickupInfo.AWBNO);
                    intent.putExtra("ORIGIN", pickupInfo.ORIGIN);

                    intent.putExtra("DESTINATION", pickupInfo.DESTINATION);
                    intent.putExtra("PDATE", pickupInfo.PDATE);
                    intent.putExtra("PICKUPSTATUS", pickupInfo.PICKUPSTATUS);
                    intent.putExtra("CONSIGNORPIN", pickupInfo.CONSIGNORPIN);

                    intent.putExtra("PAYMENTTYPE", pickupInfo.PAYMENTTYPE);
                    intent.putExtra("PICKUPWEIGHT", pickupInfo.PICKUPWEIGHT);
                    intent.putExtra("PIECES", pickupInfo.PIECES);
                    intent.putExtra("PICKUPTIME", pickupInfo.PICKUPTIME);

                    intent.putExtra("FROMPAGE", "ASSIGNEDPICKUPS");
                    context.startActivity(intent);
                }
            });

            // The dispatcher calls callPhone at once if both CALL_PHONE and READ_PHONE_STATE are
            // granted, and otherwise asks for them first.
            holder.btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    AssignedPickupsPermissionsDispatcher.callPhoneWithPermissionCheck(AssignedPickups.this, context, pickupInfo);
                }
            });

        }

        @Override
        public int getItemCount()
        {
            return pickupList.size();
        }

        /**
         * Looks up the child views once per inflated card, so onBindViewHolder only sets text and
         * listeners.
         */
        class ViewHolder extends RecyclerView.ViewHolder
        {
            CardView cardView;
            TextView txtPickupReqNo, txtClient, txtConsignorAdd, txtMobileNo, txtOrigin, txtDestination, txtPickUpTime;
            Button btnPickupForm, btnCall;

            public ViewHolder(CardView v) {
                super(v);
                cardView = v;

                txtPickupReqNo = (TextView) v.findViewById(R.id.txtPickupReqNo);
                txtClient = (TextView) v.findViewById(R.id.txtClient);
                txtConsignorAdd = (TextView) v.findViewById(R.id.txtConsignorAdd);

                txtMobileNo = (TextView) v.findViewById(R.id.txtMobileNo);
                txtOrigin = (TextView) v.findViewById(R.id.txtOrigin);
                txtDestination = (TextView) v.findViewById(R.id.txtDestination);
                txtPickUpTime = (TextView) v.findViewById(R.id.txtPickUpTime);

                btnPickupForm = (Button) v.findViewById(R.id.btnPickupForm);
                btnCall = (Button) v.findViewById(R.id.btnCall);
            }
        }
    }

    /**
     * Dials the consignor directly with a URI such as "tel:" followed by CONSIGNORMOBILENO. The
     * toast appears before the check, which returns without calling when CALL_PHONE is not
     * granted.
     */
    public void callPhone(Context context, AssignedPickupsInfo pickupInfo)
    {
        Toast.makeText(context, "calling... " + pickupInfo.CONSIGNORMOBILENO, Toast.LENGTH_SHORT).show();
        String uri = "tel:" + pickupInfo.CONSIGNORMOBILENO;
        Intent intent = new Intent(Intent.ACTION_CALL);
        // NEW_TASK lets the call start from whatever context the adapter holds, not only from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(uri));

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        context.startActivity(intent);
    }

    /**
     * Called by the dispatcher when a rationale should be shown. The positive button asks again
     * through request.proceed. The negative one cancels, which leads to
     * callPhoneOnPermissionDenied, and also closes the screen.
     */
    void callPhoneOnShowRationale(final PermissionRequest request) {
        alertDialog.showDialog("App Permission Required", "Phone permission required for calling.", true, new ICustomClickListener() {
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
     * Reached on a plain denial or a cancel from the rationale dialog; it closes the whole pickups
     * screen, not just the call.
     */
    void callPhoneOnPermissionDenied() {
        Toast.makeText(this, "Phone permission denied.", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Reached when the request is denied and no rationale may be shown. The only button opens this
     * app's settings page, where the permission can be turned on by hand, then closes the screen.
     */
    void callPhoneOnNeverAskAgain() {
        alertDialog.showDialog("App Permission Required", "Phone permission denied with never ask again.", true,
                new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        //Open the specific App Info page:
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        finish();
                    }
                }, null);
    }


    /**
     * Passes results to the dispatcher, which matches its own request code and either completes or
     * drops the pending call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AssignedPickupsPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
