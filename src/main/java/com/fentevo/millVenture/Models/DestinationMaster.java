package com.fentevo.millVenture.Models;

/**
 * Holds one destination record as three public strings: a code, a destination and a name.
 */
public class DestinationMaster {
    
    public String DESTINATIONCODE;
    public String DESTINATION;
    public String DESTINATIONNAME;
    
}
