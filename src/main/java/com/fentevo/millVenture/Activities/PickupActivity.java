/*
 * Screen for entering or completing a pickup and posting it to a web service with Volley. onCreate
 * binds the widgets, fills the payment-mode spinner from the local database and, when opened with
 * FROMPAGE set to ASSIGNEDPICKUPS, prefills the form from intent extras. Client, origin,
 * destination and pincode are picked in SearchActivity and return through onActivityResult, and
 * the AWB number can also be scanned with ZXing. The save menu item checks connectivity, runs
 * validateForm and then savePickup, whose tagged request and progress dialog are tied to the
 * lifecycle callbacks through isActivityOnFront and the cancel in onStop.
 */
package com.fentevo.millVenture.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.fentevo.millVenture.ApplicationClass.ApplicationClass;
import com.fentevo.millVenture.ApplicationURLS.ApplicationConfiguration;
import com.fentevo.millVenture.CommonClasses.AlertDialogManager;
import com.fentevo.millVenture.CommonClasses.ConnectionDetector;
import com.fentevo.millVenture.CommonClasses.DatePickerDialogManager;
import com.fentevo.millVenture.CommonClasses.ICustomClickListener;
import com.fentevo.millVenture.Database.DatabaseHandlerSelect;
import com.fentevo.millVenture.Models.PaymentModeInfo;
import com.fentevo.millVenture.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PickupActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Separate codes let onActivityResult tell which SearchActivity lookup has returned, so each
     * result goes into its own field.
     */
    private static final int CLIENT_REQUEST_CODE = 1, ORIGIN_REQUEST_CODE = 2, DESTINATION_REQUEST_CODE = 3, PINCODE_REQUEST_CODE = 4;
    /**
     * The request code that the ZXing IntentIntegrator uses, so the scan result arrives under this
     * case in onActivityResult.
     */
    private static final int BAR_SCANNER_CODE = IntentIntegrator.REQUEST_CODE;
    private static final String TAG = PickupActivity.class.getSimpleName();
    LinearLayout llAwbNo, llPickUpDate, llClient, llPickUpRequest, llOrigin, llDestination,
            llConsignee, llAddressLine1, llAddressLine2, llPincode, llPaymentMode, llApproxWeight, llApproxPieces;
    EditText txtAwbNo, txtPickUpDate, txtClient, txtPickupRequest, txtOrigin, txtDestination,
            txtConsignee, txtAddressLine1, txtAddressLine2, txtPincode, txtApproxWeight, txtApproxPieces;
    CheckBox chkClosePickup;
    Button btnScan;
    Spinner spnPaymentMode;
    DatePickerDialogManager datePicker;
    List<String> barcodeFormat = new ArrayList<>();
    ArrayAdapter<String> commonAdp;
    AlertDialogManager adm;
    ConnectionDetector cd;
    ProgressDialog pDialog;
    DatabaseHandlerSelect dbSelect;
    /**
     * Payment modes read from the database; entry i is shown at spinner position i + 1 because
     * position 0 holds the placeholder.
     */
    List<PaymentModeInfo> listDocumentType = new ArrayList<>();
    /**
     * True from onStart or onResume until onPause or onStop; showDialog reads it.
     */
    boolean isActivityOnFront;
    /**
     * Filled from intent extras only in the ASSIGNEDPICKUPS case, and otherwise stay null.
     */
    String AWBNO, CLIENT, FROMPAGE, PICKUPREQNO, ORIGIN, DESTINATION, PDATE,
            PICKUPSTATUS, CONSIGNORPIN, PAYMENTTYPE, PICKUPWEIGHT, PIECES, PICKUPTIME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Has to run before the prefill below, which uses the widgets and commonAdp created here.
        getWidgetIDs();

        if (getIntent() != null) {
            // With no FROMPAGE extra the form is treated as a new pickup. A FROMPAGE with any
            // other value changes nothing, so the checkbox keeps its layout state.
            if (getIntent().getStringExtra("FROMPAGE") != null) {
                if (getIntent().getStringExtra("FROMPAGE").equalsIgnoreCase("ASSIGNEDPICKUPS")) {
                    AWBNO = getIntent().getStringExtra("AWBNO");
                    CLIENT = getIntent().getStringExtra("CLIENT");
                    FROMPAGE = getIntent().getStringExtra("FROMPAGE");
                    PICKUPREQNO = getIntent().getStringExtra("PICKUPREQNO");
                    ORIGIN = getIntent().getStringExtra("ORIGIN");
                    DESTINATION = getIntent().getStringExtra("DESTINATION");
                    PDATE = getIntent().getStringExtra("PDATE");
                    PICKUPSTATUS = getIntent().getStringExtra("PICKUPSTATUS");
                    CONSIGNORPIN = getIntent().getStringExtra("CONSIGNORPIN");
                    PAYMENTTYPE = getIntent().getStringExtra("PAYMENTTYPE");
                    PICKUPWEIGHT = getIntent().getStringExtra("PICKUPWEIGHT");
                    PIECES = getIntent().getStringExtra("PIECES");
                    PICKUPTIME = getIntent().getStringExtra("PICKUPTIME");

                    // Extras holding the literal text "null" in any letter case are shown as empty
                    // fields.
                    txtAwbNo.setText(AWBNO.equalsIgnoreCase("null") ? "" : AWBNO);
                    txtClient.setText(CLIENT.equalsIgnoreCase("null") ? "" : CLIENT);
                    // A disabled field cannot be edited and does not open the client search;
                    // setting the colour keeps its text black.
                    txtClient.setEnabled(false);
                    txtClient.setTextColor(Color.BLACK);
                    txtPickupRequest.setText(PICKUPREQNO);
                    txtPickupRequest.setClickable(false);
                    txtOrigin.setText(ORIGIN.equalsIgnoreCase("null") ? "" : ORIGIN);
                    txtDestination.setText(DESTINATION.equalsIgnoreCase("null") ? "" : DESTINATION);
                    txtPickUpDate.setText(PDATE.equalsIgnoreCase("null") ? "" : PDATE);
                    txtPincode.setText(CONSIGNORPIN.equalsIgnoreCase("null") ? "" : CONSIGNORPIN);

                    if (PAYMENTTYPE != null) {
                        // getPosition looks up the name among the adapter entries. Payment names
                        // start at position 1, after the placeholder.
                        int spinnerPosition = commonAdp.getPosition(PAYMENTTYPE);
                        spnPaymentMode.setSelection(spinnerPosition);
                    }

                    txtApproxWeight.setText(PICKUPWEIGHT.equalsIgnoreCase("null") ? "" : PICKUPWEIGHT);
                    txtApproxPieces.setText(PIECES.equalsIgnoreCase("null") ? "" : PIECES);
                    // Unchecked means a successful save keeps the screen open and clears only the
                    // AWB number.
                    chkClosePickup.setChecked(false);
                }
            } else {
                // A new pickup is always sent as closed, and the box is locked so this cannot be
                // changed.
                chkClosePickup.setChecked(true);
                chkClosePickup.setEnabled(false);
                txtClient.setEnabled(true);
            }
        }

        // This runs after the intent branch, so the date field always ends up with today's date in
        // dd-MMM-yyyy with English month abbreviations, replacing any PDATE text.
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        String dateNow = formatter.format(date);
        txtPickUpDate.setEnabled(false);
        txtPickUpDate.setTextColor(Color.BLACK);
        txtPickUpDate.setText(dateNow);

        // All six views share the onClick switch below, which is keyed on view id.
        btnScan.setOnClickListener(this);
        txtPickUpDate.setOnClickListener(this);
        txtClient.setOnClickListener(this);
        txtOrigin.setOnClickListener(this);
        txtDestination.setOnClickListener(this);
        txtPincode.setOnClickListener(this);
    }

    /**
     * Besides binding views, this creates the database, connectivity, alert and date-picker
     * helpers and fills the payment spinner, so onCreate has to call it first.
     */
    private void getWidgetIDs() {
        dbSelect = new DatabaseHandlerSelect(this);
        cd = new ConnectionDetector(PickupActivity.this);
        adm = new AlertDialogManager(PickupActivity.this);
        datePicker = new DatePickerDialogManager(this);
        llAwbNo = (LinearLayout) findViewById(R.id.llAwbNo);
        txtAwbNo = (EditText) findViewById(R.id.txtAwbNo);
        btnScan = (Button) findViewById(R.id.btnScan);
        llPickUpDate = (LinearLayout) findViewById(R.id.llPickUpDate);
        txtPickUpDate = (EditText) findViewById(R.id.txtPickUpDate);
        llClient = (LinearLayout) findViewById(R.id.llClient);
        txtClient = (EditText) findViewById(R.id.txtClient);
        llPickUpRequest = (LinearLayout) findViewById(R.id.llPickUpRequest);
        txtPickupRequest = (EditText) findViewById(R.id.txtPickupRequest);
        txtPickupRequest.setClickable(false);
        llOrigin = (LinearLayout) findViewById(R.id.llOrigin);
        txtOrigin = (EditText) findViewById(R.id.txtOrigin);
        llDestination = (LinearLayout) findViewById(R.id.llDestination);
        txtDestination = (EditText) findViewById(R.id.txtDestination);
        llConsignee = (LinearLayout) findViewById(R.id.llConsignee);
        txtConsignee = (EditText) findViewById(R.id.txtConsignee);
        llAddressLine1 = (LinearLayout) findViewById(R.id.llAddressLine1);
        txtAddressLine1 = (EditText) findViewById(R.id.txtAddressLine1);
        llAddressLine2 = (LinearLayout) findViewById(R.id.llAddressLine2);
        txtAddressLine2 = (EditText) findViewById(R.id.txtAddressLine2);
        llPincode = (LinearLayout) findViewById(R.id.llPincode);
        txtPincode = (EditText) findViewById(R.id.txtPincode);
        llPaymentMode = (LinearLayout) findViewById(R.id.llPaymentMode);
        spnPaymentMode = (Spinner) findViewById(R.id.spnPaymentMode);
        llApproxWeight = (LinearLayout) findViewById(R.id.llApproxWeight);
        txtApproxWeight = (EditText) findViewById(R.id.txtApproxWeight);
        llApproxPieces = (LinearLayout) findViewById(R.id.llApproxPieces);
        txtApproxPieces = (EditText) findViewById(R.id.txtApproxPieces);
        chkClosePickup = (CheckBox) findViewById(R.id.chkClosePickup);

        List<String> listPaymentMode = new ArrayList<>();
        listDocumentType = dbSelect.getPaymentMode();

        // Placeholder at index 0; validateForm rejects this position, so a real mode must be
        // chosen.
        listPaymentMode.add(0, "Select Payment Mode");
        for (int i = 0; i < listDocumentType.size(); i++) {
            listPaymentMode.add(listDocumentType.get(i).PAYMENTMODENAME);
        }

        bindSpinner(listPaymentMode, spnPaymentMode);
    }

    /**
     * Replaces commonAdp on every call; onCreate's getPosition lookup depends on it being the
     * payment-mode adapter.
     */
    protected void bindSpinner(List<String> listCourierType, Spinner spnCourierType) {
        commonAdp = new ArrayAdapter<>(PickupActivity.this, android.R.layout.simple_spinner_item, listCourierType);
        commonAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCourierType.setAdapter(commonAdp);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_save:
                // Saving is tried only while connected; otherwise only a toast is shown. The item
                // is reported as handled either way.
                if (cd.isConnectingToInternet()) {
                    if (validateForm())
                        savePickup();
                } else {
                    Toast.makeText(PickupActivity.this, "Please enable internet and try again.", Toast
                            .LENGTH_SHORT).show();
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnScan:
                startBarcodeScanner();
                break;
            case R.id.txtPickUpDate:
                datePicker.showDatePickerDialog(txtPickUpDate);
                break;
            case R.id.txtClient:
                Intent client = new Intent(PickupActivity.this, SearchActivity.class);
                client.putExtra("Type", "ClientCode");
                startActivityForResult(client, CLIENT_REQUEST_CODE);
                break;
            case R.id.txtOrigin:
                Intent origin = new Intent(PickupActivity.this, SearchActivity.class);
                origin.putExtra("Type", "Origin");
                startActivityForResult(origin, ORIGIN_REQUEST_CODE);
                break;
            case R.id.txtDestination:
                Intent destination = new Intent(PickupActivity.this, SearchActivity.class);
                destination.putExtra("Type", "Destination");
                startActivityForResult(destination, DESTINATION_REQUEST_CODE);
                break;
            case R.id.txtPincode:
                // The pincode search is scoped by the destination code, so a destination has to be
                // chosen first.
                if (txtDestination.getText().toString().isEmpty()) {
                    Toast.makeText(PickupActivity.this, "Please select destination first.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent pincode = new Intent(PickupActivity.this, SearchActivity.class);
                pincode.putExtra("Type", "Pincode");
                // Sends the part after the first colon. For example, "City : 110" gives "110". The
                // field has to contain a colon, or index 1 does not exist.
                pincode.putExtra("DEST", txtDestination.getText().toString().trim().split(":")[1].trim());
                startActivityForResult(pincode, PINCODE_REQUEST_CODE);
                break;
        }
    }

    /**
     * Opens CustomScannerActivity through the ZXing integrator with rotation unlocked; the scan
     * returns to onActivityResult under BAR_SCANNER_CODE.
     */
    public void startBarcodeScanner() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setOrientationLocked(false).setBarcodeImageEnabled(false);
        integrator.setDesiredBarcodeFormats(barcodeFormat);
        integrator.setCaptureActivity(CustomScannerActivity.class);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the search lookups resultCode is not read. A field changes only when the returned
        // "Result" extra equals "Success", and then takes the "data" extra.
        switch (requestCode) {
            case CLIENT_REQUEST_CODE:
                if (data != null) {
                    if (data.getStringExtra("Result").equals("Success")) {
                        txtClient.setText(data.getStringExtra("data"));
                    }
                }
                break;
            case ORIGIN_REQUEST_CODE:
                if (data != null) {
                    if (data.getStringExtra("Result").equals("Success")) {
                        txtOrigin.setText(data.getStringExtra("data"));
                    }
                }
                break;
            case DESTINATION_REQUEST_CODE:
                if (data != null) {
                    if (data.getStringExtra("Result").equals("Success")) {
                        txtDestination.setText(data.getStringExtra("data"));
                    }
                }
                break;
            case PINCODE_REQUEST_CODE:
                if (data != null) {
                    if (data.getStringExtra("Result").equals("Success")) {
                        txtPincode.setText(data.getStringExtra("data"));
                    }
                }
                break;
            case BAR_SCANNER_CODE:
                if (data != null) {
                    // Turns the returned intent into an IntentResult. The screen goes back to
                    // portrait after the unlocked scan, and the scanned contents replace the AWB
                    // number.
                    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    String scanResult = result.getContents();
                    txtAwbNo.setText(scanResult);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes at once with no confirmation, the same as the home-up button; unsaved input is
        // lost.
        finish();
    }

    /**
     * Checks fields in this order and stops at the first failure, showing a toast and focusing
     * that field. Text that is only spaces counts as empty. Consignee, address lines and pincode
     * are optional.
     */
    public boolean validateForm() {
        if (txtAwbNo.getText().toString().trim().isEmpty()) {
            txtAwbNo.requestFocus();
            Toast.makeText(PickupActivity.this, "Please enter AwbNo", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (txtPickUpDate.getText().toString().trim().isEmpty()) {
            txtPickUpDate.requestFocus();
            Toast.makeText(PickupActivity.this, "Please enter Pickup Date", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (txtClient.getText().toString().trim().isEmpty()) {
            Toast.makeText(PickupActivity.this, "Please select client", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (txtOrigin.getText().toString().trim().isEmpty()) {
            Toast.makeText(PickupActivity.this, "Please enter origin", Toast.LENGTH_SHORT).show();
            txtOrigin.requestFocus();
            return false;
        }
        if (txtDestination.getText().toString().trim().isEmpty()) {
            Toast.makeText(PickupActivity.this, "Please enter destination", Toast.LENGTH_SHORT).show();
            txtDestination.requestFocus();
            return false;
        }
        if (txtApproxWeight.getText().toString().trim().isEmpty()) {
            Toast.makeText(PickupActivity.this, "Please enter approx. weight", Toast.LENGTH_SHORT).show();
            txtApproxWeight.requestFocus();
            return false;
        }
        // Position 0 is the placeholder; performClick opens the dropdown so a mode can be picked.
        if (spnPaymentMode.getSelectedItemPosition() == 0) {
            Toast.makeText(PickupActivity.this, "Please select payment mode type", Toast.LENGTH_SHORT).show();
            spnPaymentMode.performClick();
            return false;
        }
        if (txtApproxPieces.getText().toString().trim().isEmpty()) {
            Toast.makeText(PickupActivity.this, "Please enter approx. pieces", Toast.LENGTH_SHORT).show();
            txtApproxPieces.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Resets every input and puts the spinner back on the placeholder; the close-pickup checkbox
     * is left as it is.
     */
    public void clearForm() {
        txtAwbNo.getText().clear();
        txtPickUpDate.getText().clear();
        txtClient.getText().clear();
        txtPickupRequest.getText().clear();
        txtOrigin.getText().clear();
        txtDestination.getText().clear();
        txtConsignee.getText().clear();
        txtAddressLine1.getText().clear();
        txtAddressLine2.getText().clear();
        txtPincode.getText().clear();
        spnPaymentMode.setSelection(0);
        txtApproxWeight.getText().clear();
        txtApproxPieces.getText().clear();
    }

    /**
     * Leaves every other field filled, so the next save of the same pickup needs only a new AWB
     * number.
     */
    public void clearAwbNoOnly() {
        txtAwbNo.getText().clear();
    }

    /**
     * Expects validateForm to have passed. Field values are copied into final locals now, so
     * getParams, which Volley calls later, sends what the form held at the moment of saving.
     */
    public void savePickup() {
        showDialog();

        // Client, origin and destination are colon-split. For example, "Name : C01" gives
        // ClientName "Name" and ClientCode "C01", while origin and destination send only the part
        // after the colon.
        final String
                AwbNo = txtAwbNo.getText().toString().trim(),
                PickupDate = txtPickUpDate.getText().toString().trim(),
                ClientCode = txtClient.getText().toString().trim().split(":")[1].trim(),
                ClientName = txtClient.getText().toString().trim().split(":")[0].trim(),
                PickupRequest = (txtPickupRequest.getText().toString().trim().equalsIgnoreCase("") ? "" : txtPickupRequest.getText().toString().trim()),
                Origin = txtOrigin.getText().toString().trim().split(":")[1].trim(),
                Destination = txtDestination.getText().toString().trim().split(":")[1].trim(),
                Consignee = txtConsignee.getText().toString().trim().equalsIgnoreCase("") ? "" : txtConsignee.getText().toString().trim(),
                Address = (txtAddressLine1.getText().toString().trim() + " " + txtAddressLine2.getText().toString().trim()),
                Pincode = txtPincode.getText().toString().trim(),
                ApproxWeight = txtApproxWeight.getText().toString().trim(),
                ApproxPieces = txtApproxPieces.getText().toString().trim(),
                CreatedBy = new DatabaseHandlerSelect(PickupActivity.this).getUserID();
        String paymentModeCode = "";

        // Maps the selected spinner name back to its code without breaking, so the last matching
        // entry wins. With no match, or with the placeholder selected, the code stays "".
        for (int i = 0; i < listDocumentType.size(); i++) {
            if (listDocumentType.get(i).PAYMENTMODENAME.equalsIgnoreCase(spnPaymentMode.getSelectedItem().toString().trim())) {
                paymentModeCode = listDocumentType.get(i).PAYMENTMODECODE;
            }
        }
        final String PaymentMode = paymentModeCode;
        // Captured for both getParams and the success dialog's click handler.
        final boolean closePickup = chkClosePickup.isChecked();

        String url = "https://pickup.example/api/PickupWebApi/SavePickup";
        // Volley delivers these callbacks on the main thread, so they can touch views and dialogs
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                if (response != null) {
                    try {
                        // The reply is read as a JSON array and only its first object is used.
                        JSONArray jsonArray = new JSONArray(response);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // A reply with an "Error" key shows the server's error.
                        if (jsonObject.has("Error")) {
                            adm.showDialog("STATUS", jsonObject.getString("Error"), false, null, null);
                        } else {
                            // Status "1" marks success. Any other status only shows the server's
                            // Msg, and the form is left as it is.
                            if (jsonObject.getString("Status").equalsIgnoreCase("1")) {
                                adm.showDialog("STATUS", jsonObject.getString("Msg"), false, new ICustomClickListener() {
                                    @Override
                                    public void onClick() {
                                        // Runs when the success dialog is clicked. A closed pickup
                                        // clears the form and leaves the screen; an open one keeps
                                        // the form for the next AWB.
                                        if (closePickup) {
                                            clearForm();
                                            finish();
                                        } else {
                                            clearAwbNoOnly();
                                        }
                                    }
                                }, null);
                            } else {
                                adm.showDialog("STATUS", jsonObject.getString("Msg"), false, null, null);
                            }
                        }
                    } catch (Exception ex) {
                        // Any parse failure or missing key ends here with a generic toast. A null
                        // response only closes the dialog and shows nothing.
                        dismissDialog();
                        ex.getMessage();
                        Toast.makeText(PickupActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, not only a timeout, closes the dialog and shows this same
                // toast.
                dismissDialog();
                error.getMessage();
                Toast.makeText(PickupActivity.this, "Server TimeOut, Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("DeviceToken", ApplicationConfiguration.GetToken());
                params.put("AWBNo", AwbNo);
                params.put("PDate", PickupDate);
                params.put("CCode", ClientCode);
                params.put("CName", ClientName);
                params.put("PickupReqNo", PickupRequest);
                params.put("Origin", Origin);
                params.put("Destination", Destination);
                params.put("ConsigneeName", Consignee);
                params.put("ConsigneeAddress", Address);
                params.put("Pin", Pincode);
                params.put("Pieces", ApproxPieces);
                params.put("PickupWt", ApproxWeight);
                params.put("PaymentMode", PaymentMode);
                params.put("CreatedBy", CreatedBy);
                params.put("IsClosed", (closePickup ? "1" : "0"));
                return params;
            }
        };
        // The TAG lets onStop cancel this request through cancelPendingRequests.
        ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityOnFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here so a save started while paused shows no progress dialog.
        isActivityOnFront = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityOnFront = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityOnFront = false;
        // Cancelling by tag means no response callbacks run after the screen stops, so the
        // dialog of a cancelled save is closed here.
        ApplicationClass.getInstance().cancelPendingRequests(TAG);
        dismissDialog();
    }

    public void showDialog() {
        // The dialog is created only while the activity is in front. dismissDialog closes it
        // whenever the reply arrives, paused or not.
        if (isActivityOnFront) {
            // A new dialog is created on each call and replaces the pDialog reference;
            // dismissDialog closes only the most recent one.
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

    public void dismissDialog() {
        // Does nothing before any dialog exists; the reference is kept after dismiss, so a repeat
        // call dismisses the same dialog again.
        if (pDialog != null)
            pDialog.dismiss();
    }
}
