/*
 * Holds one payment mode entry as a name and a code string.
 */
package com.fentevo.millVenture.Models;

public class PaymentModeInfo {

    public String PAYMENTMODENAME;
    public String PAYMENTMODECODE;

}
