/*
 * Read-only queries over the app's local SQLite database, covering the login details, shipment
 * entry rows in EntryFormModel and the lookup master tables. Each method gets a handle from the
 * inherited getReadableDatabase(), runs a single rawQuery, and reads columns by position into
 * model objects, strings or flags. Most methods close the cursor and the database before
 * returning. Most also catch their exceptions and return whatever default or partly filled value
 * they hold. getCurrentDate() opens and closes the database itself, so callers that splice its
 * result into SQL must call it before opening their own handle.
 */
package com.fentevo.millVenture.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fentevo.millVenture.Models.EntryFormModel;
import com.fentevo.millVenture.Models.PacketStatusMaster;
import com.fentevo.millVenture.Models.PaymentModeInfo;
import com.fentevo.millVenture.Models.RcRelation;
import com.fentevo.millVenture.Models.RcRemarks;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds no fields of its own. Every method reaches the database only through the
 * getReadableDatabase() it inherits from DatabaseHandler.
 */
public class DatabaseHandlerSelect extends DatabaseHandler {
    public DatabaseHandlerSelect(Context context){
        super(context);
    }
    /**
     * Reads ECode from the first LoginDetail row. Because of LIMIT 1 the do-while runs at most
     * once. The starting "" is returned when the table is empty or the query throws.
     */
    public String getUserID(){
        final  String[] userid = {""};
        SQLiteDatabase db =  this.getReadableDatabase();
        try{
            String selectQuery = "Select ECode From LoginDetail  limit 1";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    userid[0] = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }catch (Exception ex){
            Log.e("Error ",ex.getMessage());
        }
        return userid[0];
    }

    /**
     * Returns one model per AwbNo among rows whose DeliveryStatus equals the argument, sorted by
     * AwbNo. The IFNULL wrappers turn NULL columns into '' (IsUpdatedOnLive into '0'), so the
     * model fields receive strings rather than NULL.
     */
    public List<EntryFormModel> getEntryFormData(String DeliveryStatus){
        final List<EntryFormModel> eifList = new ArrayList<>();
        SQLiteDatabase db =  this.getReadableDatabase();
        // Several rows can share an AwbNo, one per BoxNo, as getBagList reads them. GROUP BY AwbNo
        // folds each such set into one row, and SQLite takes the ungrouped columns from one row of
        // the group. For example, AwbNo A1 stored with boxes B1 and B2 yields a single model for
        // A1.
        String query ="Select IfNull (AwbNo,'') As AwbNo,IfNull (Consignee,'') As Consignee," +
                "IfNull(DeliveryStatus,'') As DeliveryStatus,IfNull(RcRelation,'') As RcRelation," +
                "IfNull(RcName,'') As RcName,IfNull(RcPhone,'') As RcPhone,IfNull(PaymentType,'') As PaymentType," +
                "IfNull(CodAmount,'') As CodAmount,IfNull(ReceivedAmount,'') As ReceivedAmount," +
                "IfNull(IdProof,'') As IdProof,IfNull(IdProofNo,'') As IdProofNo ," +
                "IfNull(Remarks,'') As Remarks,IfNull(RcRemark,'') As RcRemark," +
                "IfNull (NegativeRemarks,'') As NegativeRemarks,IfNull (Image,'') As Image," +
                "IfNull (Signature,'') As Signature, IFNULL(IsUpdatedOnLive,'0') AS IsUpdatedOnLive, IFNULL(ConsigneeAddress,'') AS ConsigneeAddress, IFNULL(Phone,'') AS Phone from EntryFormModel where " +
                "DeliveryStatus=? GROUP BY AwbNo ORDER BY AwbNo";
        try {
            // String.valueOf on a null argument gives the text "null", so a null status is bound
            // as that literal and matches only rows that hold it.
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(DeliveryStatus)});
            if (cursor.moveToFirst()) {
                do {
                   // The getString indexes must follow the order of the select list. Inserting a
                   // column into the query shifts every later index.
                   EntryFormModel eiModel = new EntryFormModel();
                    eiModel.AwbNo = cursor.getString(0);
                    eiModel.Consignee = cursor.getString(1);
                    eiModel.DeliveryStatus = cursor.getString(2);
                    eiModel.RcRelation = cursor.getString(3);
                    eiModel.RcName = cursor.getString(4);
                    eiModel.RcPhone = cursor.getString(5);
                    eiModel.PaymentType = cursor.getString(6);
                    // Index 7 is CodAmount, which is stored in the Amount field.
                    eiModel.Amount = cursor.getString(7);

                    eiModel.ReceivedAmount = cursor.getString(8);
                    eiModel.IdProof = cursor.getString(9);
                    eiModel.IdProofNo = cursor.getString(10);

                    eiModel.Remarks = cursor.getString(11);
                    eiModel.RcRemark = cursor.getString(12);
                    eiModel.NegativeRemarks = cursor.getString(13);

                    eiModel.Image = cursor.getString(14);
                    eiModel.Signature = cursor.getString(15);
                    eiModel.IsUpdatedOnLive = cursor.getString(16);
                    // Index 17 is ConsigneeAddress, which is stored in the Address field.
                    eiModel.Address = cursor.getString(17);
                    eiModel.Phone = cursor.getString(18);

                    eifList.add(eiModel);
                } while (cursor.moveToNext());
            }
            // If anything above throws, the close calls are skipped and the caller gets the rows
            // added before the failure.
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eifList;
    }
    /**
     * Lists entries still pending, where isupdate is '0', one per AwbNo and in AwbNo order. With
     * no IFNULL around isupdate, rows where it is NULL do not satisfy the condition and are left
     * out.
     */
    public List<EntryFormModel> GetPODList(){
        List<EntryFormModel> eiList = new ArrayList<>();
        SQLiteDatabase db =  this.getReadableDatabase();
        try{
            String qry ="SELECT ifnull(AwbNo,'') as AwbNo,ifnull(RunSheetNo,'') as RunSheetNo,ifnull(Consignee,'') as Consignee," +
            "ifnull(ConsigneeAddress,'') as ConsigneeAddress,ifnull(Phone,'') as Phone,ifnull(CodAmount,'') as CodAmount, IFNULL(PaymentType,'') AS PaymentType FROM EntryFormModel WHERE isupdate='0' GROUP BY AwbNo ORDER BY AwbNo";

            Cursor cursor = db.rawQuery(qry,null);
            if(cursor.moveToFirst()){
                do {
                    EntryFormModel mdl = new EntryFormModel();
                    mdl.AwbNo = cursor.getString(0);
                    mdl.RunSheetNo = cursor.getString(1);
                    mdl.Consignee = cursor.getString(2);
                    mdl.Address = cursor.getString(3);
                    mdl.Phone = cursor.getString(4);
                    mdl.Amount = cursor.getString(5);
                    mdl.PaymentType = cursor.getString(6);
                    eiList.add(mdl);
                }while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }catch (Exception ex){
            // The message is read and discarded, so a failure goes unreported and the list built
            // so far is returned.
            ex.getMessage();
        }
        return eiList;
    }

    /**
     * Same columns and mapping as GetPODList, narrowed to one AwbNo. GROUP BY makes the result
     * hold at most one element.
     */
    public List<EntryFormModel> getPODListAwbNo(String awbNo){
        List<EntryFormModel> PODList = new ArrayList<>();
        String qry ="SELECT ifnull(AwbNo,'') as AwbNo,ifnull(RunSheetNo,'') as RunSheetNo,ifnull(Consignee,'') as Consignee," +
                "ifnull(ConsigneeAddress,'') as ConsigneeAddress,ifnull(Phone,'') as Phone,ifnull(CodAmount,'') as CodAmount, IFNULL(PaymentType,'') AS PaymentType FROM EntryFormModel WHERE isupdate='0' AND AwbNo=? GROUP BY AwbNo";
        SQLiteDatabase db =  this.getReadableDatabase();
        try{
            Cursor cursor = db.rawQuery(qry,new String[]{String.valueOf(awbNo)});
            if(cursor.moveToFirst()){
                do {
                    EntryFormModel mdl = new EntryFormModel();
                    mdl.AwbNo = cursor.getString(0);
                    mdl.RunSheetNo = cursor.getString(1);
                    mdl.Consignee = cursor.getString(2);
                    mdl.Address = cursor.getString(3);
                    mdl.Phone = cursor.getString(4);
                    mdl.Amount = cursor.getString(5);
                    mdl.PaymentType = cursor.getString(6);
                    PODList.add(mdl);
                }while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }catch (Exception ex){
            ex.getMessage();
        }
        return PODList;
    }
    /**
     * No GROUP BY here, so each box row of the AwbNo becomes its own model. An AwbNo with two
     * boxes returns two entries that share AwbNo and RunSheetNo but differ in BoxNo and BoxWeight.
     */
    public List<EntryFormModel> getBagList(String awbNo) {
        List<EntryFormModel> BagList = new ArrayList<>();
        String sqlquery ="SELECT IFNULL(AwbNo,'') AS AwbNo, IFNULL(RunSheetNo,'') AS RunSheetNo, IFNULL(BoxNo,'') AS BoxNo, " +
                "IFNULL(BoxWeight,'') AS BoxWeight FROM EntryFormModel WHERE AwbNo=?";
        SQLiteDatabase db =  this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(sqlquery, new String[]{String.valueOf(awbNo)});
            if (cursor.moveToFirst()) {
                do {
                    EntryFormModel model = new EntryFormModel();
                    model.AwbNo = cursor.getString(0);
                    model.RunSheetNo = cursor.getString(1);
                    model.BoxNo = cursor.getString(2);
                    model.BoxWeight = cursor.getString(3);
                    BagList.add(model);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return BagList;
    }
    /**
     * Returns the not-yet-synced rows (IsUpdatedOnLive NULL or '0') for one AwbNo whose
     * CreatedDate is today. Unlike the no-argument overload, it does not look at isupdate.
     */
    public List<EntryFormModel> getPODInsertedResultOnLive(String awbNo){
        List<EntryFormModel> eiList = new ArrayList<>();
        // getCurrentDate() closes the database, so the query is built before it is opened here
        String qry = "SELECT _ID, IFNULL(AwbNo,'') AS AwbNo, IFNULL(Consignee,'') AS Consignee, IFNULL(DeliveryStatus,'') AS DeliveryStatus, " +
        "IFNULL(RcRelation,'') AS RcRelation, IFNULL(RcName,'') AS RcName, IFNULL(RcPhone,'') AS RcPhone, IFNULL(PaymentType,'') AS PaymentType, " +
        "IFNULL(CodAmount,'') AS CodAmount, IFNULL(ReceivedAmount,'') AS ReceivedAmount, IFNULL(IdProof,'') AS IdProof, IFNULL(IdProofNo,'') AS IdProofNo, " +
        "IFNULL(Remarks,'') AS Remarks, IFNULL(RcRemark,'') AS RcRemark, IFNULL(NegativeRemarks,'') AS NegativeRemarks, IFNULL(Image,'') AS Image, " +
        "IFNULL(Signature,'') AS Signature, IFNULL(RunSheetNo,'') AS RunSheetNo, IFNULL(ConsigneeAddress,'') AS ConsigneeAddress, IFNULL(ConsigneePin,'') AS ConsigneePin, " +
        "IFNULL(RcTime,'') AS RcTime, IFNULL(Phone,'') AS Phone, IFNULL(Latitude,'') AS Latitude, IFNULL(Longitude,'') AS Longitude, IFNULL(DeliveryTime,'') AS DeliveryTime, IFNULL(Ecode,'') AS Ecode  " +
        "FROM EntryFormModel WHERE IFNULL(IsUpdatedOnLive,'0')='0' AND AwbNo=? AND CreatedDate='"+getCurrentDate()+"' ORDER BY AwbNo";
        SQLiteDatabase db =  this.getReadableDatabase();

        try{
            // CreatedDate is compared as text with the dd-mm-yyyy string from getCurrentDate().
            // Only rows whose CreatedDate is stored in exactly that form for today are returned.
            Cursor cursor = db.rawQuery(qry,new String[]{String.valueOf(awbNo)});
            if(cursor.moveToFirst()){
                do {
                    EntryFormModel mdl = new EntryFormModel();
                    // Reading starts at index 1 because column 0 is _ID, which is selected but
                    // never stored in the model.
                    mdl.AwbNo = cursor.getString(1);
                    mdl.Consignee = cursor.getString(2);
                    mdl.DeliveryStatus = cursor.getString(3);
                    mdl.RcRelation = cursor.getString(4);
                    mdl.RcName = cursor.getString(5);
                    mdl.RcPhone = cursor.getString(6);
                    mdl.PaymentType = cursor.getString(7);
                    mdl.Amount = cursor.getString(8);
                    mdl.ReceivedAmount = cursor.getString(9);
                    mdl.IdProof = cursor.getString(10);
                    mdl.IdProofNo = cursor.getString(11);
                    mdl.Remarks = cursor.getString(12);
                    mdl.RcRemark = cursor.getString(13);
                    mdl.NegativeRemarks = cursor.getString(14);
                    mdl.Image = cursor.getString(15);
                    mdl.Signature = cursor.getString(16);
                    mdl.RunSheetNo = cursor.getString(17);
                    mdl.Address = cursor.getString(18);
                    mdl.ConsigneePin = cursor.getString(19);
                    mdl.RcTime = cursor.getString(20);
                    mdl.Phone = cursor.getString(21);
                    mdl.Latitude = cursor.getString(22);
                    mdl.Longitude = cursor.getString(23);
                    mdl.DeliveryTime = cursor.getString(24);
                    mdl.Ecode=cursor.getString(25);
                    eiList.add(mdl);
                }while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }catch (Exception ex){
            // The database is also closed on failure, but the cursor is not, and the list built so
            // far is returned.
            db.close();
            ex.getMessage();
        }
        return eiList;
    }
    /**
     * Returns every row created today that is marked updated (isupdate '1') but not yet synced
     * (IsUpdatedOnLive '0'), across all AwbNos. The IFNULL wrappers make NULL count as '0' for
     * both flags.
     */
    public List<EntryFormModel> getPODInsertedResultOnLive(){
        List<EntryFormModel> eiList = new ArrayList<>();
        // getCurrentDate() closes the database, so the query is built before it is opened here
        String qry = "SELECT _ID, IFNULL(AwbNo,'') AS AwbNo, IFNULL(Consignee,'') AS Consignee, IFNULL(DeliveryStatus,'') AS DeliveryStatus, " +
        "IFNULL(RcRelation,'') AS RcRelation, IFNULL(RcName,'') AS RcName, IFNULL(RcPhone,'') AS RcPhone, IFNULL(PaymentType,'') AS PaymentType, " +
        "IFNULL(CodAmount,'') AS CodAmount, IFNULL(ReceivedAmount,'') AS ReceivedAmount, IFNULL(IdProof,'') AS IdProof, IFNULL(IdProofNo,'') AS IdProofNo, " +
        "IFNULL(Remarks,'') AS Remarks, IFNULL(RcRemark,'') AS RcRemark, IFNULL(NegativeRemarks,'') AS NegativeRemarks, IFNULL(Image,'') AS Image, " +
        "IFNULL(Signature,'') AS Signature, IFNULL(RunSheetNo,'') AS RunSheetNo, IFNULL(ConsigneeAddress,'') AS ConsigneeAddress, IFNULL(ConsigneePin,'') AS ConsigneePin, " +
        "IFNULL(RcTime,'') AS RcTime, IFNULL(Phone,'') AS Phone, IFNULL(Latitude,'') AS Latitude, IFNULL(Longitude,'') AS Longitude, IFNULL(DeliveryTime,'') AS DeliveryTime, IFNULL(Ecode,'') AS Ecode  " +
        "FROM EntryFormModel WHERE IFNULL(IsUpdatedOnLive,'0')='0' AND IFNULL(isupdate,'0')='1'  AND CreatedDate='"+getCurrentDate()+"' ORDER BY AwbNo";
        SQLiteDatabase db =  this.getReadableDatabase();

        try{
            Cursor cursor = db.rawQuery(qry,null);
            if(cursor.moveToFirst()){
                do {
                    EntryFormModel mdl = new EntryFormModel();
                    // Same positional mapping as the single-AwbNo overload, again skipping _ID at
                    // index 0.
                    mdl.AwbNo = cursor.getString(1);
                    mdl.Consignee = cursor.getString(2);
                    mdl.DeliveryStatus = cursor.getString(3);
                    mdl.RcRelation = cursor.getString(4);
                    mdl.RcName = cursor.getString(5);
                    mdl.RcPhone = cursor.getString(6);
                    mdl.PaymentType = cursor.getString(7);
                    mdl.Amount = cursor.getString(8);
                    mdl.ReceivedAmount = cursor.getString(9);
                    mdl.IdProof = cursor.getString(10);
                    mdl.IdProofNo = cursor.getString(11);
                    mdl.Remarks = cursor.getString(12);
                    mdl.RcRemark = cursor.getString(13);
                    mdl.NegativeRemarks = cursor.getString(14);
                    mdl.Image = cursor.getString(15);
                    mdl.Signature = cursor.getString(16);
                    mdl.RunSheetNo = cursor.getString(17);
                    mdl.Address = cursor.getString(18);
                    mdl.ConsigneePin = cursor.getString(19);
                    mdl.RcTime = cursor.getString(20);
                    mdl.Phone = cursor.getString(21);
                    mdl.Latitude = cursor.getString(22);
                    mdl.Longitude = cursor.getString(23);
                    mdl.DeliveryTime = cursor.getString(24);
                    mdl.Ecode=cursor.getString(25);
                    eiList.add(mdl);
                }while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }catch (Exception ex){
            db.close();
            ex.getMessage();
        }
        return eiList;
    }

    /**
     * Returns true when at least one row has both this AwbNo and this BoxNo. The same AwbNo with a
     * different box is not reported, so each box of a shipment can be stored once.
     */
    public boolean checkAwbNoForDuplication(String AwbNo,String boxNo){
        boolean returnValue=false;
        String qry="Select * from EntryFormModel Where AwbNo=? AND BoxNo=?";
        SQLiteDatabase db= this.getReadableDatabase();
        try{
            Cursor cursor = db.rawQuery(qry,new String[]{String.valueOf(AwbNo), String.valueOf(boxNo)});
            // getCount() runs the query to the end and counts all matching rows. Any count above
            // zero marks a duplicate.
            if(cursor.getCount()>0){
                returnValue= true;
            }
            cursor.close();
        }catch (Exception ex){
            // On failure the message is dropped and false is returned, so an error reads as "not a
            // duplicate".
            ex.getMessage();
        }
        return returnValue;
    }

    /**
     * Returns true only when the first LoginDetail row has LoggedInStatus equal to 1. Any other
     * value, an empty table or an exception gives false.
     */
    public boolean getLoginStatus(){
        SQLiteDatabase db =  this.getReadableDatabase();
        try{
            Cursor cursor = db.rawQuery("Select LoggedInStatus From LoginDetail limit 1",null);
            if(cursor.moveToFirst()){
                int loginStatus = cursor.getInt(0);
                // Both are closed before the early return, because returning from inside this
                // branch skips the close calls below.
                cursor.close();
                db.close();
                if(loginStatus == 1){
                    return true;
                }else{
                    return false;
                }
            }
            cursor.close();
            db.close();
        }catch (Exception ex){
            Log.e("Error ",ex.getMessage());
        }
        return false;
    }
    /**
     * Same single-row pattern as getUserID, reading UserPassword instead. Returns "" when no row
     * exists or the query fails.
     */
    public String getUserPassword(){
        final String[] userPassword = {""};
        SQLiteDatabase db =  this.getReadableDatabase();
        try{
            String selectQuery = "Select UserPassword From LoginDetail  limit 1";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    userPassword[0] = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }catch (Exception ex){
            Log.e("Error ",ex.getMessage());
        }
        return userPassword[0];
    }
    /**
     * Takes today's date from SQLite rather than the Java clock. DATE('now') is the UTC date,
     * formatted as day-month-year with two, two and four digits. The CreatedDate filters in both
     * getPODInsertedResultOnLive overloads depend on this exact text.
     */
    public String getCurrentDate() {
        final String[] currentDate = {""};
        SQLiteDatabase db =  this.getReadableDatabase();
        String query ="SELECT STRFTIME('%d-%m-%Y',DATE('now')) As CDATE";
        // The cursor is opened outside the try, so a failing rawQuery propagates to the caller
        // instead of being logged.
        Cursor cursor = db.rawQuery(query,null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    currentDate[0] = cursor.getString(0);

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.e("Error ",ex.getMessage());
        }
        cursor.close();
        // Closing the database here is why callers that splice in this date must do so before
        // opening their own handle.
        db.close();
        return currentDate[0];
    }

    /**
     * Reads ServerDate from the LoginDetail row with the highest _id, which is the row inserted
     * last. Returns "" when the table is empty.
     */
    public String getCurrentServerDate(){
        final  String[] currentDate = {""};
        SQLiteDatabase db =  this.getReadableDatabase();
        String selectQuery = "Select ServerDate From LoginDetail  Order by _id Desc Limit 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    currentDate[0] = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.e("Error ",ex.getMessage());
        }
        cursor.close();
        db.close();
        return currentDate[0];
    }
    /**
     * tableName is concatenated into the SQL, so it must be a bare existing table name. The count
     * comes from reading every row through the cursor. An unknown table or other failure returns
     * 0.
     */
    public int getRecordCount(String tableName) {
        SQLiteDatabase database = this.getReadableDatabase();
        int count = 0;
        try {
            String selectQuery = "SELECT  * FROM " + tableName;
            Cursor cursor = database.rawQuery(selectQuery, null);
            count = cursor.getCount();
            cursor.close();
            database.close();
        } catch (Exception e) {
            database.close();
            Log.e("Error ",e.getMessage());
        }
        return count;
    }

    /**
     * Returns true only if some LoginDetail row matches both ECode and UserPassword exactly. There
     * is no try block, so a database error propagates to the caller. An empty table gives false.
     */
    public boolean ValidateUser(String userID, String password){
        List<String> stringList;
        stringList = new ArrayList<>();
        SQLiteDatabase db =  this.getReadableDatabase();
        String qry = "Select  ECode,UserPassword From LoginDetail where ECode=? and UserPassword=?";
        Cursor cursor =db.rawQuery(qry,new String[]{String.valueOf(userID), String.valueOf(password)});
        int rowCount = cursor.getCount();
        cursor.close();
        db.close();
        return rowCount > 0;
    }
    /**
     * Matches clients whose code or name contains searchText and returns "CName : CCode" strings.
     * For example, "01" becomes "%01%" and matches CCode "DL01". An empty search gives "%%", which
     * matches every row with a non-NULL code or name. SQLite LIKE ignores case for ASCII letters.
     */
    public List<String> getClientCode(String searchText){
        List<String> stringList;
        stringList = new ArrayList<>();
        String qry ="Select CName,CCode  From ClientMaster Where CCode like ? OR CName like ?";
        // The % wildcards go into the bound argument itself, because the placeholder stands for
        // the whole pattern.
        String pattern = "%"+searchText+"%";
        SQLiteDatabase db =  this.getReadableDatabase();
        try{
            Cursor cursor = db.rawQuery(qry,new String[]{pattern, pattern});
            if(cursor.moveToFirst()){
                do {
                    stringList.add(cursor.getString(0)+" : " +cursor.getString(1));
                }while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception ex){
            Log.e("Error ",ex.getMessage());
        }
        return stringList;
    }
    /**
     * Same substring search and "name : code" output as getClientCode, run over DestinationMaster.
     */
    public List<String> getDestinationNames(String searchText){
        List<String> stringList;
        stringList = new ArrayList<>();
        String qry ="Select DName,DCode  From DestinationMaster Where DCode like ? OR DName like ?";
        String pattern = "%"+searchText+"%";
        SQLiteDatabase db =  this.getReadableDatabase();
        try{
            Cursor cursor = db.rawQuery(qry,new String[]{pattern, pattern});
            if(cursor.moveToFirst()){
                do {
                    stringList.add(cursor.getString(0)+" : " +cursor.getString(1));
                }while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception ex){
            Log.e("Error ",ex.getMessage());
        }
        return stringList;
    }
    /**
     * The query lists PMName first, so the code is read from index 1 and the name from index 0.
     * getPaymentTypeList returns the same data with the column order swapped.
     */
    public List<PaymentModeInfo> getPaymentMode() {
        final List<PaymentModeInfo> PayModeinfo = new ArrayList<>();
        final SQLiteDatabase db =  this.getReadableDatabase();
        try{
            Cursor cursor = db.rawQuery("Select PMName,PMCode  From PaymentModeMaster",null);
            if(cursor.moveToFirst()){
                do{
                    PaymentModeInfo paymentModeInfo = new PaymentModeInfo();
                    paymentModeInfo.PAYMENTMODECODE = cursor.getString(1);
                    paymentModeInfo.PAYMENTMODENAME = cursor.getString(0);
                    PayModeinfo.add(paymentModeInfo);
                }while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }catch (Exception ex){
            Log.e("Error ",ex.getMessage());
        }
        return PayModeinfo;
    }
    /**
     * A new cursor sits before the first row, so this first moveToNext lands on row one, just as
     * moveToFirst would. An empty table gives an empty list.
     */
    public List<PacketStatusMaster> getDeliveryStatusList(){
        List<PacketStatusMaster> list= new ArrayList<>();
        SQLiteDatabase db =  this.getReadableDatabase();
        try{
            String selectQuery = "select PacketStatusCode,PacketStatus from PacketStatusMaster";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToNext()) {
                do {
                    PacketStatusMaster packetStatusMaster = new PacketStatusMaster();
                    packetStatusMaster.PACKETSTATUSCODE = cursor.getString(0);
                    packetStatusMaster.PACKETSTATUS = cursor.getString(1);
                    list.add(packetStatusMaster);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Loads the whole RcRelationMaster table as code/name pairs, with the same positioning as
     * getDeliveryStatusList.
     */
    public List<RcRelation> getRcRelationList(){
        List<RcRelation> rcRelationList = new ArrayList<>();
        SQLiteDatabase db =  this.getReadableDatabase();
        try{
            String selectQuery = "select RcRelationCode,RcRelationName from RcRelationMaster";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToNext()) {
                do {
                    RcRelation rcRelation = new RcRelation();
                    rcRelation.RCRELATIONCODE = cursor.getString(0);
                    rcRelation.RCRELATIONNAME = cursor.getString(1);
                    rcRelationList.add(rcRelation);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        return rcRelationList;
    }
    /**
     * Loads RcRemarksMaster, keeping each remark's PktStatus next to its code and text.
     */
    public List<RcRemarks> getRcREmarksList(){
        List<RcRemarks> rcRemarksList =new ArrayList<>();
        SQLiteDatabase db =  this.getReadableDatabase();
        try{
            String selectQuery = "select RcRemarksCode,RcRemarks,PktStatus from RcRemarksMaster";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToNext()) {
                do {
                    RcRemarks rcRemarks = new RcRemarks();
                    rcRemarks.RCREMARKSCODE = cursor.getString(0);
                    rcRemarks.RCREMARKS = cursor.getString(1);
                    rcRemarks.PKTSTATUS = cursor.getString(2);

                    rcRemarksList.add(rcRemarks);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        return rcRemarksList;
    }
    /**
     * Reads PaymentModeMaster with the code selected first, so the indexes are the reverse of
     * those in getPaymentMode.
     */
    public List<PaymentModeInfo>getPaymentTypeList(){
        List<PaymentModeInfo> paymentModeInfoList = new ArrayList<>();
        SQLiteDatabase db =  this.getReadableDatabase();
        try{
            String selectQuery = "select PMCode,PMName from PaymentModeMaster";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToNext()) {
                do {
                    PaymentModeInfo paymentModeInfo = new PaymentModeInfo();
                    paymentModeInfo.PAYMENTMODECODE = cursor.getString(0);
                    paymentModeInfo.PAYMENTMODENAME = cursor.getString(1);
                    paymentModeInfoList.add(paymentModeInfo);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        return paymentModeInfoList;
    }

    /**
     * Each loop pass overwrites the holder, so the result is the Ecode of the last row the cursor
     * yields. With no ORDER BY, SQLite decides which row that is. An empty table or a failure
     * returns "".
     */
    public String GetEcode(){
        final String[] empCode = {""};
        SQLiteDatabase db =  this.getReadableDatabase();
        try{
            Cursor cursor = db.rawQuery("SELECT Ecode FROM EntryFormModel;",null);
            if(cursor.moveToFirst()){
                do{
                    empCode[0]= cursor.getString(0);
                }while (cursor.moveToNext());

            }
            cursor.close();
            db.close();
        }catch (Exception ex){
            // The database is closed on failure as well, and the starting "" is returned.
            db.close();
        }
        return empCode[0];
    }
}
