/*
 * Writes records into the app's local SQLite database through the helper inherited from
 * DatabaseHandler. Single-row methods store a login or an entry-form record from a model object.
 * The entry-form methods return the new row id, or -1 when the insert fails. List methods fill one
 * master lookup table from a list of models inside one transaction, so each list lands whole or
 * not at all. Every method opens its own writable handle and closes it before returning, so calls
 * share no open connection.
 */
package com.fentevo.millVenture.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fentevo.millVenture.Models.BranchMaster;
import com.fentevo.millVenture.Models.ClientMaster;
import com.fentevo.millVenture.Models.DestinationMaster;
import com.fentevo.millVenture.Models.EntryFormModel;
import com.fentevo.millVenture.Models.PODUser;
import com.fentevo.millVenture.Models.PacketStatusMaster;
import com.fentevo.millVenture.Models.PaymentModeInfo;
import com.fentevo.millVenture.Models.RcRelation;
import com.fentevo.millVenture.Models.RcRemarks;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Holds no state of its own; each call gets a database handle from the inherited helper and
 * releases it before returning.
 */
public class DatabaseHandlerInsert extends DatabaseHandler{

    public DatabaseHandlerInsert(Context context) {
        super(context);
    }

    /**
     * Saves one login row with the user's details plus a local creation date and a fixed logged-in
     * flag; nothing is returned, so a failed insert is visible only in the log.
     */
    public void addRecordIntoLogin(PODUser podUser){

        // Formats today as day-month-year, for example the fifth of March 2024 becomes
        // "05-03-2024", independent of the ServerDate taken from the model.
        DateFormat df1 = new SimpleDateFormat("dd-MM-yyyy");
        Date dt2 = new Date();

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("ECode",podUser.ECode);
            values.put("EName",podUser.EName);
            values.put("UserPassword",podUser.UserPassword);
            values.put("IMEINo",podUser.IMEINo);
            values.put("AppVersion",podUser.AppVersion);
            values.put("CreatedDate",df1.format(dt2));
            values.put("ServerDate",podUser.ServerDate);
            // Each new login row is marked as logged in with the string "1" rather than a value
            // taken from the model.
            values.put("LoggedInStatus","1");
            values.put("Result",podUser.Result);
            db.insert("LoginDetail", null, values);
            db.close();
        } catch (Exception e) {
            db.close();
            Log.e("Error ", e.getMessage());
        }
    }

    /**
     * Inserts a full entry-form row and returns SQLiteDatabase.insert's result: the new row id, or
     * -1 when the insert fails.
     */
    public long addRecordIntoEntryForm(EntryFormModel entryFormModel){

        SQLiteDatabase db = this.getWritableDatabase();
        // Starts at -1 so that an exception thrown before or during the insert reports the same
        // failure value as a rejected insert.
        long isInsertSucessfully=-1;
        ContentValues values = new ContentValues();
        try {
            values.put("AwbNo",entryFormModel.AwbNo);
            values.put("Consignee",entryFormModel.Consignee);
            values.put("ConsigneeAddress",entryFormModel.Address);
            values.put("CodAmount",entryFormModel.Amount);
            values.put("TotalRecord",entryFormModel.TotalRecord);
            values.put("RunSheetNo",entryFormModel.RunSheetNo);
            values.put("Phone",entryFormModel.Phone);
            values.put("ConsigneePin",entryFormModel.ConsigneePin);
            values.put("PaymentType",entryFormModel.PaymentType);
            values.put("CreatedDate",entryFormModel.CreatedDate);
            values.put("ServerDate",entryFormModel.ServerDate);
            values.put("BoxNo",entryFormModel.BoxNo);
            values.put("BoxWeight",entryFormModel.BoxWeight);
            // Both sync flags start at "0", marking the row as not yet updated locally or on the
            // server.
            values.put("isupdate","0");
            values.put("IsUpdatedOnLive","0");
            values.put("Ecode",entryFormModel.Ecode);
            isInsertSucessfully = db.insert("EntryFormModel", null, values);
            db.close();
        } catch (Exception e) {
            db.close();
            Log.e("Error", e.getMessage());
        }
        return isInsertSucessfully;
    }

    /**
     * Writes a smaller set of columns into the same table, including delivery status, remarks and
     * image. Columns it omits, such as the sync flags, get whatever the table supplies for absent
     * values rather than the "0" the full insert sets.
     */
    public long addSelfRecordIntoEntryForm(EntryFormModel entryFormModel){

        SQLiteDatabase db = this.getWritableDatabase();
        long isInsertSucessfully=-1;
        ContentValues values = new ContentValues();
        try {
            values.put("AwbNo",entryFormModel.AwbNo);
            values.put("Consignee",entryFormModel.Consignee);
            values.put("DeliveryStatus",entryFormModel.DeliveryStatus);
            values.put("RcRemark",entryFormModel.RcRemark);
            values.put("NegativeRemarks",entryFormModel.NegativeRemarks);
            values.put("Image",entryFormModel.Image);
            isInsertSucessfully = db.insert("EntryFormModel", null, values);
            db.close();
        } catch (Exception e) {
            db.close();
            Log.e("Error", e.getMessage());
        }
        return isInsertSucessfully;
    }



    /**
     * Appends every client in the list to ClientMaster as one batch. An empty list commits an
     * empty transaction and adds no rows.
     */
    public void addRecordInClientTable(List<ClientMaster> clientMasterList){

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // One ContentValues is reused for every row; this is sound only because each pass
            // overwrites all three keys before inserting.
            ContentValues values = new ContentValues();

            // Wrapping the loop in a transaction gives one commit for the whole batch instead of
            // one per insert, and allows the whole batch to be rolled back.
            db.beginTransaction();
            for (ClientMaster clientMaster : clientMasterList) {
                values.put("CCode",clientMaster.CCODE);
                values.put("CName",clientMaster.CNAME);
                values.put("Client",clientMaster.CLIENT);
                db.insert("ClientMaster", null, values);
            }
            // Marking the transaction successful before ending it is what commits; ending it
            // without this mark discards every row inserted in the loop.
            db.setTransactionSuccessful();
            db.endTransaction();
        }catch(Exception e) {
            // The check avoids calling endTransaction when the failure happened before
            // beginTransaction; inside a transaction, ending it here rolls the batch back.
            if (db.inTransaction())
                db.endTransaction();
            Log.e("Error ", e.getMessage());
        }
        // Closed after both the committed and the failed path, so the handle is released however
        // the batch ends.
        db.close();
    }

    /**
     * Same batch pattern as the client insert, storing code, name and a combined field for each
     * destination in DestinationMaster.
     */
    public void addRecordInDestinationTable(List<DestinationMaster> destinationMasterList){

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();

            db.beginTransaction();
            for (DestinationMaster destinationMaster : destinationMasterList) {
                values.put("DCode",destinationMaster.DESTINATIONCODE);
                values.put("DName", destinationMaster.DESTINATIONNAME);
                values.put("Destination", destinationMaster.DESTINATION);
                db.insert("DestinationMaster", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }catch(Exception e) {
            if (db.inTransaction())
                db.endTransaction();
            Log.e("Error ", e.getMessage());
        }
        db.close();
    }

    /**
     * Same batch pattern, storing each branch's code, name and combined field in BranchMaster.
     */
    public void addRecordInBranchTable(List<BranchMaster> branchMasterList){

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();

            db.beginTransaction();
            for (BranchMaster branchMaster : branchMasterList) {
                values.put("BCode",branchMaster.BCODE);
                values.put("BName", branchMaster.BNAME);
                values.put("Branch", branchMaster.BRANCH);
                db.insert("BranchMaster", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }catch(Exception e) {
            if (db.inTransaction())
                db.endTransaction();
            Log.e("Error ", e.getMessage());
        }
        db.close();
    }

    /**
     * Same batch pattern with two columns, storing status codes and their texts in
     * PacketStatusMaster.
     */
    public void addRecordInPacketStatusTable(List<PacketStatusMaster> packetStatusMasterList){

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();

            db.beginTransaction();
            for (PacketStatusMaster packetStatusMaster : packetStatusMasterList) {
                values.put("PacketStatusCode",packetStatusMaster.PACKETSTATUSCODE);
                values.put("PacketStatus", packetStatusMaster.PACKETSTATUS);
                db.insert("PacketStatusMaster", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }catch(Exception e) {
            if (db.inTransaction())
                db.endTransaction();
            Log.e("Error ", e.getMessage());
        }
        db.close();
    }

    /**
     * Same batch pattern, storing relation codes and names in RcRelationMaster.
     */
    public void addRecordInRcRelationTable(List<RcRelation> rcRelationList){

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();

            db.beginTransaction();
            for (RcRelation itemmaster1 : rcRelationList) {
                values.put("RcRelationCode",itemmaster1.RCRELATIONCODE);
                values.put("RcRelationName", itemmaster1.RCRELATIONNAME);
                db.insert("RcRelationMaster", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }catch(Exception e) {
            if (db.inTransaction())
                db.endTransaction();
            Log.e("Error ", e.getMessage());
        }
        db.close();
    }

    /**
     * Same batch pattern, also storing the packet status that each remark belongs to in
     * RcRemarksMaster.
     */
    public void addRecordInRcRemarksTable(List<RcRemarks> rcRemarksList){

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();

            db.beginTransaction();
            for (RcRemarks itemmaster1 : rcRemarksList) {
                values.put("RcRemarksCode",itemmaster1.RCREMARKSCODE);
                values.put("RcRemarks", itemmaster1.RCREMARKS);
                values.put("PktStatus", itemmaster1.PKTSTATUS);
                db.insert("RcRemarksMaster", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }catch(Exception e) {
            if (db.inTransaction())
                db.endTransaction();
            Log.e("Error ", e.getMessage());
        }
        db.close();
    }

    /**
     * Same batch pattern, storing payment mode codes and names in PaymentModeMaster. Like the
     * other list inserts, it returns nothing, so a rolled-back batch shows up only in the log.
     */
    public void addRecordInPaymentModeTable(List<PaymentModeInfo> paymentModeInfoList){

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();

            db.beginTransaction();
            for (PaymentModeInfo itemmaster1 : paymentModeInfoList) {
                values.put("PMCode",itemmaster1.PAYMENTMODECODE);
                values.put("PMName", itemmaster1.PAYMENTMODENAME);
                db.insert("PaymentModeMaster", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }catch(Exception e) {
            if (db.inTransaction())
                db.endTransaction();
            Log.e("Error ", e.getMessage());
        }
        db.close();
    }


}
