/*
 * Shows the routes assigned to the signed-in user as a list of expandable cards. getRoutesInfo
 * runs on creation, on a swipe-to-refresh and on the retry button. It sends an authenticated GET
 * through the app-wide request queue and rebuilds listOfRoute from the JSON reply. It then chooses
 * one of three panels to show: the route list, the no-records panel or the no-internet panel. The
 * inner adapter reads that same list, and each card opens or closes its client names when tapped.
 */
package com.fentevo.millVenture.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentevo.millVenture.ApplicationClass.ApplicationClass;
import com.fentevo.millVenture.ApplicationURLS.ApplicationConfiguration;
import com.fentevo.millVenture.CommonClasses.ConnectionDetector;
import com.fentevo.millVenture.Models.RoutesModel;
import com.fentevo.millVenture.R;
import com.fentevo.millVenture.SharedPreferenceManager.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoutesActivity extends AppCompatActivity {

    private static final String TAG = RoutesActivity.class.getSimpleName();

    /**
     * Only one of llRoutes' siblings rvTotalRoutes, llNoRecords and llNoInternet is made visible
     * at a time; every branch of getRoutesInfo sets all three so a stale panel never stays on
     * screen.
     */
    SwipeRefreshLayout srlRoutes;
    LinearLayout llRoutes,llNoRecords,llNoInternet;
    Button btnRefresh;
    ConnectionDetector connectionDetector;

    RecyclerView rvTotalRoutes;
    TextView txtTotalRoutes;
    /**
     * Owned by the activity and handed by reference to each new RoutesRecyclerAdapter, so clearing
     * it here also empties the adapter's data.
     */
    List<RoutesModel> listOfRoute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routes);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Created before any view wiring because getRoutesInfo, called at the end of onCreate,
        // reads its size even on the offline path.
        listOfRoute = new ArrayList<>();

        srlRoutes=(SwipeRefreshLayout)findViewById(R.id.srlRoutes);
        llRoutes=findViewById(R.id.llRoutes);
        llNoRecords=(LinearLayout)findViewById(R.id.llNoRecords);
        llNoInternet=(LinearLayout)findViewById(R.id.llNoInternet);
        btnRefresh=(Button)findViewById(R.id.btnRefresh);

        connectionDetector = new ConnectionDetector(this);


        txtTotalRoutes=(TextView)findViewById(R.id.txtTotalRoutes);
        rvTotalRoutes=(RecyclerView)findViewById(R.id.rvTotalRoutes);


        // A swipe shows the spinner itself, so unlike the button handler below this needs no
        // setRefreshing(true).
        srlRoutes.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
             getRoutesInfo();
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the same spinner a swipe would, so the branches in getRoutesInfo that stop
                // it apply to both triggers.
                srlRoutes.setRefreshing(true);
                getRoutesInfo();
            }
        });

        // Initial load; the views and connectionDetector must already be assigned above, since
        // getRoutesInfo uses them at once.
        getRoutesInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the route list, or shows the offline panel when there is no connection. Every
     * outcome stops the refresh spinner and rewrites the "Total Routes" text, so the screen always
     * reflects the latest attempt.
     */
    public void getRoutesInfo()
    {
        // No request is queued when offline; the user retries by swiping or by pressing
        // btnRefresh.
        if(!connectionDetector.isConnectingToInternet())
        {
            if(srlRoutes.isRefreshing())
            {
                srlRoutes.setRefreshing(false);
            }
            llNoRecords.setVisibility(View.GONE);
            llNoInternet.setVisibility(View.VISIBLE);
            rvTotalRoutes.setVisibility(View.GONE);
            // listOfRoute is not cleared on this path, so the count shows the size of the last
            // list that was loaded.
            txtTotalRoutes.setText("Total Routes : "+ listOfRoute.size());
            Toast.makeText(this, "Please enable internet and try again.",Toast.LENGTH_LONG).show();
        }
        else
        {
            // Read once and captured as final so the anonymous request subclass can put it in its
            // headers when Volley asks for them.
            final String ECode = SharedPreferenceManager.getECode(this);

            StringRequest request=new StringRequest(
                    Request.Method.GET,
                    "https://service.example/api/DeliveryWebApi/getRoutesInfo",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Cleared first so that rows from an earlier refresh never pile up
                            // with the new ones; the panels below then report the fresh size.
                            listOfRoute.clear();
                            if(srlRoutes.isRefreshing())
                            {
                                srlRoutes.setRefreshing(false);
                            }
                            // A null reply, an empty reply, unparsable JSON and a network error
                            // all end in the no-records panel.
                            if(response!=null)
                            {
                                if(!response.isEmpty())
                                {
                                    try
                                    {
                                        JSONArray array=new JSONArray(response);
                                        // The server reports "no data" as an array whose first object has an "Error" key
                                        if(array.length() > 0 && array.getJSONObject(0).has("Error"))
                                        {
                                            llNoRecords.setVisibility(View.VISIBLE);
                                            llNoInternet.setVisibility(View.GONE);
                                            rvTotalRoutes.setVisibility(View.GONE);
                                            txtTotalRoutes.setText("Total Routes : " + listOfRoute.size());
                                            Toast.makeText(RoutesActivity.this, "No records found.",Toast.LENGTH_SHORT).show();
                                        }
                                        else
                                        {
                                            // Each array element must be an object with "Route"
                                            // and "Client" strings. If a key is missing, getString
                                            // throws and control jumps to the JSONException
                                            // handler.
                                            for (int i = 0; i < array.length(); i++)
                                            {
                                                RoutesModel model=new RoutesModel();
                                                JSONObject object=array.getJSONObject(i);
                                                // The serial number is the one-based position in the
                                                // reply, so the third object gets "3"; it is not
                                                // taken from the server.
                                                model.setSrno(String.valueOf(i+1));
                                                model.setRouteName(object.getString("Route"));
                                                // Client holds several names joined by commas; the
                                                // adapter splits them into lines when the card is
                                                // bound.
                                                model.setClientName(object.getString("Client"));

                                                listOfRoute.add(model);
                                            }

                                            // A reply of "[]" gets here with an empty list and
                                            // falls to the no-records branch.
                                            if (listOfRoute.size() > 0) {
                                                llNoRecords.setVisibility(View.GONE);
                                                llNoInternet.setVisibility(View.GONE);
                                                rvTotalRoutes.setVisibility(View.VISIBLE);
                                                // A new adapter is built on every successful load
                                                // rather than reusing one, and it wraps the same
                                                // listOfRoute instance.
                                                RoutesRecyclerAdapter adapter = new RoutesRecyclerAdapter(RoutesActivity.this, listOfRoute);
                                                rvTotalRoutes.setAdapter(adapter);
                                                LinearLayoutManager manager = new LinearLayoutManager(RoutesActivity.this);
                                                rvTotalRoutes.setLayoutManager(manager);
                                                txtTotalRoutes.setText("Total Routes : " + listOfRoute.size());
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                llNoRecords.setVisibility(View.VISIBLE);
                                                llNoInternet.setVisibility(View.GONE);
                                                rvTotalRoutes.setVisibility(View.GONE);
                                                txtTotalRoutes.setText("Total Routes : " + listOfRoute.size());
                                            }
                                        }

                                    }catch (JSONException e)
                                    {
                                        // Parse failures only print a stack trace; the user sees
                                        // the no-records panel and no toast.
                                        e.printStackTrace();
                                        llNoRecords.setVisibility(View.VISIBLE);
                                        llNoInternet.setVisibility(View.GONE);
                                        rvTotalRoutes.setVisibility(View.GONE);
                                        txtTotalRoutes.setText("Total Routes : " + listOfRoute.size());
                                    }

                                }
                                else
                                {
                                    llNoRecords.setVisibility(View.VISIBLE);
                                    llNoInternet.setVisibility(View.GONE);
                                    rvTotalRoutes.setVisibility(View.GONE);
                                    txtTotalRoutes.setText("Total Routes : " + listOfRoute.size());
                                }

                            }
                            else
                            {
                                llNoRecords.setVisibility(View.VISIBLE);
                                llNoInternet.setVisibility(View.GONE);
                                rvTotalRoutes.setVisibility(View.GONE);
                                txtTotalRoutes.setText("Total Routes : " + listOfRoute.size());
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            error.getMessage();
                            // The spinner must be stopped here too, or a failed refresh would
                            // leave it turning forever.
                            if(srlRoutes.isRefreshing())
                            {
                                srlRoutes.setRefreshing(false);
                            }
                            llNoRecords.setVisibility(View.VISIBLE);
                            llNoInternet.setVisibility(View.GONE);
                            rvTotalRoutes.setVisibility(View.GONE);
                            txtTotalRoutes.setText("Total Routes : " + listOfRoute.size());
                        }
                    }
            ){
                @Override

                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    // Sent with every attempt: the device token from ApplicationConfiguration and
                    // the user code read from shared preferences.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("DeviceToken", ApplicationConfiguration.GetToken());
                    headers.put("UserCode", ECode);
                    return headers;
                }
            };
            // Tagged with TAG so that requests from this screen can be found in the shared queue.
            ApplicationClass.getInstance().addToRequestQueue(request, TAG);
        }
    }

    /**
     * Binds one card per RoutesModel. The client-name block starts collapsed and flips between
     * shown and hidden on each tap.
     */
    public class RoutesRecyclerAdapter extends RecyclerView.Adapter<RoutesRecyclerAdapter.ViewHolder>
    {
        Context context;
        List<RoutesModel> routeList;


        public RoutesRecyclerAdapter(Context context,List<RoutesModel> routeList)
        {
            this.context=context;
            // Stores the caller's list without copying it, so getItemCount follows whatever
            // listOfRoute holds.
            this.routeList=routeList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The root of totalroutes_row must be a CardView, because both this cast and the
            // ViewHolder constructor depend on it.
            CardView cardView = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.totalroutes_row, parent, false);
            ViewHolder viewHolder = new ViewHolder(cardView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            final CardView cardView = holder.cardView;
            RoutesModel model = routeList.get(position);

            // Recycled holders may come back expanded, so each bind collapses the block again;
            // otherwise a row would inherit another row's open state.
            holder.llClientNames.setVisibility(View.GONE);
            holder.txtSNo.setText(model.getSrno());
            holder.txtRouteName.setText(model.getRouteName());
            // Only the ends of the whole string are trimmed, so "A, B" splits into "A" and " B",
            // and the second name keeps its leading space.
            String[] aClientNames = model.getClientName().trim().split(",");

            // One client name per line
            String txtClientNames = "";
            for (int i = 0; i < aClientNames.length; i++) {
                // Every name, the last included, gets a trailing newline, so "A, B" becomes "A\n
                // B\n".
                txtClientNames = txtClientNames + aClientNames[i] + "\n";
            }

            holder.txtClientNames.setText(txtClientNames);

            // The listener reads the holder's own view rather than the position, so it toggles the
            // right card even after the holder is rebound.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(holder.llClientNames.getVisibility()==View.GONE)
                    {
                        holder.llClientNames.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.llClientNames.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return routeList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder
        {
            CardView cardView;
            TextView txtSNo,txtRouteName,txtClientNames;
            LinearLayout llClientNames;

            /**
             * Looks up the row's child views once, so binding does not repeat findViewById for
             * every row.
             */
            public ViewHolder(@NonNull CardView itemView) {
                super(itemView);
                cardView=itemView;
                txtSNo=(TextView)cardView.findViewById(R.id.txtSNo);
                txtRouteName=(TextView)cardView.findViewById(R.id.txtRouteName);
                llClientNames=(LinearLayout)cardView.findViewById(R.id.llClientNames);
                txtClientNames=(TextView)cardView.findViewById(R.id.txtClientNames);
            }
        }
    }
}
