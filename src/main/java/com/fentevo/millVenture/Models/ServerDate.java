package com.fentevo.millVenture.Models;

/**
 * Holds one server date value as a single public string.
 */
public class ServerDate {
    
    public String SERVERDATE;
    
}
