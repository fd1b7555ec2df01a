/*
 * Shows one delivery's details, received as intent extras, and lists its boxes, read from the
 * local database by AWB number. The entry form button forwards the number, consignee, amount,
 * payment type and runsheet number to EntryFormActivity, then closes this screen. An inner
 * RecyclerView adapter binds each box's number and weight into a row.
 */
package com.fentevo.millVenture.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.millVenture.Database.DatabaseHandlerSelect;
import com.fentevo.millVenture.Fragments.PendingListFragment;
import com.fentevo.millVenture.Models.EntryFormModel;
import com.fentevo.millVenture.R;

import java.util.List;

public class DetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Filled from the intent extras in onCreate; the address and phone are shown here but are not
     * forwarded to the entry form.
     */
    String AWBNO, PAYMENTTYPE, CONSIGNEE, AMOUNT, CONSINEEADDRESS, PHONE, runsheetno;
    TextView AwBno, PaymentType, Consignee, ConsigneeAddress, Phone, Amount;
    Button EntryFormButton;
    DatabaseHandlerSelect dbSelect;
    RecyclerView recDetaillist;
    RecyclerView.LayoutManager linearLayoutManager;
    List<EntryFormModel> detailList;
    DetailListAdapter detailListAdapter;
    ProgressDialog dialog;
    private static final String TAG = PendingListFragment.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        dbSelect = new DatabaseHandlerSelect(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getIntent() != null) {
            AWBNO = getIntent().getStringExtra("keyAwbno");
            PAYMENTTYPE = getIntent().getStringExtra("keyPaymentType");
            CONSIGNEE = getIntent().getStringExtra("keyConsignee");
            CONSINEEADDRESS = getIntent().getStringExtra("keyaddress");
            PHONE = getIntent().getStringExtra("keyphone");
            AMOUNT = getIntent().getStringExtra("keyAmount");
            runsheetno = getIntent().getStringExtra("keyRunsheetNo");
        }
        dialog = new ProgressDialog(DetailActivity.this);
        AwBno = (TextView) findViewById(R.id.txtDeAwbno);
        PaymentType = (TextView) findViewById(R.id.txtDeRunsheetNo);
        Consignee = (TextView) findViewById(R.id.txtDeConsignee);
        ConsigneeAddress = (TextView) findViewById(R.id.txtDeConsineeAdd);
        Phone = (TextView) findViewById(R.id.txtDePhone);
        Amount = (TextView) findViewById(R.id.txtDeAmount);
        EntryFormButton = (Button) findViewById(R.id.btnDeEntryForm);
        AwBno.setText("Awbno : " + AWBNO);
        PaymentType.setText("Payment Type : " + PAYMENTTYPE);
        Consignee.setText("Consignee : " + CONSIGNEE);
        // The address alone is filtered: when its text is the word null, in any letter case, it is
        // shown blank after the prefix.
        ConsigneeAddress.setText("Address : " + (CONSINEEADDRESS.equalsIgnoreCase("null") ? "" : CONSINEEADDRESS));
        Phone.setText("Phone : " + PHONE);
        Amount.setText("Amount : " + AMOUNT);
        EntryFormButton.setOnClickListener(this);
        recDetaillist = (RecyclerView) findViewById(R.id.recDetaillist);
        linearLayoutManager = new LinearLayoutManager(this);
        recDetaillist.setLayoutManager(linearLayoutManager);
        // The box list is fetched for this AWB number before the adapter is created, so the list
        // starts out fully populated.
        detailList = dbSelect.getBagList(AWBNO);
        detailListAdapter = new DetailListAdapter(this, detailList);
        recDetaillist.setAdapter(detailListAdapter);
        detailListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDeEntryForm) {
            Intent intent = new Intent(DetailActivity.this, EntryFormActivity.class);
            intent.putExtra("keyAwbno", AWBNO);
            intent.putExtra("keyConsignee", CONSIGNEE);
            intent.putExtra("keyAmount", AMOUNT);
            intent.putExtra("keyPaymentType", PAYMENTTYPE);
            intent.putExtra("keyRunsheetNo", runsheetno);
            startActivity(intent);
            // Closing here means back from the entry form skips this screen.
            finish();
        }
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

    /**
     * Reads the telephony device identifier; if the lookup throws, the error is logged and the
     * initial empty value is returned.
     */
    public String getImeiNo() {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            Log.e("Error ", e.getMessage());
        }
        return deviceId;
    }

    /**
     * Keeps the caller's list by reference, so the row count and contents follow that list exactly
     * as given.
     */
    public class DetailListAdapter extends RecyclerView.Adapter<DetailListAdapter.DetailListHolder> {

        private Context ctx;
        private List<EntryFormModel> detailDtaList;

        public DetailListAdapter(Context ctx, List<EntryFormModel> detailDtaList) {
            this.ctx = ctx;
            this.detailDtaList = detailDtaList;
        }

        @Override
        public DetailListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View oView = LayoutInflater.from(parent.getContext()).inflate(R.layout.detaillist_row, parent, false);
            return new DetailListHolder(oView);
        }

        @Override
        public void onBindViewHolder(DetailListHolder holder, int position) {
            // Each row shows the model's BoxNo and BoxWeight fields directly as text.
            EntryFormModel entryFormModel = detailDtaList.get(position);
            holder.txtBoxNo.setText(entryFormModel.BoxNo);
            holder.txtBoxWeight.setText(entryFormModel.BoxWeight);
        }

        @Override
        public int getItemCount() {
            return this.detailDtaList.size();
        }

        @Override
        public int getItemViewType(int i) {
            // Defers to the base class, so every row shares a single view type and the one row
            // layout.
            return super.getItemViewType(i);
        }

        /**
         * Looks up its two text views once per inflated row, so binding only has to set text.
         */
        public class DetailListHolder extends RecyclerView.ViewHolder {
            TextView txtBoxNo, txtBoxWeight;
            public DetailListHolder(View itemView) {
                super(itemView);
                txtBoxNo = (TextView) itemView.findViewById(R.id.txtBoxNo);
                txtBoxWeight = (TextView) itemView.findViewById(R.id.txtBoxWeight);
            }
        }
    }
}
