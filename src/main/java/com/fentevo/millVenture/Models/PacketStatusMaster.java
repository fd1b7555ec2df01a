/*
 * Holds one packet status entry as a code and a status string.
 */
package com.fentevo.millVenture.Models;

public class PacketStatusMaster {
    
    public String PACKETSTATUSCODE;
    public String PACKETSTATUS;
    
}
