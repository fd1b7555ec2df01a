/*
 * Plain holder for one route row: its serial number, route name and comma-separated client names,
 * all kept as strings and reached through getters and setters.
 */
package com.fentevo.millVenture.Models;

/**
 * One route of the driver: its serial number in the list, its name and its clients as the
 * comma-separated text the server sends.
 */
public class RoutesModel {

    private String Srno;
    private String RouteName;
    private String ClientName;

    public String getSrno() {
        return Srno;
    }

    public void setSrno(String srno) {
        Srno = srno;
    }

    public String getRouteName() {
        return RouteName;
    }

    public void setRouteName(String routeName) {
        RouteName = routeName;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }
}
