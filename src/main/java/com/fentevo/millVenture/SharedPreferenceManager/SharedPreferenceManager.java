package com.fentevo.millVenture.SharedPreferenceManager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This is common class used to get and clear pod user shared preference data
 *
 */
public class SharedPreferenceManager {

    /**
     * get or check existence of shared preferences
     * @param context
     * @return
     */
    public static boolean getSharedPreferenceExistence(Context context) {

        //Shared preference object to get shared preference values
        SharedPreferences sharedPref;

        //Initialize sharedPref object
        sharedPref = context.getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);

        //Return boolean having true or false
        return sharedPref.contains("Initialized");

    }

    /**
     * This is used to get Employee code
     *
     * @param context
     * @return
     */

    public static String getECode(Context context) {

        //Shared preference object to get shared preference values
        SharedPreferences sharedPref;

        //Initialize sharedPref object
        sharedPref = context.getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);

        // Returns null when ECode was never stored or after removeSharedPreference cleared the
        // file. getString throws ClassCastException if the key holds a non-String value.
        String ECode = sharedPref.getString("ECode", null);

        //Return Employee ECode
        return ECode;

    }

    /**
     * This is used to get Employee name
     *
     * @param context
     * @return
     */

    public static String getEName(Context context) {

        //Shared preference object to get shared preference values
        SharedPreferences sharedPref;

        //Initialize sharedPref object
        sharedPref = context.getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);

        // Returns null when EName is absent, which includes after removeSharedPreference.
        String EName = sharedPref.getString("EName", null);

        //Return Employee EName
        return EName;
    }

    /**
     * Reads "Result" from the same "LoginCredentials" file as the other getters.
     */
    public static String getResult(Context context) {

        //Shared preference object to get shared preference values
        SharedPreferences sharedPref;

        //Initialize sharedPref object
        sharedPref = context.getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);

        // Returns null when no Result is stored.
        String Result = sharedPref.getString("Result", null);

        //Return Result
        return Result;

    }

    /**
     * This is used to get Employee password
     *
     * @param context
     * @return
     */

    public static String getUserPassword(Context context) {

        //Shared preference object to get shared preference values
        SharedPreferences sharedPref;

        //Initialize sharedPref object
        sharedPref = context.getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);

        // Returns the stored string unchanged, or null when absent.
        String UserPassword = sharedPref.getString("UserPassword", null);

        //Return Employee UserPassword
        return UserPassword;

    }


    /**
     * This is used to get IMEI number of the device
     *
     * @param context
     * @return
     */

    public static String getIMEINo(Context context) {

        //Shared preference object to get shared preference values
        SharedPreferences sharedPref;

        //Initialize sharedPref object
        sharedPref = context.getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);

        // Returns the value stored under "IMEINo", or null when absent.
        String IMEINo = sharedPref.getString("IMEINo", null);

        //Return Employee IMEINo
        return IMEINo;
    }

    /**
     * This is used to get AndroidVersion
     *
     * @param context
     * @return
     */

    public static String getAndroidVersion(Context context) {

        //Shared preference object to get shared preference values
        SharedPreferences sharedPref;

        //Initialize sharedPref object
        sharedPref = context.getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);

        // Returns null when the key is absent. The key name matches the method name exactly.
        String AndroidVersion = sharedPref.getString("AndroidVersion", null);

        //Return AndroidVersion
        return AndroidVersion;
    }


    /**
     * Reads the key "ServerCurrentDate", not "ServerDate". It returns the stored text unparsed.
     */
    public static String getServerCurrentDate(Context context)
    {
        //Shared preference object to get shared preference values
        SharedPreferences sharedPref;

        //Initialize sharedPref object
        sharedPref = context.getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);

        // Returns null when absent, including after removeSharedPreference cleared every key.
        String ServerCurrentDate = sharedPref.getString("ServerCurrentDate", null);

        //Return ServerCurrentDate
        return ServerCurrentDate;
    }

    /**
     * This is used to remove shared preference data
     *
     * @param context
     */
    public static void removeSharedPreference(Context context) {

        //Shared preference object to get shared preference values
        SharedPreferences sharedPref;

        //Initialize sharedPref object
        sharedPref = context.getSharedPreferences("LoginCredentials", Context.MODE_PRIVATE);

        //Initialize this value to store into it
        SharedPreferences.Editor editor = sharedPref.edit();

        //Removing values
        editor.clear();

        //saving the object
        editor.commit();

    }

}
