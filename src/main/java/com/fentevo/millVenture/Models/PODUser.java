package com.fentevo.millVenture.Models;

/**
 * The type POD user.
 */
public class PODUser {

    /**
     * Employee code
     */
    public String ECode;
    /**
     * Login status
     */
    public String LoggedInStatus;
    /**
     * Employee name
     */
    public String EName;
    /**
     * Android app version
     */
    public String AppVersion;
    /**
     * Employee login password
     */
    public String UserPassword;
    /**
     * IMEI number
     */
    public String IMEINo;
    /**
     * ServerDate
     */
    public String ServerDate;
    /**
     * Created Date
     */
    public String CreatedDate;

    /**
     * Any String value, null until assigned, like the other fields here.
     */
    public String Result;

}
