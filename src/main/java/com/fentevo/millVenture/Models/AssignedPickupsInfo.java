/*
 * Plain data holder for one assigned pickup, with date, ids, client, weight, status, route,
 * payment type and consignor/consignee details, all stored as strings.
 */
package com.fentevo.millVenture.Models;

public class AssignedPickupsInfo {

    public String PDATE;
    public String PICKUPID;
    public String CLIENT;
    public String PICKUPREQNO;
    public String PICKUPWEIGHT;
    public String PICKUPSTATUS;
    public String ORIGIN;
    public String PICKUPTIME;
    public String PIECES;
    public String AWBNO;
    public String CONSIGNORMOBILENO;
    public String CONSIGNEEADDRESS;
    public String DESTINATION;
    public String PAYMENTTYPE;
    public String CONSIGNORPIN;
}
