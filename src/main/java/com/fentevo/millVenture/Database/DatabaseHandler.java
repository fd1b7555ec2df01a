/*
 * Defines the local SQLite schema: the file name, the version number, and every table and column
 * name as protected constants. The select, insert, delete and update handler subclasses reuse
 * these constants so their queries name the same columns. SQLiteOpenHelper calls onCreate the
 * first time the file is opened, and onCreate builds nine tables: seven lookup masters, a login
 * table and a delivery entry table. Every table has an autoincrement integer key named _ID, and
 * apart from LoggedInStatus all other columns are TEXT. onUpgrade reruns the same creation code
 * when the version number rises.
 */
package com.fentevo.millVenture.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper opens this file in the app's database directory; a different name would
     * start a new empty database.
     */
    protected static final String DATABASE_NAME = "B4EDatabase.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file. A higher number
     * triggers onUpgrade, and a lower one makes opening fail because the default onDowngrade
     * throws.
     */
    protected static final int  DATABASE_VERSION=1;

    // Client Master Table Field
    protected static final String Table_Client_Master = "ClientMaster";
    /**
     * "_ID" satisfies Android's "_id" convention because SQLite matches column names without
     * regard to case, so cursor adapters can use it as the row id.
     */
    protected static final String Key_Client_ID = "_ID";
    protected static final String Key_Client_CCode = "CCode";
    protected static final String Key_Client_CName = "CName";
    protected static final String Key_Client_Client = "Client";

    //Destination Master Table Field
    protected static final String Table_Destination_Master = "DestinationMaster";
    protected static final String Key_Destination_ID = "_ID";
    /**
     * The stored columns are DCode and DName, while the download reads DestinationCode and
     * DestinationName, so the two sets of names differ.
     */
    protected static final String Key_Destination_DCode = "DCode";
    protected static final String Key_Destination_DName = "DName";
    protected static final String Key_Destination_Destination = "Destination";

    //Branch Master Table Field
    protected static final String Table_Branch_Master = "BranchMaster";
    protected static final String Key_Branch_ID = "_ID";
    protected static final String Key_Branch_BCode = "BCode";
    protected static final String Key_Branch_BName = "BName";
    protected static final String Key_Branch_Branch = "Branch";

    //Packet Status Master Table Field
    protected static final String Table_Packet_Status_Master = "PacketStatusMaster";
    protected static final String Key_Packet_Status_ID = "_ID";
    protected static final String Key_Packet_Status_Code = "PacketStatusCode";
    protected static final String Key_Packet_Status = "PacketStatus";

    //RC Relation Master Table Field
    protected static final String Table_Rc_Relation_Master = "RcRelationMaster";
    protected static final String Key_Rc_Relation_ID = "_ID";
    protected static final String Key_Rc_Relation_Code = "RcRelationCode";
    protected static final String Key_Rc_Relation_Name = "RcRelationName";

    //RC Remarks Master Table Field
    protected static final String Table_Rc_Remarks_Master = "RcRemarksMaster";
    protected static final String Key_Rc_Remarks_ID = "_ID";
    protected static final String Key_Rc_Remarks_Code = "RcRemarksCode";
    protected static final String Key_Rc_Remarks = "RcRemarks";
    protected static final String Key_Rc_Remarks_PktStatus = "PktStatus";

    //Payment Mode Master Table Field
    protected static final String Table_Payment_Mode_Master = "PaymentModeMaster";
    protected static final String Key_Payment_Mode_ID = "_ID";
    protected static final String Key_Payment_Mode_Code = "PMCode";
    protected static final String Key_Payment_Mode_Name = "PMName";

    //Login Table Field
    protected static final String Table_Login = "LoginDetail";
    protected static final String Key_Login_login_ID = "_ID";
    protected static final String Key_Login_ECode = "ECode";
    protected static final String Key_Login_EName = "EName";
    protected static final String Key_Login_IEMINO = "IMEINo";
    protected static final String Key_Login_User_Password = "UserPassword";
    protected static final String Key_Login_AppVersion = "AppVersion";
    protected static final String Key_Login_Created_Date = "CreatedDate";
    protected static final String Key_Login_ServerDate = "ServerDate";
    /**
     * LoggedInStatus is the only non-key INTEGER column, so it compares numerically while every
     * other column compares as text.
     */
    protected static final String Key_Login_LoggedInStatus = "LoggedInStatus";
    protected static final String Key_Login_Result = "Result";

    //Entry Form Table Field
    protected static final String Table_Entry_Form = "EntryFormModel";
    protected static final String Key_Entry_Form_ID = "_ID";
    protected static final String Key_Awb_No = "AwbNo";
    protected static final String Key_Consignee = "Consignee";
    protected static final String Key_Delivery_Status = "DeliveryStatus";
    protected static final String Key_Rc_Relation = "RcRelation";
    protected static final String Key_Rc_Name = "RcName";
    protected static final String Key_Rc_Phone = "RcPhone";
    protected static final String Key_Payment_Type = "PaymentType";
    /**
     * Amounts, coordinates and times in the entry table are TEXT, so SQL ordering on them follows
     * text order; for example, "10" sorts before "9".
     */
    protected static final String Key_Cod_Amount = "CodAmount";
    protected static final String Key_Received_Amount = "ReceivedAmount";
    protected static final String Key_Id_Proof = "IdProof";
    protected static final String Key_Id_Proof_No = "IdProofNo";
    protected static final String Key_Remarks = "Remarks";
    protected static final String Key_Rc_Remark = "RcRemark";
    protected static final String Key_Negative_Remarks = "NegativeRemarks";
    protected static final String Key_Image = "Image";
    protected static final String Key_Signature = "Signature";
    /**
     * These reuse the login table's column names CreatedDate and ServerDate, but they are separate
     * columns of EntryFormModel. deleteDeliveryListData filters on CreatedDate.
     */
    protected static final String Key_P_CreatedDate = "CreatedDate";
    protected static final String Key_P_ServerDate = "ServerDate";

    protected static final String Key_TotalRecord = "TotalRecord";
    protected static final String Key_RunSheetNo = "RunSheetNo";
    protected static final String Key_ConsigneeAddress = "ConsigneeAddress";
    protected static final String Key_ConsigneePin = "ConsigneePin";
    protected static final String Key_RcTime = "RcTime";
    protected static final String Key_Phone = "Phone";
    protected static final String Key_IsUpdate = "isupdate";
    protected static final String Key_IsUpdatedOnLive = "IsUpdatedOnLive";
    protected static final String Key_Latitude = "Latitude";
    protected static final String Key_Longitude = "Longitude";
    protected static final String Key_DeliveryTime = "DeliveryTime";

    protected static final String Key_BoxNo = "BoxNo";
    protected static final String Key_BoxWeight = "BoxWeight";
    /**
     * "Ecode" differs only in case from the login table's "ECode", and SQLite treats the two
     * spellings as the same name. It is the column deleteDeliveryListDataForLogin filters on.
     */
    protected static final String Key_Ecode="Ecode";

    /**
     * Passing null as the cursor factory uses SQLite's default cursors, and no file is opened
     * until a subclass requests a readable or writable database.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "IF NOT EXISTS" lets these statements run again from onUpgrade without failing on tables
        // that already exist, and it leaves those tables' existing columns as they are. The
        // statements run in this order inside one try, so one that throws stops all those after
        // it.
        try {
            //Payment Mode Master
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + Table_Payment_Mode_Master
                    + " (" + Key_Payment_Mode_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + Key_Payment_Mode_Code + " TEXT,"
                    + Key_Payment_Mode_Name + " TEXT"
                    + " )");

            //RC Remarks Master
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + Table_Rc_Remarks_Master
                    + " (" + Key_Rc_Remarks_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + Key_Rc_Remarks_Code + " TEXT,"
                    + Key_Rc_Remarks + " TEXT,"
                    + Key_Rc_Remarks_PktStatus + " TEXT"
                    + " )");

            //Rc Relation Master
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + Table_Rc_Relation_Master
                    + " (" + Key_Rc_Relation_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + Key_Rc_Relation_Code + " TEXT,"
                    + Key_Rc_Relation_Name + " TEXT"
                    + " )");

            //Packet Status Master
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + Table_Packet_Status_Master
                    + " (" + Key_Packet_Status_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + Key_Packet_Status_Code + " TEXT,"
                    + Key_Packet_Status + " TEXT"
                    + " )");

            //Branch Master
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + Table_Branch_Master
                    + " (" + Key_Branch_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + Key_Branch_BCode + " TEXT,"
                    + Key_Branch_BName + " TEXT,"
                    + Key_Branch_Branch + " TEXT"
                    + " )");

            //Destination Master
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + Table_Destination_Master
                    + " (" + Key_Destination_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + Key_Destination_DCode + " TEXT,"
                    + Key_Destination_DName + " TEXT,"
                    + Key_Destination_Destination + " TEXT"
                    + " )");

            //Client Master
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + Table_Client_Master
                    + " (" + Key_Client_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + Key_Client_CCode + " TEXT,"
                    + Key_Client_CName + " TEXT,"
                    + Key_Client_Client + " TEXT"
                    + " )");

            //Login Table
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + Table_Login
                    + " (" + Key_Login_login_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + Key_Login_ECode + " TEXT,"
                    + Key_Login_EName + " TEXT,"
                    + Key_Login_IEMINO + " TEXT,"
                    + Key_Login_User_Password + " TEXT,"
                    + Key_Login_AppVersion + " TEXT,"
                    + Key_Login_Created_Date + " TEXT,"
                    + Key_Login_ServerDate + " TEXT,"
                    + Key_Login_LoggedInStatus + " INTEGER,"
                    + Key_Login_Result + " TEXT"
                    + " )");

            //Delivery Entry Form Table
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + Table_Entry_Form
                    + " (" + Key_Entry_Form_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + Key_Awb_No + " TEXT,"
                    + Key_Consignee + " TEXT,"
                    + Key_Delivery_Status + " TEXT,"
                    + Key_Rc_Relation + " TEXT,"
                    + Key_Rc_Name + " TEXT,"
                    + Key_Rc_Phone + " TEXT,"
                    + Key_Payment_Type + " TEXT,"
                    + Key_Cod_Amount + " TEXT,"
                    + Key_Received_Amount + " TEXT,"
                    + Key_Id_Proof + " TEXT,"
                    + Key_Id_Proof_No + " TEXT,"
                    + Key_Remarks + " TEXT,"
                    + Key_Rc_Remark + " TEXT,"
                    + Key_Negative_Remarks + " TEXT,"
                    + Key_Image + " TEXT,"
                    + Key_Signature + " TEXT,"

                    + Key_TotalRecord + " TEXT,"
                    + Key_RunSheetNo + " TEXT,"
                    + Key_ConsigneeAddress + " TEXT,"
                    + Key_ConsigneePin + " TEXT,"
                    + Key_RcTime + " TEXT,"
                    + Key_Phone + " TEXT,"

                    + Key_P_CreatedDate + " TEXT,"
                    + Key_P_ServerDate + " TEXT,"
                    + Key_IsUpdate + " TEXT,"
                    + Key_IsUpdatedOnLive + " TEXT,"
                    + Key_Latitude + " TEXT,"
                    + Key_Longitude + " TEXT,"
                    + Key_DeliveryTime + " TEXT,"

                    + Key_BoxNo + " TEXT,"
                    + Key_BoxWeight + " TEXT,"
                    + Key_Ecode + " TEXT"

                    + " )");
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Reusing onCreate means a version bump only adds tables that do not exist yet; the rows and
     * columns of existing tables are left unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
