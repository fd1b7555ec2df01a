package com.fentevo.millVenture.Models;

/**
 * Holds one receiver remark entry: a packet status, remark text and remark code.
 */
public class RcRemarks {
    
    public String PKTSTATUS;
    public String RCREMARKS;
    public String RCREMARKSCODE;

}
