/*
 * Holds the courier web API endpoints, each built by appending a method path to one shared base
 * address, so changing the base moves every request. The two POD constants differ only in the
 * letter case of their path, and the background POD upload uses the lowercase updatePod one.
 */
package com.fentevo.millVenture.ApplicationURLS;

public class ApplicationUrls {

    private static final String BASE_URL = "https://courier.example/api/DcmsWebApi";

    public static final String GET_PACKET_INFO_ON_IMEI = BASE_URL + "/getPacketsInfoOnIEMI";
    public static final String GET_PICKUP_INFO_ON_IEMI = BASE_URL + "/getPickupInfoOnIEMI";
    public static final String GET_AWBINFO_ON_SCAN = BASE_URL + "/GetAwbInfoOnScan";
    public static final String GET_CREDENTIALS_ON_BEHALF_OF_IMEI = BASE_URL + "/getCredentialsOnBehalfOfIMEI";
    public static final String GET_DESTINATION_WISE_PIN_CODE = BASE_URL + "/GetDestinationWisePinCode";
    public static final String POST_UPDATE_POD = BASE_URL + "/UpdatePod";

    public static final String POST_PACKET_UPDATE_ENTRY_FORM_POD = BASE_URL + "/updatePod";

    public static final String GET_ROUTES_INFO = BASE_URL + "/getRoutesInfo";
    public static final String GET_ALL_PROPERTIES = BASE_URL + "/getAllProperties";

    public static final String SAVE_PICKUP = BASE_URL + "/SavePickup";
    public static final String UPDATE_REQUEST_ID = BASE_URL + "/UpdateNotificationSeenTime";

    public static final String POST_GENERATE_BOXES = BASE_URL + "/GenerateBoxes";
}
