/*
 * Lists the locally stored entries whose state is DELIVERED and shows a "no records" panel instead
 * when the query returns none. From each row the user can start BackgroundService for that AwbNo
 * to upload it. toggleList repeats the query and rebuilds the adapter, and the static instance
 * field lets other code reach the fragment to call it while its view exists. Each row shows AwbNo,
 * amount, address, phone and a sent flag, and colours its upload button red when IsUpdatedOnLive
 * is "1" and blue otherwise.
 */
package com.fentevo.millVenture.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.millVenture.BackgroundServices.BackgroundService;
import com.fentevo.millVenture.CommonClasses.AlertDialogManager;
import com.fentevo.millVenture.CommonClasses.ConnectionDetector;
import com.fentevo.millVenture.Database.DatabaseHandlerSelect;
import com.fentevo.millVenture.Models.EntryFormModel;
import com.fentevo.millVenture.R;

import java.util.ArrayList;
import java.util.List;

public class DeliveredListFragment extends Fragment {

    /**
     * Assigned in onCreateView; toggleList depends on it and on the view fields, so it works only
     * after the view is created.
     */
    DatabaseHandlerSelect dbSelect;
    /**
     * Replaced by each query, while the adapter keeps its own reference to the list it was given.
     */
    private List<EntryFormModel> deliveredDtaList;
    ConnectionDetector cd;
    AlertDialogManager alertDialog;
    EntryFormModel info;
    public DeliveredListAdapter deliveredListAdapter;
    LinearLayout llNoRecords;
    private RecyclerView recdeliveredList;
    RecyclerView.LayoutManager linearLayoutManager;
    View view;

    /**
     * Non-cancelable and shown only around the startService call in a row's click handler.
     */
    ProgressDialog dialog;


    /**
     * Set in both onCreateView and onStart, so it always points to the fragment that was created
     * or started most recently, and cleared when that fragment's view is destroyed.
     */
    public static DeliveredListFragment instance;

    @Override
    public void onStart() {
        super.onStart();
        instance = this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (instance == this)
            instance = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_delivered_list, container, false);
        instance = this;
        deliveredDtaList = new ArrayList<>();

        dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(false);

        llNoRecords =view.findViewById(R.id.llNoRecords);
        recdeliveredList =view.findViewById(R.id.recDeliveredList);

        dialog.setMessage("Please wait...");

        dbSelect = new DatabaseHandlerSelect(getActivity());
        cd = new ConnectionDetector(getActivity());
        info = new EntryFormModel();

        // The "DELIVERED" argument selects which stored entries appear in this list.
        deliveredDtaList = dbSelect.getEntryFormData("DELIVERED");
        // Exactly one of the empty panel and the list is visible: an empty result shows the panel,
        // any entries show the list.
        if (deliveredDtaList.size() > 0) {
            llNoRecords.setVisibility(View.GONE);
            recdeliveredList.setVisibility(View.VISIBLE);
        } else {
            llNoRecords.setVisibility(View.VISIBLE);
            recdeliveredList.setVisibility(View.GONE);
        }
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recdeliveredList.setLayoutManager(linearLayoutManager);
        deliveredListAdapter = new DeliveredListAdapter(getContext(), deliveredDtaList);
        recdeliveredList.setAdapter(deliveredListAdapter);
        deliveredListAdapter.notifyDataSetChanged();

        return view;
    }

    /**
     * Rebuilds the whole list from a new query instead of editing the current adapter. It relies
     * on dbSelect and the views set in onCreateView, so it must run while the view exists.
     */
    public void toggleList() {
        deliveredDtaList = dbSelect.getEntryFormData("DELIVERED");
        if (deliveredDtaList.size() > 0) {
            llNoRecords.setVisibility(View.GONE);
            recdeliveredList.setVisibility(View.VISIBLE);
        } else {
            llNoRecords.setVisibility(View.VISIBLE);
            recdeliveredList.setVisibility(View.GONE);
        }
        // A new layout manager and adapter replace the old ones, so the list redraws from the top.
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recdeliveredList.setLayoutManager(linearLayoutManager);
        deliveredListAdapter = new DeliveredListAdapter(getContext(), deliveredDtaList);
        recdeliveredList.setAdapter(deliveredListAdapter);
        deliveredListAdapter.notifyDataSetChanged();
    }


    /**
     * A non-static inner class, so row click handlers can use the fragment's cd, dialog and
     * getActivity().
     */
    public class DeliveredListAdapter extends RecyclerView.Adapter<DeliveredListAdapter.DeliveredListHolder> {
        private Context ctx;
        /**
         * Hides the fragment's field of the same name and keeps the list passed to the
         * constructor.
         */
        private List<EntryFormModel> deliveredDtaList;


        public DeliveredListAdapter(Context context, List<EntryFormModel> deliveredDta) {
            this.ctx = context;
            this.deliveredDtaList = deliveredDta;

        }

        @Override
        public DeliveredListAdapter.DeliveredListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.deliveredlist_row, parent, false);

            return new DeliveredListAdapter.DeliveredListHolder(v);

        }


        public class DeliveredListHolder extends RecyclerView.ViewHolder {
            TextView AwBno;
            TextView Amount;
            TextView Address;
            TextView Phone;
            TextView IsUpdatedOnLive;
            Button btnDeliveryuploadLive;


            public DeliveredListHolder(View item) {
                super(item);
                AwBno = (TextView)item.findViewById(R.id.txtdeAwbno);
                Amount = (TextView)item.findViewById(R.id.txtdeInvoiceAmount);
                Address = (TextView)item.findViewById(R.id.txtdeAddress);
                Phone = (TextView)item.findViewById(R.id.txtdePhone);
                IsUpdatedOnLive = (TextView)item.findViewById(R.id.txtdeIsUpdatedOnLive);
                btnDeliveryuploadLive = (Button)item.findViewById(R.id.btnDeliverylist);

            }
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(final DeliveredListAdapter.DeliveredListHolder holder, int position) {
            // Declared final so the click listener captures the model for this position.
            final EntryFormModel info = deliveredDtaList.get(position);
            holder.AwBno.setText("Awbno : " + info.AwbNo);
            holder.Amount.setText("Amount : " + info.Amount);
            // A stored Address holding the text "null", in any case, is shown as blank.
            holder.Address.setText("Address : " + (info.Address.equalsIgnoreCase("null") ? "" : info.Address ));
            holder.Phone.setText("Phone : " + info.Phone);
            // Any value other than "0" shows YES. For example, "1" shows YES and also turns the
            // button red below.
            holder.IsUpdatedOnLive.setText("IsUpdated On Live : " + (info.IsUpdatedOnLive.equalsIgnoreCase("0") ? "NO" : "YES"));
            holder.btnDeliveryuploadLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The upload starts only when a connection is reported; otherwise the user
                    // sees a toast and nothing else happens.
                    if (cd.isConnectingToInternet()) {
                        dialog.show();
                        Intent serviceIntent = new Intent(getActivity(), BackgroundService.class);
                        // The AwbNo travels to BackgroundService under the key "Awbno".
                        serviceIntent.putExtra("Awbno",info.AwbNo);
                        getActivity().startService(serviceIntent);

                        // The dialog is dismissed as soon as startService returns, so it does not
                        // wait for the upload to finish.
                        dialog.dismiss();
                    }else{
                        Toast.makeText(getActivity(),"Please connect to intenet and try again.",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // When IsUpdatedOnLive is null, no background is set and the button keeps whatever a
            // recycled holder last had.
            if (info.IsUpdatedOnLive != null) {
                if (info.IsUpdatedOnLive.equalsIgnoreCase("1")) {
                    holder.btnDeliveryuploadLive.setBackground(new ColorDrawable(Color.RED));
                }
                else {
                    holder.btnDeliveryuploadLive.setBackground(new ColorDrawable(Color.BLUE));

                }
            }


        }

        @Override
        public int getItemCount() {
            // The count follows the list the adapter was built with, so later changes to the
            // fragment's field do not affect it.
            return deliveredDtaList.size();
        }



    }

}
