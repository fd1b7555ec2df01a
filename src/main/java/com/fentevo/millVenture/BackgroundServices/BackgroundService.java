/*
 * Uploads delivery (POD) records stored on the device to the server and updates local state for
 * each one the server accepts. onStartCommand reads an optional "Awbno" extra, creates the
 * database handlers and posts saveDataOnLive to the main thread. An empty number uploads every
 * pending record, while a non-empty one uploads only that waybill and only if pending rows exist
 * for it. saveDataOnLive queues one Volley POST per record. Each response with Status 1 calls
 * upDatePodDeliver, refreshes the delivered or RTO list if that fragment's static instance exists,
 * and posts a notification showing the running count.
 */
package com.fentevo.millVenture.BackgroundServices;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentevo.millVenture.ApplicationClass.ApplicationClass;
import com.fentevo.millVenture.ApplicationURLS.ApplicationConfiguration;
import com.fentevo.millVenture.ApplicationURLS.ApplicationUrls;
import com.fentevo.millVenture.Database.DatabaseHandlerDelete;
import com.fentevo.millVenture.Database.DatabaseHandlerSelect;
import com.fentevo.millVenture.Database.DatabaseHandlerUpdate;
import com.fentevo.millVenture.Fragments.DeliveredListFragment;
import com.fentevo.millVenture.Fragments.RTOFragment;
import com.fentevo.millVenture.Models.EntryFormModel;
import com.fentevo.millVenture.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class BackgroundService extends Service {
    public static final String TAG = BackgroundService.class.getSimpleName();
    DatabaseHandlerSelect dbSelect;
    DatabaseHandlerDelete dbDelete;
    DatabaseHandlerUpdate dbUpdate;
    /**
     * Rows being uploaded; each saveDataOnLive call replaces it with a fresh query result.
     */
    List<EntryFormModel> updateList = new ArrayList<EntryFormModel>();
    /**
     * Only ever incremented, so the notification shows a running total. For example, it reads 3
     * after three accepted responses, even if they came from two separate starts.
     */
    int updatedPackets = 0;
    /**
     * Set on each start with a non-null intent; an absent extra becomes the empty string, which
     * selects the upload-everything path.
     */
    String awbNo;
    Handler hand = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // If the intent is null, awbNo keeps the value from an earlier start; if it was never
            // set, the null check below skips all work.
            awbNo = intent.getStringExtra("Awbno") == null ? "" : intent.getStringExtra("Awbno");
        }
        dbSelect = new DatabaseHandlerSelect(this);
        dbDelete = new DatabaseHandlerDelete(this);
        dbUpdate = new DatabaseHandlerUpdate(this);

        if (awbNo!=null) {
            if (awbNo.trim().isEmpty()) {
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        saveDataOnLive();
                    }
                });
            } else if (dbSelect.getPODInsertedResultOnLive(awbNo).size() != 0) {
                hand.post(new Runnable() {
                    @Override
                    public void run() {
                        saveDataOnLive();
                    }
                });
            } else
                Toast.makeText(this, "Packet already updated.", Toast.LENGTH_SHORT).show();
        }

        // START_STICKY asks the system to recreate the service after it is killed. The restart
        // delivers a null intent, which keeps the previous awbNo as described above.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public void saveDataOnLive() {

        // Applies the same empty-versus-specific rule as onStartCommand, so the posted work
        // queries the database again instead of reusing the earlier check.
        if (awbNo.trim().isEmpty()) {
            updateList.clear();
            updateList = dbSelect.getPODInsertedResultOnLive();
        } else {
            updateList.clear();

            updateList = dbSelect.getPODInsertedResultOnLive(awbNo);
        }

        // All requests are queued at once without waiting for replies, so responses can arrive in
        // any order; each listener captures its own info.
        for (int i = 0; i < updateList.size(); i++) {
            final EntryFormModel info = updateList.get(i);

            final StringRequest request = new StringRequest(
                    Request.Method.POST,
                    ApplicationUrls.POST_PACKET_UPDATE_ENTRY_FORM_POD,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // Expects a JSON array whose first object carries Status, AwbNo and
                            // DeliveryStatus. An empty body or empty array is ignored, and parse
                            // or key errors are printed and dropped.
                            if (response != null && !response.trim().isEmpty()) {
                                try {
                                    JSONArray updatePOD = new JSONArray(response);
                                    if (updatePOD.length() > 0) {
                                        if (updatePOD.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {
                                            updatedPackets++;
                                            // Uses the AwbNo returned by the server, not
                                            // info.AwbNo, to choose the local row.
                                            dbUpdate.upDatePodDeliver(updatePOD.getJSONObject(0).getString("AwbNo"));
                                            // Any DeliveryStatus other than "Delivered" refreshes
                                            // the RTO list instead.
                                            if (updatePOD.getJSONObject(0).getString("DeliveryStatus").equalsIgnoreCase("Delivered")) {
                                                if (DeliveredListFragment.instance != null)
                                                    DeliveredListFragment.instance.toggleList();
                                            } else {
                                                if (RTOFragment.instance != null)
                                                    RTOFragment.instance.toggleRtoList();
                                            }
                                            Notification();
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.getMessage();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = new HashMap<String, String>();

                    // The same device token goes with every record.
                    params.put("DeviceToken", ApplicationConfiguration.GetToken());
                    params.put("RunsheetNo", info.RunSheetNo);
                    params.put("AWBNo", info.AwbNo);
                    params.put("Delivery_Status", info.DeliveryStatus);
                    params.put("RCName", info.RcName);
                    params.put("RcRelation", info.RcRelation);
                    params.put("RcPhoneNo", info.RcPhone);
                    params.put("RcTime", info.RcTime);
                    params.put("Rto_Reason", info.RcRemark);
                    params.put("PositiveRemarks", info.Remarks);
                    params.put("DeliveryBoy", info.Ecode);
                    params.put("Latitude", info.Latitude);
                    params.put("Longitude", info.Longitude);
                    params.put("IDProof", info.IdProof);
                    params.put("IDProofNo", info.IdProofNo);
                    // The image and the signature are sent as the strings stored in the record.
                    params.put("PodImage",info.Image);
                    params.put("Signature",info.Signature);

                    return params;
                }
            };

            ApplicationClass.getInstance().addToRequestQueue(request, TAG);

        }
    }


    /**
     * Builds an auto-cancelling notification that plays the default notification sound and states
     * how many packets have been accepted so far.
     */
    public void Notification() {
        long time = (new Date().getTime() / 1000L) % Integer.MAX_VALUE;
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setTicker("Courier App")
                        .setContentTitle("Courier App")
                        .setContentText(updatedPackets + " Packet(s) Updated On Live.")
                        .setSound(alarmSound)
                        .setAutoCancel(true);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the previous one, so only the latest
        // count is visible.
        notificationManager.notify(0, mBuilder.build());
    }

}
