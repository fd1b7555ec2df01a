/*
 * Downloads the lookup tables the app needs offline and seeds the local SQLite database with them.
 * downLocalDataFromLive queues a Volley GET request that carries a device token header. Its
 * response callback parses one JSON object into nine instance lists, clearing and refilling each
 * one on every call. It then hands seven of those lists to the insert handler, each only while the
 * matching local table is still empty, so later calls do not refresh tables that already hold
 * rows. getDeviceId separately reads the phone's device identifier through TelephonyManager.
 */
package com.fentevo.millVenture.CommonFillClasses;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentevo.millVenture.ApplicationClass.ApplicationClass;
import com.fentevo.millVenture.ApplicationURLS.ApplicationConfiguration;
import com.fentevo.millVenture.Database.DatabaseHandlerDelete;
import com.fentevo.millVenture.Database.DatabaseHandlerInsert;
import com.fentevo.millVenture.Database.DatabaseHandlerSelect;
import com.fentevo.millVenture.Database.DatabaseHandlerUpdate;
import com.fentevo.millVenture.Models.AndroidVersion;
import com.fentevo.millVenture.Models.BranchMaster;
import com.fentevo.millVenture.Models.ClientMaster;
import com.fentevo.millVenture.Models.DestinationMaster;
import com.fentevo.millVenture.Models.PacketStatusMaster;
import com.fentevo.millVenture.Models.PaymentModeInfo;
import com.fentevo.millVenture.Models.RcRelation;
import com.fentevo.millVenture.Models.RcRemarks;
import com.fentevo.millVenture.Models.ServerDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FillRecordsInLocalDatabase {

    /**
     * Kept so getDeviceId can reach system services; the four handlers receive the same context in
     * the constructor.
     */
    Context context;

    //Local Database
    List<AndroidVersion> androidVersionList;
    /**
     * Parsed rows live in fields rather than locals, so the insert checks after the try block read
     * them. Each list is cleared just before its JSON array is read, which stops a second download
     * from appending duplicates to the first.
     */
    List<ServerDate> serverDateList;
    List<RcRemarks> remarksList;
    List<RcRelation> relationList;
    List<PacketStatusMaster> packetStatusList;
    List<BranchMaster> branchList;
    List<DestinationMaster> destinationList;
    List<ClientMaster> clientList;
    List<PaymentModeInfo> paymentModeList;

    /**
     * All four handlers extend DatabaseHandler, so they share its database file name and table
     * constants.
     */
    DatabaseHandlerSelect dbSelect;
    DatabaseHandlerInsert dbInsert;
    DatabaseHandlerDelete dbDelete;
    DatabaseHandlerUpdate dbUpdate;

    /**
     * The lists and handlers are built here, so downLocalDataFromLive can be called straight after
     * construction. SQLiteOpenHelper does not open the file until a handler asks for a database.
     */
    public FillRecordsInLocalDatabase(Context c) {
        context = c;

        //Local Database
        androidVersionList = new ArrayList<AndroidVersion>();
        serverDateList = new ArrayList<ServerDate>();
        remarksList = new ArrayList<RcRemarks>();
        relationList = new ArrayList<RcRelation>();
        packetStatusList = new ArrayList<PacketStatusMaster>();
        branchList = new ArrayList<BranchMaster>();
        destinationList = new ArrayList<DestinationMaster>();
        clientList = new ArrayList<ClientMaster>();
        paymentModeList = new ArrayList<PaymentModeInfo>();

        dbSelect = new DatabaseHandlerSelect(c);
        dbInsert = new DatabaseHandlerInsert(c);
        dbDelete = new DatabaseHandlerDelete(c);
        dbUpdate = new DatabaseHandlerUpdate(c);
    }

    /**
     * Returns as soon as the request is queued; parsing and inserting happen later in the
     * listener. Two calls in a row queue two requests whose callbacks clear and fill the same
     * lists.
     */
    public void downLocalDataFromLive() {
        String url = "https://app-server.example/api/WebApi/getAllProperties";

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A null response skips parsing but still reaches the insert checks, which then
                // use whatever the lists kept from an earlier call. On a fresh instance they are
                // all empty, so nothing is inserted.
                if (response != null) {
                    try {

                        JSONObject object = new JSONObject(response);
                        // A top-level "ERROR" key ends the callback, whatever its value, before
                        // any list is cleared or any insert is tried.
                        if (object.has("ERROR") == true) {
                            return;
                        }

                        // getJSONArray throws when a key is absent or is not an array, so all nine
                        // table keys must be present for anything to be inserted. An empty array
                        // is accepted and simply leaves that list empty.
                        JSONArray clientMasterArray = object.getJSONArray("ClientMasterTable");
                        clientList.clear();

                        for (int i = 0; i < clientMasterArray.length(); i++) {
                            JSONObject obj = clientMasterArray.getJSONObject(i);

                            ClientMaster clientMaster = new ClientMaster();
                            // getString throws on a missing key but turns numbers and booleans
                            // into text, so a numeric code of 12 is stored as "12".
                            clientMaster.CCODE = obj.getString("CCode");
                            clientMaster.CNAME = obj.getString("CName");
                            clientMaster.CLIENT = obj.getString("Client");

                            clientList.add(clientMaster);
                        }

                        //Destination Master
                        JSONArray destinationMasterArray = object.getJSONArray("DestinationMasterTable");
                        destinationList.clear();

                        for (int i = 0; i < destinationMasterArray.length(); i++) {

                            JSONObject obj = destinationMasterArray.getJSONObject(i);

                            DestinationMaster destinationMaster = new DestinationMaster();
                            destinationMaster.DESTINATIONCODE = obj.getString("DestinationCode");
                            destinationMaster.DESTINATIONNAME = obj.getString("DestinationName");
                            destinationMaster.DESTINATION = obj.getString("Destination");

                            destinationList.add(destinationMaster);
                        }

                        //Branch Master
                        JSONArray branchMasterArray = object.getJSONArray("BranchMasterTable");
                        branchList.clear();

                        for (int i = 0; i < branchMasterArray.length(); i++) {
                            JSONObject obj = branchMasterArray.getJSONObject(i);

                            BranchMaster branchMaster = new BranchMaster();
                            branchMaster.BCODE = obj.getString("BCode");
                            branchMaster.BNAME = obj.getString("BName");
                            branchMaster.BRANCH = obj.getString("Branch");

                            branchList.add(branchMaster);
                        }

                        //PacketStatusMaster
                        JSONArray packetStatusMasterArray = object.getJSONArray("PacketStatusMasterTable");
                        packetStatusList.clear();

                        for (int i = 0; i < packetStatusMasterArray.length(); i++) {
                            JSONObject obj = packetStatusMasterArray.getJSONObject(i);

                            PacketStatusMaster packetStatusMaster = new PacketStatusMaster();
                            packetStatusMaster.PACKETSTATUSCODE = obj.getString("PacketStatusCode");
                            packetStatusMaster.PACKETSTATUS = obj.getString("PacketStatus");

                            packetStatusList.add(packetStatusMaster);
                        }

                        // Relation Master
                        JSONArray relationMasterArray = object.getJSONArray("RCRelationTable");
                        relationList.clear();

                        for (int i = 0; i < relationMasterArray.length(); i++) {

                            JSONObject obj = relationMasterArray.getJSONObject(i);
                            RcRelation rcRelation = new RcRelation();
                            rcRelation.RCRELATIONCODE = obj.getString("RcRelationCode");
                            rcRelation.RCRELATIONNAME = obj.getString("RcRelationName");
                            relationList.add(rcRelation);
                        }

                        //Remarks Master
                        JSONArray remarksMasterArray = object.getJSONArray("RCRemarksTable");
                        remarksList.clear();

                        for (int i = 0; i < remarksMasterArray.length(); i++) {
                            JSONObject obj = remarksMasterArray.getJSONObject(i);

                            RcRemarks rcRemarks = new RcRemarks();
                            rcRemarks.RCREMARKSCODE = obj.getString("RcRemarksCode");
                            rcRemarks.RCREMARKS = obj.getString("RcRemarks");
                            rcRemarks.PKTSTATUS = obj.getString("PktStatus");
                            remarksList.add(rcRemarks);
                        }

                        //ServerDate Master
                        JSONArray serverDateArray = object.getJSONArray("ServerDateTable");
                        serverDateList.clear();

                        for (int i = 0; i < serverDateArray.length(); i++) {
                            JSONObject obj = serverDateArray.getJSONObject(i);

                            ServerDate serverDate = new ServerDate();
                            serverDate.SERVERDATE = obj.getString("ServerDate");
                            serverDateList.add(serverDate);
                        }

                        // Android Version
                        JSONArray androidArray = object.getJSONArray("AndroidVersionTable");
                        androidVersionList.clear();

                        for (int i = 0; i < androidArray.length(); i++) {
                            JSONObject obj = androidArray.getJSONObject(i);
                            AndroidVersion androidVersion = new AndroidVersion();
                            androidVersion.ANDROIDVERSION = obj.getString("AndroidVersion");
                            androidVersionList.add(androidVersion);
                        }

                        // Payment modes
                        JSONArray paymentModeArray = object.getJSONArray("Table8");
                        paymentModeList.clear();

                        for (int i = 0; i < paymentModeArray.length(); i++) {
                            JSONObject obj = paymentModeArray.getJSONObject(i);
                            PaymentModeInfo paymentModeInfo = new PaymentModeInfo();
                            paymentModeInfo.PAYMENTMODECODE = obj.getString("ValuePart");
                            paymentModeInfo.PAYMENTMODENAME = obj.getString("TextPart");
                            paymentModeList.add(paymentModeInfo);
                        }

                    } catch (Exception ex) {
                        // A failure part way through returns before the inserts, so no table is
                        // filled from a partly read response.
                        ex.printStackTrace();
                        return;
                    }
                }

                //Client
                if (clientList.size() > 0 && dbSelect.getRecordCount("ClientMaster") == 0) {
                    dbInsert.addRecordInClientTable(clientList);
                }

                //Destination Master
                if (destinationList.size() > 0 && dbSelect.getRecordCount("DestinationMaster") == 0) {
                    dbInsert.addRecordInDestinationTable(destinationList);
                }

                //Branch Master
                if (branchList.size() > 0 && dbSelect.getRecordCount("BranchMaster") == 0) {
                    dbInsert.addRecordInBranchTable(branchList);
                }

                //PacketStatus Master
                if (packetStatusList.size() > 0 && dbSelect.getRecordCount("PacketStatusMaster") == 0) {
                    dbInsert.addRecordInPacketStatusTable(packetStatusList);
                }

                //RC Relation Master
                if (relationList.size() > 0 && dbSelect.getRecordCount("RcRelationMaster") == 0) {
                    dbInsert.addRecordInRcRelationTable(relationList);
                }

                //RC Remarks Master
                if (remarksList.size() > 0 && dbSelect.getRecordCount("RcRemarksMaster") == 0) {
                    dbInsert.addRecordInRcRemarksTable(remarksList);
                }

                //Payment Mode Master
                if (paymentModeList.size() > 0 && dbSelect.getRecordCount("PaymentModeMaster") == 0) {
                    dbInsert.addRecordInPaymentModeTable(paymentModeList);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only print the trace, so the lists and local tables
                // stay as they were.
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("DeviceToken", ApplicationConfiguration.GetToken());
                return headers;
            }
        };

        // The request only runs after it joins the queue held by ApplicationClass, where it is
        // tagged "LOCALDATA".
        ApplicationClass.getInstance().addToRequestQueue(request, "LOCALDATA");
    }


    /**
     * Returns "" only when the lookup throws, for example a SecurityException when the phone-state
     * permission is missing. TelephonyManager.getDeviceId can itself return null, and that null is
     * passed through unchanged.
     */
    public String getDeviceId() {
        String imei = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception ex) {
            Log.e("Error ", ex.getMessage());
        }

        return imei;
    }

}
