/*
 * Holds one shipment detail row as public strings, including AwbNo, amount and consignee data,
 * plus the paging fields PageSize, RowNumber and TotalRecord.
 */
package com.fentevo.millVenture.Models;

public class DetailsModel {

    public String AwbNo;
    public String RunSheetNo;
    public String Amount;
    public String PaymentType;
    public String Consignee;
    public String ConsigneeAddress;
    public String HideColumns;
    public String PageSize;
    public String Phone;
    public String RowNumber;
    public String TotalRecord;
    public String BoxNo;
    public String ConsigneePin;

}
