/*
 * Holds one client record as three public strings: CLIENT, CNAME and CCODE.
 */
package com.fentevo.millVenture.Models;

public class ClientMaster {
    
    public String CLIENT;
    public String CNAME;
    public String CCODE;
    
}
