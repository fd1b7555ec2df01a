/*
 * Offers a search box whose suggestions depend on the "Type" extra, then hands the tapped
 * suggestion back to the caller. Origin, Destination and ClientCode look up a local database on
 * every text change. Pincode instead queries the server using the "DEST" extra and the typed
 * prefix. A tap returns the row text as "data" with "Result" set to "Success" and a result code
 * from 1 to 4 that tells the caller which type was picked.
 */
package com.fentevo.millVenture.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentevo.millVenture.ApplicationClass.ApplicationClass;
import com.fentevo.millVenture.ApplicationURLS.ApplicationConfiguration;
import com.fentevo.millVenture.CommonClasses.ConnectionDetector;
import com.fentevo.millVenture.Database.DatabaseHandlerInsert;
import com.fentevo.millVenture.Database.DatabaseHandlerSelect;
import com.fentevo.millVenture.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    EditText edit_search;
    ListView listview_destination;

    /**
     * One Intent reused as the result of setResult, filled only when a row is tapped.
     */
    Intent intent=new Intent();
    DatabaseHandlerInsert DBObjIns;
    DatabaseHandlerSelect DBSelect;
    ConnectionDetector connectionDetector;
    /**
     * Wraps pincodeList itself, since ArrayAdapter keeps the list it is given, so clearing
     * pincodeList and notifying this adapter empties the visible list.
     */
    ArrayAdapter<String> adapterPincode;
    List<String> pincodeList;
    private static final String TAG = SearchActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);


        pincodeList=new ArrayList<>();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }

        getControls();

        // Only the Pincode search switches to a numeric keyboard; every other type keeps the
        // layout's input type.
        if (getIntent() != null && getIntent().getStringExtra("Type") != null) {
            if (getIntent().getStringExtra("Type").equals("Pincode")) {
                edit_search.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

        }

        listview_destination.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ArrayAdapter items are plain strings, so toString gives exactly the text
                // shown in the row.
                String txtListData = listview_destination.getAdapter().getItem(position).toString();
                if (getIntent() != null) {
                    // The keyboard is hidden before finishing, so it does not stay open over the
                    // caller's screen.
                    hideSoftKeyboard();
                }

                // The result code tells the caller which kind of value was picked
                if (getIntent().getStringExtra("Type").equals("ClientCode")) {
                    // ClientCode returns code 1, Origin 2, Destination 3 and Pincode 4. A Type
                    // outside these four leaves the screen open without setting a result.
                    intent.putExtra("Result", "Success");
                    intent.putExtra("data", txtListData);
                    setResult(1, intent);
                    finish();
                }
                else if(getIntent().getStringExtra("Type").equals("Origin"))
                {
                    intent.putExtra("Result", "Success");
                    intent.putExtra("data", txtListData);
                    setResult(2, intent);
                    finish();
                }
                else if(getIntent().getStringExtra("Type").equals("Destination"))
                {
                    intent.putExtra("Result", "Success");
                    intent.putExtra("data", txtListData);
                    setResult(3, intent);
                    finish();
                }
                else if(getIntent().getStringExtra("Type").equals("Pincode"))
                {
                    intent.putExtra("Result", "Success");
                    intent.putExtra("data", txtListData);
                    setResult(4, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Does nothing when no view has focus, because there is then no window token to dismiss the
     * keyboard from.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void getControls() {
        connectionDetector=new ConnectionDetector(this);
        DBObjIns = new DatabaseHandlerInsert(SearchActivity.this);
        DBSelect = new DatabaseHandlerSelect(SearchActivity.this);
        edit_search = (EditText) findViewById(R.id.edit_search);
        listview_destination = (ListView) findViewById(R.id.listview_destination);

        // Runs a new lookup after every edit, including deletions, so the list always matches the
        // current text.
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Origin and Destination share one source, and the caller tells them apart only by
                // the result code returned on tap.
                if (getIntent().getStringExtra("Type").equals("Origin") || getIntent().getStringExtra("Type").equals("Destination"))
                {
                    // A lookup that finds nothing sets a null adapter, which blanks the list
                    // instead of leaving stale matches.
                    List<String> destinationList = DBSelect.getDestinationNames(s.toString());
                    if (destinationList.size() > 0) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(SearchActivity.this, android.R.layout.simple_list_item_1, destinationList);
                        listview_destination.setAdapter(adapter);
                    } else
                        listview_destination.setAdapter(null);
                }
                else if(getIntent().getStringExtra("Type").equals("ClientCode"))
                {
                    List<String> clientCodeList = DBSelect.getClientCode(s.toString());
                    if (clientCodeList.size() > 0) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(SearchActivity.this, android.R.layout.simple_list_item_1, clientCodeList);
                        listview_destination.setAdapter(adapter);
                    } else
                        listview_destination.setAdapter(null);
                }
                else if(getIntent().getStringExtra("Type").equals("Pincode"))
                {
                    // Pincode suggestions are limited to the destination code passed by the
                    // caller; the prefix is trimmed, so surrounding spaces do not reach the
                    // server.
                    String dest = getIntent().getStringExtra("DEST");
                    String prefixText = s.toString().trim();

                    // One network request is queued per edit, and each reply replaces the list in
                    // whatever order the replies arrive.
                    getPinCodeOnBehalfOfDest(dest,prefixText);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home){

            finish();
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Asks the server for the pin codes of dest that start with prefixText and shows them in the
     * list. Every failure ends in a "Please try again" toast and leaves the list emptied.
     */
    public void getPinCodeOnBehalfOfDest(final String dest, final String prefixText)
    {
        // Offline edits are skipped silently: no request is sent and no message is shown.
        if(connectionDetector.isConnectingToInternet())
        {
            StringRequest request=new StringRequest(
                    Request.Method.GET,
                    "https://service.example/api/DeliveryWebApi/GetDestinationWisePinCode",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Emptying the list and notifying the old adapter first makes earlier
                            // suggestions vanish even when the reply turns out empty or
                            // unparsable.
                            pincodeList.clear();
                            if (adapterPincode != null)
                                adapterPincode.notifyDataSetChanged();
                            if(response!=null)
                            {
                                try
                                {
                                    // An empty-string reply is treated as a failure, while "[]"
                                    // simply leaves the list empty with no toast.
                                    if(!response.equalsIgnoreCase(""))
                                    {
                                        JSONArray array=new JSONArray(response);
                                        if(array.length()>0)
                                        {
                                            for (int i = 0; i < array.length(); i++)
                                            {
                                                JSONObject object=array.getJSONObject(i);
                                                // Each element must be an object with a "PinCode"
                                                // string; a missing key throws and is caught below
                                                // as a failure.
                                                pincodeList.add(object.getString("PinCode"));
                                            }
                                        }
                                        if(pincodeList.size()>0)
                                        {
                                            // A new adapter is created over the same pincodeList,
                                            // so the field always wraps that shared list.
                                            adapterPincode=new ArrayAdapter<String>(SearchActivity.this, android.R.layout.simple_list_item_1, pincodeList);
                                            adapterPincode.notifyDataSetChanged();
                                            listview_destination.setAdapter(adapterPincode);
                                        }
                                    }
                                    else
                                    {
                                        if (adapterPincode != null) {
                                            adapterPincode.notifyDataSetChanged();
                                        }
                                        Toast.makeText(SearchActivity.this, "Please try again",Toast.LENGTH_SHORT).show();
                                    }
                                }catch (Exception e)
                                {
                                    // Any exception, from bad JSON or a missing key alike, only
                                    // produces the retry toast.
                                    e.getMessage();
                                    Toast.makeText(SearchActivity.this, "Please try again",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP errors leave the already-cleared list as it is and
                            // only show the toast.
                            error.getMessage();
                            Toast.makeText(SearchActivity.this, "Please try again.",Toast.LENGTH_SHORT).show();
                        }
                    }
            ){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The query parameters travel as headers instead of in the URL, alongside the
                    // device token.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("DeviceToken", ApplicationConfiguration.GetToken());
                    headers.put("PrefixText", prefixText);
                    headers.put("DestCode", dest);
                    return headers;
                }
            };

            // Tagged with TAG in the app-wide queue, like the requests made by the other screens.
            ApplicationClass.getInstance().addToRequestQueue(request,TAG);
        }
    }
}
