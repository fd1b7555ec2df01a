/*
 * Collects a proof-of-delivery entry for one shipment number and posts it to a web API. onCreate
 * fills the status and receiver-relation spinners from the local database. Spinner listeners
 * switch the form between receiver details, shown when the status is "Delivered", and a
 * non-delivery reason with optional remarks for any other status. A photo comes from a camera app
 * behind a runtime permission check, and a signature comes from SignatureActivity; both return
 * through onActivityResult and are kept as bitmaps. On save, the form is checked by the rule for
 * its status, then updatePOD encodes the bitmaps, reads GPS and the fields, and sends a Volley
 * POST. A success reply clears the form and closes the screen.
 */
package com.fentevo.millVenture.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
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
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentevo.millVenture.ApplicationClass.ApplicationClass;
import com.fentevo.millVenture.ApplicationURLS.ApplicationConfiguration;
import com.fentevo.millVenture.CommonClasses.AlertDialogManager;
import com.fentevo.millVenture.CommonClasses.BitmapFactoryClass;
import com.fentevo.millVenture.CommonClasses.ConnectionDetector;
import com.fentevo.millVenture.CommonClasses.Gps;
import com.fentevo.millVenture.CommonClasses.ICustomClickListener;
import com.fentevo.millVenture.CommonClasses.ImageCaptureClass;
import com.fentevo.millVenture.Database.DatabaseHandlerSelect;
import com.fentevo.millVenture.Models.PacketStatusMaster;
import com.fentevo.millVenture.Models.RcRelation;
import com.fentevo.millVenture.R;
import com.fentevo.millVenture.SharedPreferenceManager.SharedPreferenceManager;
import com.fentevo.millVenture.broadCast.LocationServicesReceiver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

/**
 * Screen holding one delivery form; it handles its own button clicks, the save menu item and the
 * results of the camera and signature activities.
 */
public class DeliveryFormActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Non-delivery reasons for spnEnNDR; index 0 is a placeholder that is sent as an empty
     * NDRReason, and "Other" is the one entry that reveals and requires remarks.
     */
    String[] ndrArray = {"Select NDR", "Re Attempt", "Not Available", "Wrong Add", "Refused", "Shifted", "Payment Not Ready", "Other"};
    /**
     * Request code for the camera app; it differs from SIGNATURE_ACTIVITY so onActivityResult can
     * tell the two results apart.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;


    AlertDialogManager alertDialog;
    ConnectionDetector cd;
    Gps googleGps;
    /**
     * Latest captured photo and signature; updatePOD encodes whichever are non-null, and clearForm
     * resets both to null.
     */
    Bitmap bitmapPhoto, bitmapSignature;
    /**
     * Base64 of the upload-sized photo, made from a separate decode of the captured file in
     * onActivityResult.
     */
    String bitmapBase64 = "";

    LinearLayout llEnAwbno, llspnEnDeStatus, llEnRcname, llEnRcPhone, llEnNDR, llEnRemarks, llspnEnRcRelation;

    LinearLayout linearlayoutImage, linearlayoutSignature;

    EditText txtEnAwbno, txtEnRcname, txtEnRemarks, txtEnRcPhone;
    Spinner spnEnDeStatus, spnEnRcRelation, spnEnNDR;
    ImageView imgEnPhoto, imgEnSignature;

    Button btnEnImage, btnSignature;
    ProgressDialog pDialog;

    private static final String TAG = DeliveryFormActivity.class.getSimpleName();


    String awbNo;
    /**
     * Status names in database order with no placeholder, so the first status is the spinner's
     * default selection.
     */
    List<String> packetStatus = new ArrayList<>();

    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Request code for SignatureActivity; it shares the value 1 with MEDIA_TYPE_IMAGE, but the two
     * are used in different places.
     */
    public static final int SIGNATURE_ACTIVITY = 1;

    DatabaseHandlerSelect dbSelect;
    List<PacketStatusMaster> packetStatusList;
    List<RcRelation> relationList;
    /**
     * Relation names shown in spnEnRcRelation; index 0 is the "Select Rc Relation" placeholder,
     * which validation rejects and which is sent as an empty RcRelation.
     */
    List<String> relation;
    IntentFilter intentFilter;
    LocationServicesReceiver locationServicesReceiver;

    /**
     * fileUri is the file-path URI used to read the image from disk, and uriFile is the content
     * URI handed to the camera app; both refer to the same file.
     */
    Uri fileUri, uriFile;
    String picturePath;
    /**
     * File name of the last captured photo, taken from the last path segment of fileUri.
     */
    String imageNaam = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_form);

        // broadCast call
        locationServicesReceiver = new LocationServicesReceiver();
        // A filter for location provider changes, so LocationServicesReceiver hears when location
        // services are switched on or off.
        intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);

        /******************     INITIALIZATION      ***********************/
        findViewByID();

        googleGps = new Gps(DeliveryFormActivity.this);
        cd = new ConnectionDetector(DeliveryFormActivity.this);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        // The shipment number comes from the launching Intent under "awbNo"; without it the number
        // field stays empty and validation for a delivered entry will ask for it.
        if (getIntent() != null && getIntent().getStringExtra("awbNo") != null) {
            awbNo = getIntent().getStringExtra("awbNo");
            txtEnAwbno.setText(awbNo);
            txtEnAwbno.setTextColor(Color.BLACK);
        }


        // alert dialog
        alertDialog = new AlertDialogManager(DeliveryFormActivity.this);

        packetStatusList = dbSelect.getDeliveryStatusList();

        relationList = dbSelect.getRcRelationList();


        packetStatus.clear();
        // Builds one entry per status row; the adapter is attached only when the database returned
        // at least one status.
        if (packetStatusList.size() > 0) {
            for (int i = 0; i < packetStatusList.size(); i++) {
                String name = packetStatusList.get(i).PACKETSTATUS;
                packetStatus.add(name);
            }

            ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String>
                    (this, android.R.layout.simple_list_item_1, packetStatus);

            spnEnDeStatus.setAdapter(autoCompleteAdapter);
        }

        if (relationList.size() > 0) {
            // The placeholder goes first so that position 0 means "nothing chosen"; both reset
            // paths in this class select position 0.
            relation.add(0, "Select Rc Relation");
            for (int i = 0; i < relationList.size(); i++) {
                String relName = relationList.get(i).RCRELATIONNAME;
                relation.add(relName);
            }

            ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String>
                    (this, android.R.layout.simple_list_item_1, relation);

            spnEnRcRelation.setAdapter(autoCompleteAdapter);
            // Preselects the entry whose text is exactly "SELF" if the database provided one, so
            // the common case needs no choice.
            int pos = autoCompleteAdapter.getPosition("SELF");
            spnEnRcRelation.setSelection(pos, true);

        }


        ArrayAdapter<String> autoCompleteAdapter2 = new ArrayAdapter<String>
                (this, android.R.layout.simple_list_item_1, ndrArray);
        spnEnNDR.setAdapter(autoCompleteAdapter2);


        spnEnDeStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The match ignores case, so "DELIVERED" or "delivered" also shows the receiver
                // fields; save in onOptionsItemSelected applies the same test to pick a validator.
                if (spnEnDeStatus.getSelectedItem().toString().equalsIgnoreCase("Delivered")) {
                    llEnRcname.setVisibility(View.VISIBLE);
                    llspnEnRcRelation.setVisibility(View.VISIBLE);
                    llEnRcPhone.setVisibility(View.VISIBLE);
                    llEnNDR.setVisibility(View.GONE);
                    llEnRemarks.setVisibility(View.GONE);

                    // Resetting NDR to its placeholder also fires the NDR listener below, which
                    // hides the remarks field and clears its text, so no reason is posted with a
                    // delivered entry.
                    spnEnNDR.setSelection(0, true);

                } else {
                    llEnRcname.setVisibility(View.GONE);
                    llspnEnRcRelation.setVisibility(View.GONE);
                    llEnRcPhone.setVisibility(View.GONE);
                    llEnNDR.setVisibility(View.VISIBLE);
                    llEnRemarks.setVisibility(View.GONE);

                    // Receiver fields are cleared and the relation reset to its placeholder, so
                    // receiver details typed earlier are not posted with a non-delivery entry.
                    txtEnRcname.getText().clear();
                    txtEnRcPhone.getText().clear();
                    spnEnRcRelation.setSelection(0, true);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnEnNDR.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Remarks are shown only for "Other"; any other choice hides them and clears the
                // text, so the remarks stay empty unless "Other" is selected.
                if (spnEnNDR.getSelectedItem().toString().equalsIgnoreCase("Other")) {
                    llEnRemarks.setVisibility(View.VISIBLE);
                } else {
                    llEnRemarks.setVisibility(View.GONE);
                    txtEnRemarks.getText().clear();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /******************** FIND VIEW BY ID **********************/
    public void findViewByID() {
        dbSelect = new DatabaseHandlerSelect(DeliveryFormActivity.this);

        relationList = new ArrayList<RcRelation>();
        relation = new ArrayList<String>();

        llEnAwbno = (LinearLayout) findViewById(R.id.llEnAwbno);
        llspnEnDeStatus = (LinearLayout) findViewById(R.id.llspnEnDeStatus);
        llEnRcname = (LinearLayout) findViewById(R.id.llEnRcname);
        llspnEnRcRelation = (LinearLayout) findViewById(R.id.llspnEnRcRelation);
        llEnRcPhone = (LinearLayout) findViewById(R.id.llEnRcPhone);
        llEnNDR = (LinearLayout) findViewById(R.id.llEnNDR);
        llEnRemarks = (LinearLayout) findViewById(R.id.llEnRemarks);
        linearlayoutImage = (LinearLayout) findViewById(R.id.linearlayoutImage);
        linearlayoutSignature = (LinearLayout) findViewById(R.id.linearlayoutSignature);


        txtEnAwbno = (EditText) findViewById(R.id.txtEnAwbno);
        txtEnRcname = (EditText) findViewById(R.id.txtEnRcname);
        txtEnRcPhone = (EditText) findViewById(R.id.txtEnRcPhone);
        txtEnRemarks = (EditText) findViewById(R.id.txtEnRemarks);

        spnEnDeStatus = (Spinner) findViewById(R.id.spnEnDeStatus);
        spnEnRcRelation = (Spinner) findViewById(R.id.spnEnRcRelation);
        spnEnNDR = (Spinner) findViewById(R.id.spnEnNDR);

        imgEnPhoto = (ImageView) findViewById(R.id.imgEnPhoto);
        imgEnSignature = (ImageView) findViewById(R.id.imgEnSignature);

        btnEnImage = (Button) findViewById(R.id.btnEnImage);
        btnSignature = (Button) findViewById(R.id.btnSignature);

        btnEnImage.setOnClickListener(this);
        btnSignature.setOnClickListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for provider changes while the screen is in the foreground; onStop unregisters
        // it.
        if (locationServicesReceiver != null) {
            registerReceiver(locationServicesReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationServicesReceiver != null) {
            this.unregisterReceiver(locationServicesReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the items handled here, so the menu system treats them as consumed.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            case R.id.action_save:

                // Chooses which validator to run from the status; updatePOD runs only when that
                // check passes, otherwise the validator has already shown a toast.
                if (spnEnDeStatus.getSelectedItem().toString().trim().equalsIgnoreCase("Delivered")) {
                    if (validateDeliveredForm()) {
                        updatePOD();
                    }
                } else {
                    if (validateNotDeliveredForm()) {
                        updatePOD();
                    }
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEnImage:
                // Goes through the permissions dispatcher instead of calling captureImage
                // directly, so the camera permission is checked or requested first.
                DeliveryFormActivityPermissionsDispatcher.captureImageWithPermissionCheck(DeliveryFormActivity.this);
                break;
            case R.id.btnSignature:
                Intent intent = new Intent(DeliveryFormActivity.this, SignatureActivity.class);
                startActivityForResult(intent, SIGNATURE_ACTIVITY);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SignatureActivity returns the drawing as bytes under "draw" along with a "status" extra;
        // only "done", in any letter case, is accepted.
        if (requestCode == SIGNATURE_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                if (data.getExtras().getString("status").equalsIgnoreCase("done")) {
                    ByteArrayInputStream bs;//ByteArrayStream
                    bs = new ByteArrayInputStream(data.getExtras().getByteArray("draw"));
                    // The same bytes are decoded twice: once from a stream for the preview and
                    // once into bitmapSignature, which updatePOD later encodes.
                    imgEnSignature.setImageBitmap(BitmapFactory.decodeStream(bs));
                    byte[] byteArray = data.getExtras().getByteArray("draw");
                    bitmapSignature = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

                }
            }
        }

        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // uriFile can be null here if no capture was started in this instance and none was
                // restored from saved state, so the user is asked to retry.
                if (uriFile == null) {
                    Toast.makeText(DeliveryFormActivity.this, "Please capture image again.", Toast.LENGTH_SHORT).show();
                } else {
                    getContentResolver().notifyChange(uriFile, null);
                    // calling decode SampledBitmapFrom Resource Rotated function to reduce image size to place low
                    Uri uri = fileUri;
                    try {
                        // throws if the captured file is missing
                        FileInputStream fileInputStream = new FileInputStream(uri.getPath());
                        fileInputStream.close();

                        // Decodes a downsampled preview no larger than the class's required width
                        // and height; this bitmap is shown on screen and is the one updatePOD
                        // uploads.
                        bitmapPhoto = BitmapFactoryClass.decodeSampledBitmapFromResourceRotated(uri.getPath(),
                                BitmapFactoryClass.REQUIRE_WIDTH, BitmapFactoryClass.REQUIRE_HEIGHT);

                        picturePath = uri.getPath();
                        imageNaam = uri.getLastPathSegment();
                        // calling decode SampledBitmapFrom Resource Rotated function to compress place low
                        Bitmap uploadBitmapApply = BitmapFactoryClass.decodeSampledBitmapFromResourceForUploadRotated(picturePath);
                        bitmapBase64 = BitmapFactoryClass.BitmapToBase64StringConvertion(uploadBitmapApply);
                        imgEnPhoto.setImageBitmap(bitmapPhoto);


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }


    /**
     * Starts a camera app that writes a full-size image to a new file, and stores the matching
     * URIs in fileUri and uriFile for onActivityResult and state saving.
     */
    void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Does nothing when no app on the device can handle an image-capture Intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Start the image capture Intent
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            fileUri = new ImageCaptureClass().getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

            File file = null;
            try {
                file = new File(fileUri.getPath());
            } catch (Exception e) {
                String excep = e.getMessage();
            }

            // Wraps the file in a content URI under this app's FileProvider authority, so the
            // camera app can write to it without direct file access.
            uriFile = FileProvider.getUriForFile(DeliveryFormActivity.this, "com.fentevo.millVenture.fileprovider", file);
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            // Grants read and write access on the URI to each app that could handle the Intent,
            // since the user may pick any of them.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uriFile, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // EXTRA_OUTPUT makes the camera app save the full image to this URI instead of
            // returning a small thumbnail in the result data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
            // Camera-facing hints passed as extras; they take effect only in camera apps that read
            // them.
            intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);

            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        }
    }

    /**
     * The camera app runs in front of this activity, which may be destroyed and recreated
     * meanwhile. Saving the provider URI and the file URI lets onActivityResult still find the
     * captured file. Without them, uriFile is null and the user is asked to capture again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // Both URIs are saved together because onRestoreInstanceState restores both whenever the
        // first key is present.
        if (uriFile != null) {
            outstate.putString("cameraImageUri", uriFile.toString());
            outstate.putString("cameraFileUri", fileUri.toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Nothing is restored when no capture URI was saved, so uriFile keeps its current value.
        if (savedInstanceState.containsKey("cameraImageUri")) {
            uriFile = Uri.parse(savedInstanceState.getString("cameraImageUri"));
            fileUri = Uri.parse(savedInstanceState.getString("cameraFileUri"));
        }

    }

    /**
     * Shown before the permission prompt when a rationale is due; the positive action continues
     * the pending permission request and the negative one cancels it.
     */
    void showRationaleForCamera(final PermissionRequest request) {
        Toast.makeText(DeliveryFormActivity.this, "Camera Permission Required.", Toast.LENGTH_LONG).show();
        alertDialog.showDialog("App Permission", "Camera Permission Required.", true,
                new ICustomClickListener() {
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

    void showDeniedForCamera() {
        Toast.makeText(DeliveryFormActivity.this, "Camera Permission Denied.", Toast.LENGTH_LONG).show();
    }

    /**
     * When the permission is denied permanently the app can no longer ask, so the dialog's action
     * opens this app's system settings page, where the user can grant it.
     */
    void showNeverAskForCamera() {

        alertDialog.showDialog("App Permission", "Camera Permission Denied with never ask again.", true,
                new ICustomClickListener() {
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to the permissions dispatcher, which then calls captureImage or
        // one of the denial handlers above.
        DeliveryFormActivityPermissionsDispatcher.onRequestPermissionsResult(DeliveryFormActivity.this, requestCode, grantResults);
    }


    /********************** PROCCESS ROUTINE ********************************/
    public void updatePOD() {
        if (cd.isConnectingToInternet() == false) {
            Toast.makeText(DeliveryFormActivity.this, "Please enable internet and try again.", Toast.LENGTH_LONG).show();
        } else {
            // The progress dialog stays up until the response or error listener hides it.
            showPDialog();

            final String latitiude = googleGps.getLat();
            final String longtitude = googleGps.getLng();

            // Image
            String imgPod = "";
            // A photo or signature not captured is sent as an empty string, not left out of the
            // form.
            if (bitmapPhoto != null) {
                imgPod = BitmapFactoryClass.BitmapToBase64StringConvertion(bitmapPhoto);
            }

            final String image = imgPod;

            String imgSign = "";
            if (bitmapSignature != null) {
                imgSign = BitmapFactoryClass.BitmapToBase64StringConvertion(bitmapSignature);
            }

            final String signature = imgSign;


            String url = "https://dcms.example/api/DcmsWebApi/UpdatePod";

            //StringRequest post request
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            hideDialog();
                            // An empty or null reply only hides the dialog, leaving the form as it
                            // is so the user can save again.
                            if (response != null && !response.isEmpty()) {
                                try {
                                    JSONArray productArr = new JSONArray(response);
                                    // Only the first element of the reply array is read; if it has
                                    // an "Error" key, nothing is shown to the user.
                                    if (productArr.getJSONObject(0).has("Error")) {
                                        hideDialog();
                                    } else {
                                        JSONObject jo = productArr.getJSONObject(0);
                                        // Status "1" counts as success: the server's Result text
                                        // is shown, and confirming it clears the form and closes
                                        // the screen. Any other status shows the text and keeps
                                        // the form open.
                                        if (jo.getString("Status").equalsIgnoreCase("1")) {
                                            AlertDialogManager alert = new AlertDialogManager(DeliveryFormActivity.this);
                                            alert.showDialog("STATUS", jo.getString("Result"), false,
                                                    new ICustomClickListener() {
                                                        @Override
                                                        public void onClick() {
                                                            clearForm();
                                                            finish();
                                                        }
                                                    }, null);
                                        } else {
                                            AlertDialogManager alert = new AlertDialogManager(DeliveryFormActivity.this);
                                            alert.showDialog("STATUS", jo.getString("Result"), false,
                                                    null, null);
                                        }
                                    }
                                } catch (JSONException e) {
                                    hideDialog();
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideDialog();
                    error.printStackTrace();
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> map = new HashMap<>();

                    map.put("DeviceToken", ApplicationConfiguration.GetToken());
                    map.put("AWBNo", txtEnAwbno.getText().toString().trim());
                    map.put("PacketStatus", spnEnDeStatus.getSelectedItem().toString().trim());
                    map.put("RcName", txtEnRcname.getText().toString().trim());
                    // The placeholder relation becomes an empty value; for example, a non-delivery
                    // entry, which resets the relation to position 0, sends RcRelation "".
                    map.put("RcRelation", spnEnRcRelation.getSelectedItem().toString().trim().equalsIgnoreCase("Select Rc Relation") ?
                            "" : spnEnRcRelation.getSelectedItem().toString().trim());
                    map.put("RcPhone", txtEnRcPhone.getText().toString().trim());
                    map.put("NDRReason", spnEnNDR.getSelectedItem().toString().trim().equalsIgnoreCase("Select NDR") ?
                            "" : spnEnNDR.getSelectedItem().toString().trim());
                    map.put("Remarks", txtEnRemarks.getText().toString().trim());
                    // CreatedBy is the employee code from shared preferences, and the device token
                    // comes from the app configuration.
                    map.put("CreatedBy", SharedPreferenceManager.getECode(DeliveryFormActivity.this));
                    map.put("PodImage", image);
                    map.put("Signature", signature);
                    map.put("Latitude", latitiude);
                    map.put("Longitude", longtitude);
                    return map;
                }
            };
            //Adding request to the queue
            ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);


        }
    }

    /**
     * For a delivered entry, a shipment number and a real relation are required; receiver name and
     * phone may be empty.
     */
    public boolean validateDeliveredForm() {
        if (txtEnAwbno.getText().toString().trim().isEmpty()) {
            txtEnAwbno.requestFocusFromTouch();
            Toast.makeText(DeliveryFormActivity.this, "Please enter Awb No.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (spnEnRcRelation.getSelectedItem().toString().equalsIgnoreCase("Select Rc Relation")) {
            Toast.makeText(DeliveryFormActivity.this, "Please select Rc Relation.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * For a non-delivery entry, only "Other" needs remarks. For example, "Other" with remarks of "
     * " trims to empty and is rejected, while "Refused" with no remarks passes.
     */
    public boolean validateNotDeliveredForm() {
        if (spnEnNDR.getSelectedItem().toString().trim().equalsIgnoreCase("Other")
                && txtEnRemarks.getText().toString().trim().isEmpty()) {
            txtEnRemarks.requestFocusFromTouch();
            Toast.makeText(DeliveryFormActivity.this, "Please enter remarks.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Puts every spinner back to position 0 and drops both images, so a later save would send the
     * first status and empty image strings.
     */
    public void clearForm() {
        txtEnAwbno.getText().clear();
        spnEnDeStatus.setSelection(0, true);
        txtEnRcname.getText().clear();
        spnEnRcRelation.setSelection(0, true);
        txtEnRcPhone.getText().clear();
        spnEnNDR.setSelection(0, true);
        txtEnRemarks.getText().clear();
        bitmapPhoto = null;
        bitmapSignature = null;
    }

    public void showPDialog() {
        // A new dialog is made on each call, and pDialog then points to it.
        pDialog = new ProgressDialog(DeliveryFormActivity.this);
        pDialog.setMessage("Please wait...");
        if (pDialog != null && !pDialog.isShowing()) {
            pDialog.show();
        }
    }

    /**
     * Dismisses only a showing dialog, so calling it more than once for the same request does no
     * harm.
     */
    public void hideDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

}
