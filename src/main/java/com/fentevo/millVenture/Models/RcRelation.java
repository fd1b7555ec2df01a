package com.fentevo.millVenture.Models;

/**
 * Holds one receiver-relation entry as a code and a name string.
 */
public class RcRelation {
    
    public String RCRELATIONCODE;
    public String RCRELATIONNAME;
    
}
