/*
 * Deletes rows from the local tables. Each method opens the writable database, runs one delete,
 * closes it and returns the number of rows removed, or -1 when anything throws. Three of the
 * methods keep rows whose column equals the given value and delete the rest.
 */
package com.fentevo.millVenture.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DatabaseHandlerDelete extends DatabaseHandler {
    public DatabaseHandlerDelete(Context context) {
        super(context);
    }

    /**
     * The "<>" condition removes every login row whose ServerDate differs from the argument. A row
     * with a NULL ServerDate compares as NULL, so it is kept.
     */
    public long deleteLoginDetail(String serverdate) {
        long result = -1;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            result = db.delete(Table_Login, Key_Login_ServerDate + "<>?", new String[]{serverdate});
            db.close();
        } catch (Exception e) {
            Log.e("Error ", e.getMessage());
        }

        return result;
    }

    /**
     * A null where clause deletes every row and still returns how many rows were removed.
     */
    public long deleteAnyTableData(String tablename) {
        long result = -1;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            result = db.delete(tablename, null, null);
            db.close();
        } catch (Exception e) {
            Log.e("Error ", e.getMessage());
        }

        return result;
    }

    public long deleteDeliveryListData(String createdDate) {
        long result = -1;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            result = db.delete(Table_Entry_Form, Key_P_CreatedDate + "<>?", new String[]{createdDate});
            db.close();
        } catch (Exception ex) {
            ex.getMessage();
        }

        return result;
    }



    /**
     * For example, an argument of "E1" removes the entry rows of every other code and keeps those
     * whose Ecode is "E1".
     */
    public long deleteDeliveryListDataForLogin(String ecode) {
        long result = -1;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            result = db.delete(Table_Entry_Form, Key_Ecode + "<>?", new String[]{ecode});
            db.close();
        } catch (Exception ex) {
            ex.getMessage();
        }

        return result;
    }

}
