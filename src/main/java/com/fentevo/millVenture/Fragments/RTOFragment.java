/*
 * Lists the locally stored entry-form records of type "RTO" in a vertical RecyclerView, or shows a
 * no-records panel when the query returns none. onCreateView inflates the layout and builds the
 * connection checker, progress dialog and database reader, then loads the rows and binds a new
 * adapter. toggleRtoList repeats that load-and-bind, and other code can reach it through the
 * static instance field. Each row shows the record's fields and an upload button; when the device
 * is online the button starts BackgroundService with that row's AwbNo. toggleRtoList needs
 * onCreateView to have run first, because it uses dbSelect and the views assigned there.
 */
package com.fentevo.millVenture.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class RTOFragment extends Fragment {

    /**
     * Replaced by the query result on every load, and the adapter is given this same list object,
     * so the two always refer to one list.
     */
    private List<EntryFormModel> rtodDtaList;
    /**
     * A new adapter is created on every load, so code holding an earlier adapter reference will
     * not see later data.
     */
    public RTOListAdapter rtoListAdapter;
    RecyclerView.LayoutManager linearLayoutManager;
    /**
     * Set in both onStart and onCreateView, so it always points to the most recently created or
     * started instance, and cleared when that instance's view is destroyed.
     */
    public static RTOFragment instance;

    /**
     * LinearLayout that will hold records not found information
     */
    LinearLayout llNoRecords;

    /**
     * RecyclerView to list RTO details
     */
    private RecyclerView recRtoList;

    View view;
    EntryFormModel info;
    DatabaseHandlerSelect dbSelect;
    /**
     * Non-cancelable "Please wait..." dialog, shown around starting the upload service.
     */
    ProgressDialog dialog;
    /**
     * Checked on each upload tap, before any service is started.
     */
    ConnectionDetector cd;
    AlertDialogManager alertDialog;
    @Override
    public void onStart() {
        super.onStart();

        instance=this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reference is cleared only when it still points at this fragment, so destroying an
        // older fragment's view does not drop a newer fragment that set instance later.
        if (instance == this)
            instance = null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_rto, container, false);

        instance=this;

        // This empty list is replaced almost at once by the database query below.
        rtodDtaList = new ArrayList<EntryFormModel>();
        cd = new ConnectionDetector(getActivity());
        dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setMessage("Please wait...");

        dbSelect = new DatabaseHandlerSelect(getActivity());
        info = new EntryFormModel();

        llNoRecords = (LinearLayout) view.findViewById(R.id.llNoRecords);

        recRtoList = (RecyclerView) view.findViewById(R.id.recRtolist);

        /**
         * If records exists in local then make recRtoList Visible and llNoRecords InVisible
         */
        if ((rtodDtaList = dbSelect.getEntryFormData("RTO")).size() > 0) {

            llNoRecords.setVisibility(View.GONE);
            recRtoList.setVisibility(View.VISIBLE);

        }
        /**
         * Else show llNoRecords and hide recRtoList
         */
        else {

            llNoRecords.setVisibility(View.VISIBLE);
            recRtoList.setVisibility(View.GONE);

        }

        // Vertical and not reversed, so rows appear in the order the query returns them.
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recRtoList.setLayoutManager(linearLayoutManager);

        // The adapter keeps the same list reference, and getItemCount reads its size.
        rtoListAdapter = new RTOListAdapter(getContext(), rtodDtaList);

        recRtoList.setAdapter(rtoListAdapter);

        rtoListAdapter.notifyDataSetChanged();

        return view;
    }

    /**
     * Re-queries the "RTO" rows, sets which of the list and the no-records panel is visible, and
     * binds a fresh layout manager and adapter. It must run after onCreateView, since dbSelect,
     * llNoRecords and recRtoList are null until then.
     */
    public void toggleRtoList() {

        if ((rtodDtaList = dbSelect.getEntryFormData("RTO")).size() > 0) {

            llNoRecords.setVisibility(View.GONE);
            recRtoList.setVisibility(View.VISIBLE);

        }
        /**
         * Else show llNoRecords and hide recRtoList
         */
        else {

            llNoRecords.setVisibility(View.VISIBLE);
            recRtoList.setVisibility(View.GONE);

        }

        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recRtoList.setLayoutManager(linearLayoutManager);


        rtoListAdapter = new RTOListAdapter(getContext(), rtodDtaList);

        recRtoList.setAdapter(rtoListAdapter);

        rtoListAdapter.notifyDataSetChanged();

    }

    /**
     * Inner, non-static class, so bound rows can use the fragment's cd, dialog and getActivity().
     */
    public class RTOListAdapter extends RecyclerView.Adapter<RTOListAdapter.RtoListHolder>{

        public Context ctx;
        public List<EntryFormModel> RtoDtaList;

        public RTOListAdapter(Context ctx, List<EntryFormModel> RtoDtaList) {

            this.ctx = ctx;
            // Stores the caller's list as given, without copying it.
            this.RtoDtaList = RtoDtaList;
        }

        @Override
        public RtoListHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

            // The parent is passed so the row gets that parent's layout params, but the row is not
            // attached to it; RecyclerView attaches it.
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.rtolist_row, parent, false);

            return new RtoListHolder(view);
        }

        @Override
        public void onBindViewHolder(final RtoListHolder holder, int position) {

            // Declared final so the click listener below captures this row's record, and each
            // button uploads its own AwbNo.
            final EntryFormModel info = RtoDtaList.get(position);

            holder.AwBno.setText("Awbno : "+info.AwbNo);
            holder.Amount.setText("Amount : "+info.Amount);
            holder.Address.setText("Address : "+info.Address);
            holder.Phone.setText("Phone : "+info.Phone);
            // Only "0" (in any case) shows NO; any other value shows YES.
            holder.IsUpdatedOnLive.setText("IsUpdatedOnLive : "+(info.IsUpdatedOnLive.equalsIgnoreCase("0")?"NO":"YES"));

            holder.btnRtouploadLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // When offline, a toast is shown and no service is started.
                    if (cd.isConnectingToInternet()) {
                        dialog.show();

                        Intent intent = new Intent(getActivity(), BackgroundService.class);
                        // Only the AwbNo is passed to the service, under the extra key "Awbno".
                        intent.putExtra("Awbno", info.AwbNo);
                        getActivity().startService(intent);

                        // startService returns without waiting for the service to do its work, so
                        // the dialog closes as soon as the start request has been made.
                        if (dialog.isShowing()) {

                            dialog.dismiss();
                        }

                    } else {
                        Toast.makeText(getActivity(), "Please connect to internet and try again.", Toast.LENGTH_SHORT).show();

                    }
                }
            });

            // A color is set on every bind because holders are recycled between rows. For example,
            // "1" gives red and "0" gives blue.
            if (info.IsUpdatedOnLive!=null) {

                if (info.IsUpdatedOnLive.equalsIgnoreCase("1")) {

                    holder.btnRtouploadLive.setBackgroundColor(Color.RED);
                }
                else
                {
                    holder.btnRtouploadLive.setBackgroundColor(Color.BLUE);

                }


            }




        }

        @Override
        public int getItemViewType(int position) {

            // Returns the default type, so every row uses the single rtolist_row layout.
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {

            return RtoDtaList.size();
        }

        /**
         * Looks up each row's views once per inflated row, so binding does not repeat
         * findViewById.
         */
        public class RtoListHolder extends RecyclerView.ViewHolder{

            TextView AwBno;
            TextView Amount;
            TextView Address;
            TextView IsUpdatedOnLive;
            TextView Phone;
            Button btnRtouploadLive;

            public RtoListHolder(View itemView) {
                super(itemView);

                AwBno = (TextView)itemView.findViewById(R.id.txtRtAwbno);
                Amount =(TextView)itemView.findViewById(R.id.txtRtInvoiceAmount);
                Address =(TextView)itemView.findViewById(R.id.txtRtAddress);
                Phone =(TextView)itemView.findViewById(R.id.txtRtPhone);
                IsUpdatedOnLive =(TextView)itemView.findViewById(R.id.txtRtIsUpdatedOnLive);
                btnRtouploadLive = (Button)itemView.findViewById(R.id.btnRtolist);
            }
        }
    }
}
