/*
 * Holds one branch record as three public strings: BRANCH, BCODE and BNAME.
 */
package com.fentevo.millVenture.Models;

public class BranchMaster {
    
    public String BRANCH;
    public String BCODE;
    public String BNAME;
    
}
