/*
 * Holds one Android version string in a public field.
 */
package com.fentevo.millVenture.Models;

public class AndroidVersion {

    public String ANDROIDVERSION;
}
