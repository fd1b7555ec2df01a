/*
 * Shows the driver's undelivered packets and refreshes them from the web API. onCreateView first
 * lists what the local database already holds. When a network is connected, it then sends one GET
 * with the device token, device id and employee code as headers. Each returned row is stored
 * unless its AwbNo and BoxNo pair is already present, and all rows from one answer share the same
 * created and server dates. The list is rebuilt afterwards, and tapping a row opens DetailActivity
 * with that packet's fields as extras.
 */
package com.fentevo.millVenture.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentevo.millVenture.Activities.DetailActivity;
import com.fentevo.millVenture.ApplicationClass.ApplicationClass;
import com.fentevo.millVenture.ApplicationURLS.ApplicationConfiguration;
import com.fentevo.millVenture.ApplicationURLS.ApplicationUrls;
import com.fentevo.millVenture.CommonClasses.ConnectionDetector;
import com.fentevo.millVenture.CommonFillClasses.FillRecordsInLocalDatabase;
import com.fentevo.millVenture.Database.DatabaseHandlerInsert;
import com.fentevo.millVenture.Database.DatabaseHandlerSelect;
import com.fentevo.millVenture.Models.EntryFormModel;
import com.fentevo.millVenture.R;
import com.fentevo.millVenture.SharedPreferenceManager.SharedPreferenceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * First tab of the delivery list: stores the driver's packets from the server (one row per box,
 * without duplicates) and lists the ones not yet delivered or returned.
 */
public class PendingListFragment extends Fragment {

    /**
     * Tag for this screen's Volley calls, so they can be cancelled under the same tag.
     */
    private static final String TAG = PendingListFragment.class.getSimpleName();

    /**
     * Set in onCreateView and also read by the network callback, which can arrive much later.
     */
    DatabaseHandlerSelect dbSelect;
    DatabaseHandlerInsert dbInsert;
    ConnectionDetector cd;
    LinearLayout llNoRecords;
    RecyclerView recPendingList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pending_list, container, false);
        llNoRecords = view.findViewById(R.id.llNoRecords);
        recPendingList = view.findViewById(R.id.recPendingList);
        recPendingList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        dbSelect = new DatabaseHandlerSelect(getActivity());
        dbInsert = new DatabaseHandlerInsert(getActivity());
        cd = new ConnectionDetector(getActivity());

        // The stored list is shown first, so the screen is filled even offline; the server refresh
        // only adds rows and redraws.
        showPendingList();
        // Without a connection no request is made, and only the stored rows are shown.
        if (cd.isConnectingToInternet()) {
            getPacketsInfoOnIEMI();
        }
        return view;
    }

    public void showPendingList() {
        List<EntryFormModel> pendingList = dbSelect.GetPODList();
        // An empty list shows the no-records panel in place of the RecyclerView; exactly one of
        // the two views is visible at a time.
        llNoRecords.setVisibility(pendingList.size() > 0 ? View.GONE : View.VISIBLE);
        recPendingList.setVisibility(pendingList.size() > 0 ? View.VISIBLE : View.GONE);
        // A new adapter is built on every call, so each refresh replaces the whole list rather
        // than updating rows in place.
        recPendingList.setAdapter(new PendingListAdapter(getActivity(), pendingList));
    }

    public void getPacketsInfoOnIEMI() {
        // Read once here because the callbacks run later, when the fragment may no longer be
        // attached to an activity.
        final Context context = getActivity();
        StringRequest request = new StringRequest(Request.Method.GET, ApplicationUrls.GET_PACKET_INFO_ON_IMEI,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            // An error answer is an array whose first object has an Error key;
                            // return leaves before showPendingList, so nothing is stored or
                            // redrawn. An empty array passes this check, stores nothing and just
                            // redraws.
                            if (array.length() > 0 && array.getJSONObject(0).has("Error")) {
                                return;
                            }
                            // Both dates are read once, so every row of one answer carries the
                            // same CreatedDate and ServerDate.
                            String createdDate = dbSelect.getCurrentDate();
                            String serverDate = dbSelect.getCurrentServerDate();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // A row is skipped when its AwbNo and BoxNo pair is already
                                // stored. One AwbNo with boxes 1 and 2 therefore stores two rows,
                                // and downloading the same answer again stores none.
                                if (dbSelect.checkAwbNoForDuplication(object.getString("AwbNo"), object.getString("BoxNo"))) {
                                    continue;
                                }
                                EntryFormModel entry = new EntryFormModel();
                                entry.AwbNo = object.getString("AwbNo");
                                entry.RunSheetNo = object.getString("RunSheetNo");
                                entry.Consignee = object.getString("Consignee");
                                entry.Address = object.getString("ConsigneeAddress");
                                entry.Phone = object.getString("Phone");
                                entry.Amount = object.getString("Amount");
                                entry.PaymentType = object.getString("PaymentType");
                                entry.ConsigneePin = object.getString("ConsigneePin");
                                entry.TotalRecord = object.getString("TotalRecord");
                                entry.BoxNo = object.getString("BoxNo");
                                // optString gives an empty string when BoxWeight is missing. Each
                                // getString above throws instead, which ends the loop through the
                                // catch and leaves the earlier rows stored.
                                entry.BoxWeight = object.optString("BoxWeight");
                                entry.CreatedDate = createdDate;
                                entry.ServerDate = serverDate;
                                // Each row is tagged with the employee code that is stored at the
                                // moment the answer arrives.
                                entry.Ecode = SharedPreferenceManager.getECode(context);
                                dbInsert.addRecordIntoEntryForm(entry);
                            }
                        } catch (Exception e) {
                            // Parse and database errors are only logged; the list is still redrawn
                            // below.
                            e.printStackTrace();
                        }
                        // Skips the redraw when the fragment is no longer added to its activity,
                        // as happens when the screen is left before the answer arrives.
                        if (isAdded()) {
                            showPendingList();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged, and the stored list stays as it was
                // shown.
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("DeviceToken", ApplicationConfiguration.GetToken());
                headers.put("IEMINo", new FillRecordsInLocalDatabase(context).getDeviceId());
                headers.put("UserCode", SharedPreferenceManager.getECode(context));
                return headers;
            }
        };
        // Queued under TAG, so cancelPendingRequests(TAG) drops this call if it is still pending.
        ApplicationClass.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Binds stored packets to pendinglist_row views. The list it receives is used as it is, so a
     * refresh needs a new adapter, which showPendingList builds.
     */
    public class PendingListAdapter extends RecyclerView.Adapter<PendingListAdapter.PendingListHolder> {

        private final Context ctx;
        private final List<EntryFormModel> pendingList;

        public PendingListAdapter(Context ctx, List<EntryFormModel> pendingList) {
            this.ctx = ctx;
            this.pendingList = pendingList;
        }

        @Override
        public PendingListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PendingListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pendinglist_row, parent, false));
        }

        @Override
        public void onBindViewHolder(PendingListHolder holder, int position) {
            // final so the click listener below can read this position's packet after binding.
            final EntryFormModel info = pendingList.get(position);
            holder.txtAwbno.setText("Awbno : " + info.AwbNo);
            holder.txtConsignee.setText("Consignee : " + info.Consignee);
            // getString stores a JSON null address as the text "null", which is shown here as
            // empty; Address itself must be non-null, or equalsIgnoreCase would throw.
            holder.txtAddress.setText("Address : " + (info.Address.equalsIgnoreCase("null") ? "" : info.Address));
            holder.txtPhone.setText("Phone : " + info.Phone);
            holder.txtAmount.setText("Amount : " + info.Amount);
            // A new listener is set on every bind, so a recycled row opens the packet it currently
            // shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, DetailActivity.class);
                    // The extra keys mix letter cases, and the detail screen must read them under
                    // exactly these names.
                    intent.putExtra("keyAwbno", info.AwbNo);
                    intent.putExtra("keyPaymentType", info.PaymentType);
                    intent.putExtra("keyConsignee", info.Consignee);
                    intent.putExtra("keyaddress", info.Address);
                    intent.putExtra("keyphone", info.Phone);
                    intent.putExtra("keyAmount", info.Amount);
                    intent.putExtra("keyRunsheetNo", info.RunSheetNo);
                    ctx.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return pendingList.size();
        }

        /**
         * Looks up the five text views once per row view, so binding only sets their text.
         */
        public class PendingListHolder extends RecyclerView.ViewHolder {
            TextView txtAwbno, txtConsignee, txtAddress, txtPhone, txtAmount;

            public PendingListHolder(View itemView) {
                super(itemView);
                txtAwbno = itemView.findViewById(R.id.txtPeAwbno);
                txtConsignee = itemView.findViewById(R.id.txtPeConsignee);
                txtAddress = itemView.findViewById(R.id.txtPeAddress);
                txtPhone = itemView.findViewById(R.id.txtPePhone);
                txtAmount = itemView.findViewById(R.id.txtPeAmount);
            }
        }
    }
}
