/*
 * Writes updates into the local SQLite tables LoginDetail and EntryFormModel: login status,
 * delivery status, sync flags and the full proof-of-delivery record, each matched by AwbNo except
 * the login update. Each method opens a writable database through the DatabaseHandler parent,
 * fills a ContentValues set and calls update. It returns the number of rows changed, or -1 when an
 * exception is caught. updatePODDetailTable writes IsUpdatedOnLive as "0" and upDatePodDeliver
 * writes it as "1", so the flag records whether a record has been sent.
 */
package com.fentevo.millVenture.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fentevo.millVenture.Models.EntryFormModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DatabaseHandlerUpdate extends DatabaseHandler {

    public DatabaseHandlerUpdate(Context context) {
        super(context);
    }

    /**
     * The null where clause matches every row, so every LoginDetail row gets the new
     * LoggedInStatus.
     */
    public long updateLoginStatus(String status) {
        long val=-1;
        try {
            SQLiteDatabase sqdb = this.getWritableDatabase();
            ContentValues args = new ContentValues();
            args.put("LoggedInStatus", status);

            val=sqdb.update("LoginDetail", args, null, null);
            sqdb.close();
        }catch (Exception e){
            Log.e("Error ",e.getMessage());
           }
        return val;
    }
    /**
     * Stores delreason in DeliveryStatus and sets isupdate to "1" on rows whose AwbNo equals
     * awbno; if no row matches, the result is 0 rather than -1.
     */
    public long upDatePodDeliveryStatus(String awbno, String delreason){
        long res = -1;
        try {
            SQLiteDatabase sqdb = this.getWritableDatabase();
            ContentValues val = new ContentValues();
            val.put("DeliveryStatus",delreason);
            val.put("isupdate","1");
              res = sqdb.update("EntryFormModel", val, "AwbNo=?", new String[]{awbno});
            sqdb.close();

        }catch (Exception ex){
            ex.printStackTrace();
        }
        return res;
    }

    /**
     * Marks the rows for awbno as sent by setting IsUpdatedOnLive to "1", leaving every other
     * column unchanged.
     */
    public long upDatePodDeliver(String awbno){
        long res = -1;
        try {
            SQLiteDatabase sqdb = this.getWritableDatabase();
            ContentValues val = new ContentValues();
            val.put("IsUpdatedOnLive","1");
            res = sqdb.update("EntryFormModel", val, "AwbNo=?", new String[]{awbno});
            sqdb.close();

        }catch (Exception ex){
            ex.printStackTrace();
        }
        return res;
    }

    /**
     * Overwrites the delivery columns of the existing row with the same AwbNo and never inserts,
     * so an unknown AwbNo gives 0. The database is opened before the try block, so an exception
     * while opening it reaches the caller instead of returning -1.
     */
    public long updatePODDetailTable(EntryFormModel details){
        long result=-1;
        Date currentDate = new Date();
        // DeliveryTime keeps only the device-local hour and minute, for example "14:05", with no
        // date part.
        SimpleDateFormat nowTime = new SimpleDateFormat("HH:mm");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("AwbNo",details.AwbNo);
            values.put("Consignee",details.Consignee);
            values.put("DeliveryStatus",details.DeliveryStatus);
            values.put("RcRelation",details.RcRelation);
            values.put("RcName",details.RcName);
            values.put("RcPhone",details.RcPhone);
            values.put("PaymentType",details.PaymentType);
            // The model's Amount field is written to the CodAmount column.
            values.put("CodAmount",details.Amount);
            values.put("ReceivedAmount",details.ReceivedAmount);
            values.put("IdProof",details.IdProof);
            values.put("IdProofNo",details.IdProofNo);
            values.put("Remarks",details.Remarks);
            values.put("RcRemark",details.RcRemark);
            values.put("NegativeRemarks",details.NegativeRemarks);
            values.put("Image",details.Image);
            values.put("Signature",details.Signature);
            // Writing "0" here makes the edited record read as not sent until upDatePodDeliver
            // sets the flag to "1".
            values.put("IsUpdatedOnLive","0");
            values.put("Latitude",details.Latitude);
            values.put("Longitude",details.Longitude);
            values.put("DeliveryTime",nowTime.format(currentDate.getTime()));

              result = db.update("EntryFormModel", values, "AwbNo=?", new String[]{details.AwbNo});
        }catch (Exception ex){
            ex.printStackTrace();
            result = -1;
        }
        return result;
    }
}
