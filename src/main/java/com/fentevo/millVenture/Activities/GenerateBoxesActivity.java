/*
 * Lets a user enter an AWB number plus either one box number or a from/to range, and posts them to
 * the server to generate boxes. Saving from the options menu checks connectivity first, then
 * validate, and only then calls postGeneratedBoxes. That method reads the trimmed fields, adds the
 * device token and the stored employee code, and queues a form POST tagged with the class name.
 * The reply is a JSON array whose first object carries Status and Msg. Status "1" shows the
 * message and clears the form on acknowledgement; anything else shows the message and keeps the
 * input for correction.
 */
package com.fentevo.millVenture.Activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.fentevo.millVenture.R;
import com.fentevo.millVenture.SharedPreferenceManager.SharedPreferenceManager;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenerateBoxesActivity extends AppCompatActivity
{
    private static final String TAG = GenerateBoxesActivity.class.getSimpleName();
    /**
     * Inputs read by validate and postGeneratedBoxes and emptied by clearForm.
     */
    EditText txtAWBNo, txtBoxNo, txtBoxNoFrom, txtBoxNoTo;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_boxes);


        // The action bar can be absent depending on the theme, hence the null check before
        // enabling the up arrow that android.R.id.home handles below.
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        txtAWBNo = (EditText)findViewById(R.id.txtAWBNo);
        txtBoxNo = (EditText)findViewById(R.id.txtBoxNo);
        txtBoxNoFrom = (EditText)findViewById(R.id.txtBoxNoFrom);
        txtBoxNoTo = (EditText)findViewById(R.id.txtBoxNoTo);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()){
            // Returning true consumes the click whether or not anything was sent, so offline or
            // invalid input only produces a toast and a focus change.
            case R.id.action_save:{

                ConnectionDetector cd = new ConnectionDetector(this);
                if(!cd.isConnectingToInternet())
                    Toast.makeText(this,"Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                else {
                    if(validate())
                        postGeneratedBoxes();
                }

                return true;
            }

            case android.R.id.home:{
                finish();
                return true;
            }


        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called only after a successful save; it resets all four fields and moves focus back to AWB
     * No so the next entry can start there.
     */
    public void clearForm(){
        txtAWBNo.getText().clear();
        txtBoxNo.getText().clear();
        txtBoxNoFrom.getText().clear();
        txtBoxNoTo.getText().clear();
        txtAWBNo.requestFocusFromTouch();
    }
    public void postGeneratedBoxes(){
        // Captured as final locals here, so getParams sends what the fields held when save was
        // pressed, even if they change before the request goes out.
        final String awbno = txtAWBNo.getText().toString().trim();
        final String boxno = txtBoxNo.getText().toString().trim();
        final String boxnof = txtBoxNoFrom.getText().toString().trim();
        final String boxnot = txtBoxNoTo.getText().toString().trim();
        final String createdby = SharedPreferenceManager.getECode(GenerateBoxesActivity.this);
        final StringRequest postGeneratedBoxes = new StringRequest(Request.Method.POST, "https://dcms.example/api/DCMSWebApi/GenerateBoxes", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null && !response.isEmpty()) {
                    try
                    {
                        JSONArray jsonArray = new JSONArray(response);
                        if(jsonArray.getJSONObject(0).has("Error"))
                            Toast.makeText(GenerateBoxesActivity.this, "Record not found.", Toast.LENGTH_SHORT).show();

                        JSONObject record = jsonArray.getJSONObject(0);
                        String LabelMsg = record.getString("Msg");
                        // Only status "1" counts as success, with case ignored; the dialog text
                        // comes from the server's Msg in both branches.
                        if(record.getString("Status").equalsIgnoreCase("1")){
                            AlertDialogManager adm = new AlertDialogManager(GenerateBoxesActivity.this);
                            adm.showDialog("Status", LabelMsg, false, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                    // The form is cleared only when the user dismisses the success
                                    // dialog, not as soon as the response arrives.
                                    clearForm();
                                }
                            }, null);
                        }else {
                            AlertDialogManager adm = new AlertDialogManager(GenerateBoxesActivity.this);
                            adm.showDialog("Status", LabelMsg, false, null, null);
                        }

                    }
                    catch (JSONException e)
                    {
                        // A reply that is not a JSON array, or whose first object lacks Status or
                        // Msg, ends here with a generic retry toast.
                        e.printStackTrace();
                        Toast.makeText(GenerateBoxesActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getMessage();
                Toast.makeText(GenerateBoxesActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields in the POST body; the single box number and both range ends
                // are always included, with unused ones as empty strings.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("DeviceToken", ApplicationConfiguration.GetToken());
                params.put("AwbNo", awbno);
                params.put("BoxNo", boxno);
                params.put("BoxNoF", boxnof);
                params.put("BoxNoT", boxnot);
                params.put("Createdby", createdby);
                return params;
            }
        };

        // Tagging with TAG lets these requests be cancelled as a group by that tag.
        ApplicationClass.getInstance().addToRequestQueue(postGeneratedBoxes,TAG);
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast and focuses the
     * offending field: AWB required, at least one box field, not both a single number and a range,
     * and From not above To.
     */
    public boolean validate()
    {
        if(txtAWBNo.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please Enter Awb No..!", Toast.LENGTH_SHORT).show();
            txtAWBNo.requestFocusFromTouch();
            return false;
        }

        else if(txtBoxNo.getText().toString().trim().isEmpty() && txtBoxNoFrom.getText().toString().trim().isEmpty() && txtBoxNoTo.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "Please Enter Either Box No. Or a Range of Box Nos..", Toast.LENGTH_SHORT).show();
            txtBoxNo.requestFocusFromTouch();
            return false;
        }
        else if(!txtBoxNo.getText().toString().trim().isEmpty() && (!txtBoxNoFrom.getText().toString().trim().isEmpty() || !txtBoxNoTo.getText().toString().trim().isEmpty())){
            Toast.makeText(this, "Please Enter Only Box No. Or a Range of Box Nos..!", Toast.LENGTH_SHORT).show();
            txtBoxNo.requestFocusFromTouch();
            return false;
        }

        else if(new BigInteger(txtBoxNoFrom.getText().toString().trim().isEmpty()?"0":txtBoxNoFrom.getText().toString().trim()).compareTo(new BigInteger(txtBoxNoTo.getText().toString().trim().isEmpty()?"0":txtBoxNoTo.getText().toString().trim())) > 0){
            Toast.makeText(this, "Box No. From must be Smaller Than Box No. To.!", Toast.LENGTH_SHORT).show();
            txtBoxNoFrom.requestFocusFromTouch();
            return false;
        }

        // Reaching here means AWB No is filled and either only Box No or only range fields are
        // filled.
        return true;
    }
}
