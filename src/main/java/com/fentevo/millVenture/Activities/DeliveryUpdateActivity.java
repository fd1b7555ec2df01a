/*
 * Looks up a delivery by its AWB number, typed or scanned from a barcode, and shows its consignor,
 * consignee, quantity, charged weight, payment type and amount. Each change to the number field
 * sends a GET request through the shared application request queue, with the device token and the
 * number as headers. Replies fill or clear the six detail labels. The update button checks that
 * details were loaded, then passes the number to DeliveryFormActivity. A location-provider
 * broadcast receiver is registered on resume and unregistered on stop.
 */
package com.fentevo.millVenture.Activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import com.fentevo.millVenture.CommonClasses.ConnectionDetector;
import com.fentevo.millVenture.R;
import com.fentevo.millVenture.broadCast.LocationServicesReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryUpdateActivity extends AppCompatActivity implements View.OnClickListener {

    EditText txtAwbNo;
    Button btnScan;
    Button btnUpdate;
    TextView txtConsignor;
    TextView txtConsignee;
    TextView txtQuantity;
    TextView txtChargeWeight;
    TextView txtPaymentType;
    TextView txtAmount;
    ConnectionDetector cd;
    List<String> barcodeFormat = new ArrayList<>();
    /**
     * Reuses the scan library's own request code so that onActivityResult can pick scan results
     * out from other activity results.
     */
    private static final int BAR_SCANNER_CODE = IntentIntegrator.REQUEST_CODE;
    private static final String TAG = DeliveryUpdateActivity.class.getSimpleName();
    LocationServicesReceiver locationServicesReceiver;
    IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_update);
        locationServicesReceiver = new LocationServicesReceiver();
        intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        findViewByID();
    }

    /**
     * Opens the scanner in CustomScannerActivity with rotation allowed and no barcode image kept;
     * the result comes back through onActivityResult under BAR_SCANNER_CODE.
     */
    public void startBarcodeScanner() {
        new IntentIntegrator(this)
                .setOrientationLocked(false)
                .setBarcodeImageEnabled(false)
                .setDesiredBarcodeFormats(barcodeFormat)
                .setCaptureActivity(CustomScannerActivity.class)
                .initiateScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (locationServicesReceiver != null)
            registerReceiver(locationServicesReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationServicesReceiver != null)
            unregisterReceiver(locationServicesReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A scan that returns no data intent is ignored. Otherwise the scanned text replaces the
        // number field, and the text watcher then starts a lookup for it.
        if (requestCode == BAR_SCANNER_CODE) {
            if (data != null) {
                IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                //disable orientation changes
                DeliveryUpdateActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                String content = intentResult.getContents();
                txtAwbNo.setText(content);
            }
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

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Besides binding views, this creates the connection detector that getAwbInfoOnScan relies on,
     * so it must run before the number field can change.
     */
    public void findViewByID() {
        cd = new ConnectionDetector(DeliveryUpdateActivity.this);
        txtAwbNo = (EditText) findViewById(R.id.txtAwbNo);
        btnScan = (Button) findViewById(R.id.btnScan);
        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        txtConsignor = (TextView) findViewById(R.id.txtConsignor);
        txtConsignee = (TextView) findViewById(R.id.txtConsignee);
        txtQuantity = (TextView) findViewById(R.id.txtQuantity);
        txtChargeWeight = (TextView) findViewById(R.id.txtChargeWeight);
        txtPaymentType = (TextView) findViewById(R.id.txtPaymentType);
        txtAmount = (TextView) findViewById(R.id.txtAmount);
        btnScan.setOnClickListener(this);
        txtAwbNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs a lookup on every edit, so typing 123 sends requests for 1, 12 and 123. The
                // stale-reply check in onResponse keeps only the reply that matches the current
                // text.
                getAwbInfoOnScan(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnScan:
                startBarcodeScanner();
                break;
            case R.id.btnUpdate:
                // The number is passed on only if check confirms that details were loaded; this
                // screen then closes, so back from the form does not return here.
                if (check()) {
                    Intent intent = new Intent(DeliveryUpdateActivity.this, DeliveryFormActivity.class);
                    intent.putExtra("awbNo", txtAwbNo.getText().toString());
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    public void getAwbInfoOnScan(final String awbNo) {
        // Without a connection only a toast appears, and the labels keep whatever they last
        // showed.
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(DeliveryUpdateActivity.this, "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
        } else {
            String URL = "https://delivery.example/api/DeliveryWebApi/GetAwbInfoOnScan";

            StringRequest jsonRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A reply for a number the field no longer holds is out of date.
                    if (!awbNo.equals(txtAwbNo.getText().toString()))
                        return;
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // A first element carrying "Error" clears the details, as an empty
                            // reply does. An empty array throws here and is caught, leaving them
                            // unchanged.
                            JSONObject jsonErrr = jsonArray.getJSONObject(0);
                            if (!jsonErrr.has("Error")) {
                                // Each element overwrites the same six labels, so with several
                                // records the last one is what stays on screen.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectUpdate = jsonArray.getJSONObject(i);
                                    String strConsignor = jsonObjectUpdate.getString("Consignor");
                                    String strConsignee = jsonObjectUpdate.getString("Consignee");
                                    String strQuantity = jsonObjectUpdate.getString("Qty");
                                    String strChargeWeight = jsonObjectUpdate.getString("ChargedWeight");
                                    String strPaymentType = jsonObjectUpdate.getString("PaymentType");
                                    String strAmount = jsonObjectUpdate.getString("Amount");

                                    txtConsignor.setText("Consignor : " + strConsignor);
                                    txtConsignee.setText("Consignee : " + strConsignee);
                                    txtQuantity.setText("Qty : " + strQuantity);
                                    txtChargeWeight.setText("Charge Weight : " + strChargeWeight);
                                    txtPaymentType.setText("Payment Type : " + strPaymentType);
                                    txtAmount.setText("Amount : " + strAmount);
                                }
                            } else {
                                // Calling onResponse with an empty string reuses the empty-reply
                                // branch, resetting all six labels to their bare prefixes.
                                onResponse("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        txtConsignor.setText("Consignor : ");
                        txtConsignee.setText("Consignee : ");
                        txtQuantity.setText("Qty : ");
                        txtChargeWeight.setText("Charge Weight : ");
                        txtPaymentType.setText("Payment Type : ");
                        txtAmount.setText("Amount : ");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors are only logged; the labels are left as they were.
                    error.printStackTrace();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The number travels in a header rather than in the URL, alongside the device
                    // token from ApplicationConfiguration.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("DeviceToken", ApplicationConfiguration.GetToken());
                    map.put("AwbNo", awbNo);
                    return map;
                }
            };
            ApplicationClass.getInstance().addToRequestQueue(jsonRequest, TAG);
        }
    }

    /**
     * Fails on an empty number. It also fails when the trimmed consignor label reads only its
     * prefix, which is the text a cleared lookup leaves. Either failure moves focus to the number
     * field and shows a toast.
     */
    public boolean check() {
        if (txtAwbNo.getText().toString().trim().isEmpty()) {
            txtAwbNo.requestFocusFromTouch();
            Toast.makeText(DeliveryUpdateActivity.this, "Awb No. cannot be empty.", Toast.LENGTH_LONG).show();
            return false;
        } else if(txtConsignor.getText().toString().trim().equalsIgnoreCase("Consignor :")){
            txtAwbNo.requestFocusFromTouch();
            Toast.makeText(DeliveryUpdateActivity.this, "Please enter a valid Awb No.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
