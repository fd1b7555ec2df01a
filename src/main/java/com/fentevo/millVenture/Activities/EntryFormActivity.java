/*
 * Records the outcome of one shipment's delivery attempt and stores it locally before sending it
 * to a web service. onCreate fills the form from intent extras and fills the spinners from local
 * database lists; the status spinner then switches between the delivered fields and the
 * not-delivered fields. Choosing save checks the GPS provider and then runs MyAsyncTaskToSaveData,
 * whose background step SavePodEntry validates the form and writes two local tables. When a
 * connection is available, it posts UploadonLive to the main thread to send a Volley POST. The
 * photo comes from a camera intent behind a PermissionsDispatcher check, and the signature comes
 * from SignatureActivity; onActivityResult turns both into the bitmap fields that the save and
 * upload steps read.
 */
package com.fentevo.millVenture.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentevo.millVenture.ApplicationClass.ApplicationClass;
import com.fentevo.millVenture.ApplicationURLS.ApplicationConfiguration;
import com.fentevo.millVenture.CommonClasses.AlertDialogManager;
import com.fentevo.millVenture.CommonClasses.BitmapFactoryClass;
import com.fentevo.millVenture.CommonClasses.ConnectionDetector;
import com.fentevo.millVenture.CommonClasses.ICustomClickListener;
import com.fentevo.millVenture.CommonClasses.ImageCaptureClass;
import com.fentevo.millVenture.Database.DatabaseHandlerSelect;
import com.fentevo.millVenture.Database.DatabaseHandlerUpdate;
import com.fentevo.millVenture.Fragments.DeliveredListFragment;
import com.fentevo.millVenture.Fragments.RTOFragment;
import com.fentevo.millVenture.GpsTracker.GPSTracker;
import com.fentevo.millVenture.Models.EntryFormModel;
import com.fentevo.millVenture.Models.PacketStatusMaster;
import com.fentevo.millVenture.Models.PaymentModeInfo;
import com.fentevo.millVenture.Models.RcRelation;
import com.fentevo.millVenture.Models.RcRemarks;
import com.fentevo.millVenture.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class EntryFormActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Also used as the tag when the upload request is added to the shared Volley queue.
     */
    public static final String TAG = EntryFormActivity.class.getSimpleName();
    EditText txtAwbno, txtConsignee, txtRcname, txtRcPhone, txtCodAmount, txtRecivedAmount;
    EditText txtIdproofNo, txtRemarks, txtNegativeRemarks;
    Spinner spnDeStatus, spnRcRelation, spnPaymenttype, spnIdProof, spnRcremarks;
    /**
     * Filled from the keyRunsheetNo extra and sent only as the RunsheetNo upload parameter.
     */
    String RunsheetNo;
    /**
     * Request code for SignatureActivity, matched in onActivityResult to decode the returned
     * drawing.
     */
    public static final int SIGNATURE_ACTIVITY = 1;
    ImageView imgPhoto, imgSignature;
    Button btnPhoto, btnSignature;
    /**
     * Each model list read from the database has a matching string list that feeds a spinner
     * adapter, so string i is the display name of model i.
     */
    List<PacketStatusMaster> packetStatusList;
    List<String> packetStatus;
    List<RcRelation> relationList;
    List<String> relation;
    List<RcRemarks> remarksList;
    List<String> remarks;
    List<PaymentModeInfo> paymentModeList;
    /**
     * listIDProofType is a fixed five-entry list built in onCreate, not read from the database.
     */
    List<String> paymentMode, listIDProofType;
    DatabaseHandlerSelect dbselect;
    DatabaseHandlerUpdate dbUpdate;
    AlertDialogManager alertDialog;
    LinearLayout tvEnAwbno, tvEnConsignee, tvspnEnDeStatus, tvspnEnRcRelation, tvEnRcname, tvEnRcPhone;
    LinearLayout tvspnEnPaymenttype, tvEnCodAmount, tvEnRecivedAmount, tvspnEnIdProof, tvEnIdproofNo;
    LinearLayout tvEnRemarks, tvEnNegativeRemarks, linearlayoutImage, linearlayoutSignature;
    LinearLayout tvspnEnRcremarks;
    /**
     * Null until a photo or signature has been captured; the save and upload steps send an empty
     * string for a null bitmap.
     */
    Bitmap bitmapPhoto, bitmapSignature;
    String AwbNo;
    String Consignee, amount, picturePath;
    String paymentmode;
    ProgressDialog progressDialog;
    /**
     * Counts successful uploads for this activity instance; the count goes into the notification
     * text, so two successes give "2 Packet(s) Updated On Live.".
     */
    int updatedPackets = 0;
    ConnectionDetector cd;
    String bitmapBase64 = "", imageNaam = "";
    /**
     * Set true by SavePodEntry only after both local writes return ids above zero; onPostExecute
     * shows the success dialog only when it is true.
     */
    boolean flag = false;
    GPSTracker gps;
    /**
     * Filled by CheckGPS in onCreate and refreshed by SavePodEntry; UploadonLive reads coordinates
     * into its own locals instead.
     */
    String latitude = "", longitude = "";
    /**
     * SavePodEntry runs on the AsyncTask worker thread, so its toasts and the upload call are
     * posted through this main-looper handler to run on the UI thread.
     */
    Handler hand = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_form);
        dbUpdate = new DatabaseHandlerUpdate(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        alertDialog = new AlertDialogManager(this);
        // The progress dialog cannot be cancelled. onPreExecute shows it, and both SavePodEntry
        // and onPostExecute dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        cd = new ConnectionDetector(this);
        // When location is unavailable, CheckGPS only shows a dialog, so onCreate still builds the
        // whole form; the dialog's OK button later opens location settings and finishes this
        // activity.
        CheckGPS();
        packetStatusList = new ArrayList<>();
        packetStatus = new ArrayList<>();
        relationList = new ArrayList<>();
        relation = new ArrayList<>();
        remarksList = new ArrayList<>();
        remarks = new ArrayList<>();
        paymentModeList = new ArrayList<>();
        paymentMode = new ArrayList<>();
        listIDProofType = new ArrayList<>();
        listIDProofType.add("Voter ID");
        listIDProofType.add("Driving License");
        listIDProofType.add("Pan Card");
        listIDProofType.add("Adhar Card");
        listIDProofType.add("Other");
        tvEnAwbno = findViewById(R.id.tvEnAwbno);
        tvEnConsignee = findViewById(R.id.tvEnConsignee);
        tvspnEnDeStatus = findViewById(R.id.tvspnEnDeStatus);
        tvspnEnRcRelation = findViewById(R.id.tvspnEnRcRelation);
        tvEnRcname = findViewById(R.id.tvEnRcname);
        tvEnRcPhone = findViewById(R.id.tvEnRcPhone);
        tvspnEnPaymenttype = findViewById(R.id.tvspnEnPaymenttype);
        tvEnCodAmount = findViewById(R.id.tvEnCodAmount);
        tvEnRecivedAmount = findViewById(R.id.tvEnRecivedAmount);
        tvspnEnIdProof = findViewById(R.id.tvspnEnIdProof);
        tvEnIdproofNo = findViewById(R.id.tvEnIdproofNo);
        tvEnRemarks = findViewById(R.id.tvEnRemarks);
        tvspnEnRcremarks = findViewById(R.id.tvspnEnRcremarks);
        tvEnNegativeRemarks = findViewById(R.id.tvEnNegativeRemarks);
        linearlayoutImage = findViewById(R.id.linearlayoutImage);
        linearlayoutSignature = findViewById(R.id.linearlayoutSignature);
        txtAwbno = findViewById(R.id.txtEnAwbno);
        txtConsignee = findViewById(R.id.txtEnConsignee);
        txtRcname = findViewById(R.id.txtEnRcname);
        txtRcPhone = findViewById(R.id.txtEnRcPhone);
        txtCodAmount = findViewById(R.id.txtEnCodAmount);
        txtRecivedAmount = findViewById(R.id.txtEnRecivedAmount);
        txtIdproofNo = findViewById(R.id.txtEnIdproofNo);
        txtRemarks = findViewById(R.id.txtEnRemarks);
        txtNegativeRemarks = findViewById(R.id.txtEnNegativeRemarks);
        spnDeStatus = findViewById(R.id.spnEnDeStatus);
        spnRcRelation = findViewById(R.id.spnEnRcRelation);
        spnPaymenttype = findViewById(R.id.spnEnPaymenttype);
        spnIdProof = findViewById(R.id.spnEnIdProof);
        spnRcremarks = findViewById(R.id.spnEnRcremarks);
        imgPhoto = findViewById(R.id.imgEnPhoto);
        imgSignature = findViewById(R.id.imgEnSignature);
        btnSignature = findViewById(R.id.btnSignature);
        btnPhoto = findViewById(R.id.btnEnImage);
        txtCodAmount.setTextColor(Color.BLACK);
        txtAwbno.setTextColor(Color.BLACK);
        txtConsignee.setTextColor(Color.BLACK);
        btnSignature.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);

        // AwbNo, consignee and amount are shown in the form; the runsheet number and payment type
        // are only kept in fields.
        if (getIntent() != null) {
            AwbNo = getIntent().getStringExtra("keyAwbno");
            Consignee = getIntent().getStringExtra("keyConsignee");
            amount = getIntent().getStringExtra("keyAmount");
            RunsheetNo = getIntent().getStringExtra("keyRunsheetNo");
            paymentmode = getIntent().getStringExtra("keyPaymentType");
            txtAwbno.setText(AwbNo);
            txtConsignee.setText(Consignee);
            txtCodAmount.setText(amount);
        }

        dbselect = new DatabaseHandlerSelect(this);
        // The loops below call size() on each returned list, so these database calls must return
        // lists rather than null.
        packetStatusList = dbselect.getDeliveryStatusList();
        relationList = dbselect.getRcRelationList();
        remarksList = dbselect.getRcREmarksList();
        paymentModeList = dbselect.getPaymentTypeList();
        packetStatus.clear();
        // An adapter is set only when the list has rows. The save and upload steps call
        // getSelectedItem().toString() on these spinners, so they rely on every database list
        // being non-empty.
        if (packetStatusList.size() > 0) {
            for (int i = 0; i < packetStatusList.size(); i++) {
                String data = packetStatusList.get(i).PACKETSTATUS;
                packetStatus.add(data);
            }
            ArrayAdapter<String> adapterDeStatus = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, packetStatus);
            spnDeStatus.setAdapter(adapterDeStatus);
        }
        if (relationList.size() > 0) {
            for (int i = 0; i < relationList.size(); i++) {
                String data = relationList.get(i).RCRELATIONNAME;
                relation.add(data);
            }
            ArrayAdapter<String> adapterRcRelation = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, relation);
            spnRcRelation.setAdapter(adapterRcRelation);
        }

        // Position 0 of the status list is treated as the delivered case and shows the receiver,
        // payment, ID proof, remarks and signature sections. Any other position hides those
        // sections and shows the RTO remark spinner and the negative remarks box instead. The
        // photo section stays visible in both cases.
        spnDeStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spnDeStatus.getSelectedItemPosition() == 0) {
                    tvEnNegativeRemarks.setVisibility(View.GONE);
                    tvspnEnRcremarks.setVisibility(View.GONE);
                    tvspnEnRcRelation.setVisibility(View.VISIBLE);
                    tvEnRcname.setVisibility(View.VISIBLE);
                    tvEnRcPhone.setVisibility(View.VISIBLE);
                    tvspnEnPaymenttype.setVisibility(View.VISIBLE);
                    tvEnCodAmount.setVisibility(View.VISIBLE);
                    tvEnRecivedAmount.setVisibility(View.VISIBLE);
                    tvspnEnIdProof.setVisibility(View.VISIBLE);
                    tvEnIdproofNo.setVisibility(View.VISIBLE);
                    tvEnRemarks.setVisibility(View.VISIBLE);
                    linearlayoutSignature.setVisibility(View.VISIBLE);
                } else {
                    tvspnEnRcRelation.setVisibility(View.GONE);
                    tvEnRcname.setVisibility(View.GONE);
                    tvEnRcPhone.setVisibility(View.GONE);
                    tvspnEnPaymenttype.setVisibility(View.GONE);
                    tvEnCodAmount.setVisibility(View.GONE);
                    tvEnRecivedAmount.setVisibility(View.GONE);
                    tvspnEnIdProof.setVisibility(View.GONE);
                    tvEnIdproofNo.setVisibility(View.GONE);
                    tvEnRemarks.setVisibility(View.GONE);
                    linearlayoutSignature.setVisibility(View.GONE);
                    tvEnNegativeRemarks.setVisibility(View.VISIBLE);
                    tvspnEnRcremarks.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Choosing SELF in any casing hides the receiver name and clears it, so a name typed for
        // another relation is not saved with SELF. ValidateEntryForm skips the name check for the
        // same case.
        spnRcRelation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spnRcRelation.getSelectedItem().toString().equalsIgnoreCase("SELF")) {
                    tvEnRcname.setVisibility(View.GONE);
                    txtRcname.setVisibility(View.GONE);
                    txtRcname.setText("");
                } else {
                    tvEnRcname.setVisibility(View.VISIBLE);
                    txtRcname.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        if (remarksList.size() > 0) {
            for (int i = 0; i < remarksList.size(); i++) {
                String data = remarksList.get(i).RCREMARKS;
                remarks.add(data);
            }
            ArrayAdapter<String> adapterRcRemarks = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, remarks);
            spnRcremarks.setAdapter(adapterRcRemarks);
        }
        if (paymentModeList.size() > 0) {
            for (int i = 0; i < paymentModeList.size(); i++) {
                String data = paymentModeList.get(i).PAYMENTMODENAME;
                paymentMode.add(data);
            }
            ArrayAdapter<String> adapterPaymentMode = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paymentMode);
            spnPaymenttype.setAdapter(adapterPaymentMode);
        }

        // The ID proof spinner always has its five fixed entries, unlike the database-backed
        // spinners.
        ArrayAdapter<String> adapterIdProof = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listIDProofType);
        spnIdProof.setAdapter(adapterIdProof);
    }

    @Override
    public void onClick(View view) {
        // The photo button goes through the generated dispatcher, which calls captureImage only
        // once CAMERA is granted, possibly after the rationale dialog. The signature button waits
        // for a result under SIGNATURE_ACTIVITY.
        switch (view.getId()) {
            case R.id.btnEnImage:
                EntryFormActivityPermissionsDispatcher.captureImageWithPermissionCheck(EntryFormActivity.this);
                break;
            case R.id.btnSignature:
                Intent signature = new Intent(this, SignatureActivity.class);
                startActivityForResult(signature, SIGNATURE_ACTIVITY);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // save_menu supplies the action_save item that onOptionsItemSelected handles.
        menuInflater.inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                // Only the GPS provider is checked here. When it is off, the dialog's OK closes
                // the form without saving, whereas CheckGPS sends the user to location settings.
                // When it is on, the save runs off the UI thread in MyAsyncTaskToSaveData.
                if (CheckGPSSetting() == false) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("GPS Error.");
                    alertDialog.setMessage("Sorry GPS not enabled,Please enable and Try Again.");
                    alertDialog.setIcon(R.drawable.fail);
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    Dialog d = alertDialog.create();
                    d.setCanceledOnTouchOutside(false);
                    d.show();
                } else {
                    new MyAsyncTaskToSaveData().execute();
                }
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Stores the tracker in gps, which the save and upload steps use later. When canGetLocation is
     * true, it caches the coordinates as strings and returns true; otherwise it shows a
     * non-dismissable dialog and returns false.
     */
    private boolean CheckGPS() {
        gps = new GPSTracker(EntryFormActivity.this);
        if (gps.canGetLocation()) {
            latitude = Double.toString(gps.getLatitude());
            longitude = Double.toString(gps.getLongitude());
            return true;
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("GPS Error.");
            alertDialog.setMessage("Sorry GPS not enabled,Please enable and Try Again.");
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(settings);
                    finish();
                }
            });
            Dialog d = alertDialog.create();
            d.setCanceledOnTouchOutside(false);
            d.show();
            return false;
        }
    }

    /**
     * Runs on the AsyncTask worker thread. The delivered branch, at status position 0, returns
     * without writing anything when validation fails. Both branches write the detail table first
     * and update the delivery status only when that returns an id above zero. flag is set only
     * when both ids are above zero, and the upload is then posted to the main thread when a
     * connection is available.
     */
    public void SavePodEntry() {
        if (spnDeStatus.getSelectedItemPosition() == 0) {
            if (ValidateEntryForm()) {
                EntryFormModel entry = new EntryFormModel();
                entry.AwbNo = txtAwbno.getText().toString();
                entry.Consignee = txtConsignee.getText().toString();
                entry.DeliveryStatus = spnDeStatus.getSelectedItem().toString();
                entry.RcRelation = spnRcRelation.getSelectedItem().toString();
                entry.RcName = txtRcname.getText().toString();
                entry.RcPhone = txtRcPhone.getText().toString();
                entry.PaymentType = spnPaymenttype.getSelectedItem().toString();
                entry.Amount = txtCodAmount.getText().toString();
                entry.ReceivedAmount = txtRecivedAmount.getText().toString();
                entry.IdProof = spnIdProof.getSelectedItem().toString();
                entry.IdProofNo = txtIdproofNo.getText().toString();
                entry.Remarks = txtRemarks.getText().toString();
                entry.NegativeRemarks = txtNegativeRemarks.getText().toString();
                // getLocation is called before the coordinates are read. The result goes both into
                // the fields and into the saved entry.
                gps.getLocation();
                latitude = Double.toString(gps.getLatitude());
                longitude = Double.toString(gps.getLongitude());
                entry.Latitude = latitude;
                entry.Longitude = longitude;
                // Bitmaps are stored as Base64 strings, with an empty string meaning no picture
                // was taken.
                if (bitmapPhoto != null) {
                    entry.Image = BitmapFactoryClass.BitmapToBase64StringConvertion(bitmapPhoto);
                } else {
                    entry.Image = "";
                }
                if (bitmapSignature != null) {
                    entry.Signature = BitmapFactoryClass.BitmapToBase64StringConvertion(bitmapSignature);
                } else {
                    entry.Signature = "";
                }
                long id = dbUpdate.updatePODDetailTable(entry);
                if (id > 0) {
                    // The status is keyed by the AWB number shown in the form and set to the
                    // chosen status text.
                    long id1 = dbUpdate.upDatePodDeliveryStatus(txtAwbno.getText().toString(), spnDeStatus.getSelectedItem().toString());
                    if (id1 > 0) {
                        flag = true;
                        if (cd.isConnectingToInternet()) {
                            hand.post(new Runnable() {
                                @Override
                                public void run() {
                                    UploadonLive();
                                }
                            });
                        } else {
                            hand.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(EntryFormActivity.this, "Internet connection Unavailable, Please Update Later", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } else {
                    hand.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(EntryFormActivity.this, "Error in filling form", Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }
        } else {
            // The not-delivered branch skips validation and saves no signature. It records the RTO
            // remark from the remarks spinner together with the negative remarks and an optional
            // photo.
            EntryFormModel entry = new EntryFormModel();
            entry.AwbNo = txtAwbno.getText().toString();
            entry.Consignee = txtConsignee.getText().toString();
            entry.DeliveryStatus = spnDeStatus.getSelectedItem().toString();
            entry.RcRemark = spnRcremarks.getSelectedItem().toString();
            entry.NegativeRemarks = txtNegativeRemarks.getText().toString();
            gps.getLocation();
            latitude = Double.toString(gps.getLatitude());
            longitude = Double.toString(gps.getLongitude());
            entry.Latitude = latitude;
            entry.Longitude = longitude;
            if (bitmapPhoto != null) {
                entry.Image = BitmapFactoryClass.BitmapToBase64StringConvertion(bitmapPhoto);
            } else {
                entry.Image = "";
            }
            // An id of zero or below here leaves flag false and posts no message, so onPostExecute
            // shows no dialog.
            long id = dbUpdate.updatePODDetailTable(entry);
            if (id > 0) {
                long id1 = dbUpdate.upDatePodDeliveryStatus(txtAwbno.getText().toString(), spnDeStatus.getSelectedItem().toString());
                if (id1 > 0) {
                    flag = true;
                    if (cd.isConnectingToInternet()) {
                        hand.post(new Runnable() {
                            @Override
                            public void run() {
                                UploadonLive();
                            }
                        });
                    } else {
                        hand.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(EntryFormActivity.this, "Internet connection Unavailable, Please Update Later", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        }
        // Dismissed here on the worker thread; onPostExecute dismisses it again only if it is
        // still showing.
        progressDialog.dismiss();
    }

    /**
     * Runs on the main thread through hand. It re-reads every widget rather than the saved model,
     * so the request reflects the form as it stands when this runs. It reads all spinners whatever
     * the status, and a hidden spinner still returns its selection.
     */
    public void UploadonLive() {
        String Awbno = txtAwbno.getText().toString();
        String Consignee = txtConsignee.getText().toString();
        String DeStatus = spnDeStatus.getSelectedItem().toString();
        String RcRelation = spnRcRelation.getSelectedItem().toString();
        String Rcname = txtRcname.getText().toString();
        String RcPhone = txtRcPhone.getText().toString();
        String payType = spnPaymenttype.getSelectedItem().toString();
        String CodAmt = txtCodAmount.getText().toString();
        String RcvAmt = txtRecivedAmount.getText().toString();
        String IdProof = spnIdProof.getSelectedItem().toString();
        String IdproofNo = txtIdproofNo.getText().toString();
        String Remarks = txtRemarks.getText().toString();
        String RcRemarks = spnRcremarks.getSelectedItem().toString();
        // Fresh coordinates go into locals that shadow the fields, so they may differ from the
        // ones saved locally a moment earlier.
        gps.getLocation();
        String latitude = Double.toString(gps.getLatitude());
        String longitude = Double.toString(gps.getLongitude());
        String imgPod = "", imgSign = "";
        if (bitmapPhoto != null) {
            imgPod = BitmapFactoryClass.BitmapToBase64StringConvertion(bitmapPhoto);
        } else {
            imgPod = "";
        }
        if (bitmapSignature != null) {
            imgSign = BitmapFactoryClass.BitmapToBase64StringConvertion(bitmapSignature);
        } else {
            imgSign = "";
        }
        // The employee code read from the local database is sent as DeliveryBoy.
        String Ecode = dbselect.GetEcode();
        Date currentTime = new Date();
        // The receive time is local 24-hour clock time, so 2:05 pm is sent as "14:05".
        String RcTime = new SimpleDateFormat("HH:mm").format(currentTime);
        // Copied into final locals so the anonymous getParams override below can read them.
        final String photo = imgPod;
        final String Signature = imgSign;

        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/api/DeliveryWebApi/updatePod", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response must be a JSON array. Only its first object is read, and parse
                // errors are only printed.
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONArray jResults = null;
                        jResults = new JSONArray(response);
                        if (jResults.length() > 0) {
                            // A Status of "1" in any casing means success. The Result text is
                            // toasted in both cases.
                            if (jResults.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {
                                Toast.makeText(EntryFormActivity.this, jResults.getJSONObject(0).getString("Result"), Toast.LENGTH_SHORT).show();
                                updatedPackets++;
                                String delAwbno = jResults.getJSONObject(0).getString("AwbNo");

                                // The record is marked using the AWB number echoed in the
                                // response, not the one in the form.
                                dbUpdate.upDatePodDeliver(delAwbno);
                                // A DeliveryStatus of "Delivered" refreshes the delivered list;
                                // any other status refreshes the RTO list. Each refresh happens
                                // only while that fragment's static instance is set.
                                if (jResults.getJSONObject(0).getString("DeliveryStatus").equalsIgnoreCase("Delivered")) {
                                    if (DeliveredListFragment.instance != null) {
                                        DeliveredListFragment.instance.toggleList();
                                    }
                                } else {
                                    if (RTOFragment.instance != null) {
                                        RTOFragment.instance.toggleRtoList();
                                    }
                                }
                                Notification();
                            } else {
                                Toast.makeText(EntryFormActivity.this, jResults.getJSONObject(0).getString("Result"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures show the Volley error text; the local record stays as
                // SavePodEntry left it.
                Toast.makeText(EntryFormActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these pairs as the form-encoded POST body.
                Map<String, String> param = new HashMap<>();
                param.put("DeviceToken", ApplicationConfiguration.GetToken());
                param.put("RunsheetNo", RunsheetNo);
                param.put("AWBNo", Awbno);
                param.put("Delivery_Status", DeStatus);
                param.put("RCName", Rcname);
                param.put("RcRelation", RcRelation);
                param.put("RcPhoneNo", RcPhone);
                param.put("RcTime", RcTime);

                param.put("Rto_Reason", RcRemarks);
                param.put("PositiveRemarks", Remarks);
                param.put("DeliveryBoy", Ecode);
                param.put("Latitude", latitude);
                param.put("Longitude", longitude);
                param.put("IDProof", IdProof);
                param.put("IDProofNo", IdproofNo);

                // The bitmap fields are read again at send time to choose between the precomputed
                // Base64 string and an empty string.
                if (bitmapPhoto != null) {
                    param.put("PodImage", photo);
                } else {
                    param.put("PodImage", "");
                }
                if (bitmapSignature != null) {
                    param.put("Signature", Signature);
                } else {
                    param.put("Signature", "");
                }
                return param;
            }
        };
        ApplicationClass.getInstance().addToRequestQueue(request, TAG);
    }

    public void Notification() {
        // The ID is whole seconds since the epoch taken modulo Integer.MAX_VALUE, so 5,000,999 ms
        // gives ID 5000. Notifications a second or more apart get separate entries, while two
        // within the same second share an ID and the later one replaces the earlier.
        int notificationID = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        Uri alarmsound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Auto-cancel removes the notification when the user taps it; the count shown is
        // updatedPackets at the moment it is built.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setTicker("Parcel App").setContentTitle("Parcel App")
                .setContentText(updatedPackets + " Packet(s) Updated On Live.").setSound(alarmsound)
                .setAutoCancel(true);

        NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationmanager.notify(notificationID, builder.build());
    }

    /**
     * Checks only the delivered case; every other status passes. Only the signature bitmap is
     * required, so the photo stays optional. Failures toast through hand because this runs on the
     * worker thread.
     */
    public boolean ValidateEntryForm() {
        if (spnDeStatus.getSelectedItemPosition() == 0) {
            // Any casing of SELF skips the name check, as it hides the name field. Whitespace
            // alone counts as an empty name.
            if (!spnRcRelation.getSelectedItem().toString().equalsIgnoreCase("SELF") && (txtRcname.getText().toString().trim().equalsIgnoreCase(""))) {
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EntryFormActivity.this, "Please Enter RcName.", Toast.LENGTH_LONG).show();
                    }
                });
                return false;
            } else if (bitmapSignature == null) {
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EntryFormActivity.this, "Please take All POD pic.", Toast.LENGTH_LONG).show();
                    }
                });
                return false;
            }

        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Closes the form directly, so anything not yet saved is dropped.
        finish();
    }

    /**
     * uriFile is the FileProvider content URI handed to the camera app; fileUri is the file-path
     * URI of the same file, used to read it back. captureImage sets both together.
     */
    Uri uriFile;
    /**
     * Request code matched in onActivityResult for the camera result.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Passed to ImageCaptureClass to ask for an image file location.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    Uri fileUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SIGNATURE_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    // The signature screen returns a "status" extra, checked against "done" in any
                    // casing, and the drawing as PNG-or-similar bytes under "draw"; the bytes are
                    // decoded once for display and once to keep in bitmapSignature.
                    if (data.getExtras().getString("status").equalsIgnoreCase("done")) {
                        ByteArrayInputStream bs = new ByteArrayInputStream(data.getExtras().getByteArray("draw"));
                        imgSignature.setImageBitmap(BitmapFactory.decodeStream(bs));
                        byte[] bb = data.getExtras().getByteArray("draw");
                        bitmapSignature = BitmapFactory.decodeByteArray(bb, 0, bb.length);
                    }
                }
                break;
            case CAMERA_CAPTURE_IMAGE_REQUEST_CODE:

                if (resultCode == RESULT_OK) {
                    // A null uriFile means no capture was started by this instance or restored
                    // from saved state.
                    if (uriFile == null) {
                        Toast.makeText(this, "Please capture image again.", Toast.LENGTH_SHORT).show();
                    } else {
                        getContentResolver().notifyChange(uriFile, null);
                        Uri uri = fileUri;
                        try {
                            // throws if the captured file is missing
                            FileInputStream in = new FileInputStream(uri.getPath());
                            in.close();
                            // The displayed and saved bitmap is sampled to the REQUIRE_WIDTH by
                            // REQUIRE_HEIGHT bounds with rotation applied. A separate upload-size
                            // decode of the same file is kept as Base64 in bitmapBase64.
                            bitmapPhoto = BitmapFactoryClass.decodeSampledBitmapFromResourceRotated(uri.getPath(), BitmapFactoryClass.REQUIRE_WIDTH, BitmapFactoryClass.REQUIRE_HEIGHT);
                            picturePath = uri.getPath();
                            imageNaam = uri.getLastPathSegment();
                            bitmapBase64 = BitmapFactoryClass.BitmapToBase64StringConvertion(BitmapFactoryClass.decodeSampledBitmapFromResourceForUploadRotated(picturePath));
                            imgPhoto.setImageBitmap(bitmapPhoto);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            // The camera case has no break and runs on into default, which only breaks.
            default:
                break;
        }
    }

    /**
     * Saves the camera output URIs so a result that arrives after the activity is recreated can
     * still locate the photo.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both URIs are written only when a capture has been started, and the restore step reads
        // them back as a pair.
        if (uriFile != null) {
            outState.putString("cameraImageUri", uriFile.toString());
            outState.putString("cameraFileUri", fileUri.toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // get the file url
        if (savedInstanceState.containsKey("cameraImageUri")) {
            uriFile = Uri.parse(savedInstanceState.getString("cameraImageUri"));
            fileUri = Uri.parse(savedInstanceState.getString("cameraFileUri"));
        }
    }

    /**
     * PermissionsDispatcher generates captureImageWithPermissionCheck, which calls this only once
     * CAMERA is granted.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no installed app can handle an image capture intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            fileUri = new ImageCaptureClass().getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
            File photoFile = null;
            try {
                photoFile = new File(fileUri.getPath());
            } catch (Exception ex) {
                ex.getMessage();
            }
            String authority = "com.fentevo.millVenture.fileprovider";
            // The file is exposed through the app's FileProvider authority so the camera app can
            // write to it.
            uriFile = FileProvider.getUriForFile(this, authority, photoFile);
            // Read and write access to the content URI is granted to each package that resolves
            // the intent, in addition to the flags on the intent itself.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uriFile, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // With EXTRA_OUTPUT the camera app writes the full image to uriFile rather than
            // returning a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
            // These camera-facing extras are not part of the platform API; camera apps that do not
            // read them ignore them.
            intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        }
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showNeverAskForCamera() {
        alertDialog.showDialog("App Permission", "Camera Permission Denied with never ask again.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        }, null);
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showDeniedForCamera() {
        Toast.makeText(this, "Camera Permission Denied.", Toast.LENGTH_LONG).show();
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationaleForCamera(final PermissionRequest request) {
        Toast.makeText(this, "Camera Permission Required.", Toast.LENGTH_LONG).show();
        alertDialog.showDialog("App Permission", "Camera Permission Required.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.proceed();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.cancel();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant result to the generated dispatcher, which then calls captureImage or one
        // of the denial handlers.
        EntryFormActivityPermissionsDispatcher.onRequestPermissionsResult(EntryFormActivity.this, requestCode, grantResults);
    }

    /**
     * Show the progress dialog on the UI thread, run SavePodEntry on a worker thread, then report
     * the result on the UI thread.
     */
    public class MyAsyncTaskToSaveData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SavePodEntry();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The success dialog depends only on the local save. Any upload posted earlier
            // completes on its own through Volley, even after this activity finishes.
            if (flag) {
                alertDialog.showDialog("STATUS", "The AwbNo has been saved successfully.", false, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        // Confirming opens DeliveryList and finishes this form.
                        Intent in = new Intent(EntryFormActivity.this, DeliveryList.class);
                        startActivity(in);
                        finish();
                    }
                }, null);
            }
        }
    }

    /**
     * Also replaces gps with a new tracker, so the save that follows reads location from the
     * tracker created here. The result depends only on GPS_PROVIDER being enabled; network
     * location does not count.
     */
    private boolean CheckGPSSetting() {
        gps = new GPSTracker(this);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        } else {
            return false;
        }
    }
}
