package com.fentevo.millVenture.Models;

/**
 * Empty class with no fields or methods, so its instances carry no data.
 */
public class PendingListModel {

}
