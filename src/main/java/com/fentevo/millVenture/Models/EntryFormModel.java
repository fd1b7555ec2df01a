/*
 * Mutable record for one delivery entry, with every value held in a public String field that stays
 * null until assigned. It covers AWB, amounts, receiver details, location, signature, image and
 * status. RTOFragment gets lists of these from DatabaseHandlerSelect.getEntryFormData and shows
 * AwbNo, Amount, Address, Phone and IsUpdatedOnLive. It reads "0" in IsUpdatedOnLive as NO and
 * turns the upload button red when the value is "1".
 */
package com.fentevo.millVenture.Models;

public class EntryFormModel {

    public String Ecode;
    public String AwbNo;
    public String RunSheetNo;
    public String Amount;
    public String PaymentType;
    public String Consignee;
    public String Address;
    public String IsUpdatedOnLive;
    public String HideColumns;
    public String PageSize;
    public String Phone;
    public String RowNumber;
    public String TotalRecord;
    public String BoxNo;
    public String ConsigneePin;
    public String PktStatus;
    public String Remarks;
    public String NegativeRemarks;
    public String RcName;
    public String RcRelation;
    public String RcPhone;
    public String RcRemark;
    public String ReceivedAmount;
    public String IdProof;
    public String IdProofNo;
    public String Latitude;
    public String Longitude;
    public String DeliveryStatus;
    public String DeliveryTime;
    public String Signature;
    public String Image;
    public String BoxWeight;
    public String IsUpdated;
    public String CreatedDate;
    public String ServerDate;
    public String RcTime;


}
