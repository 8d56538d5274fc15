package com.zendano.Common;

/**
 * Values shared between the screens. The login and IPV values are set by the larger program's
 * earlier screens before RKycIPV opens.
 */
public class Constants {
    // Login
    public static String LD_UID = "";
    public static String ConLDFirmNum = "";
    public static String ConLDFinYrs = "";
    public static String ConBranchId = "";
    public static String LD_ConStr = "";

    // Earlier IPV steps
    public static String txtMobile = "";
    public static String txtMessage = "";
    public static String vidBase64 = "";
    public static String videoPath = "";
    // Document types offered on NewIPVDocuments, "|"-separated.
    public static String txtDocumentMode = "";
    public static String IPVType = "";
    // The client's KRA record, {"GT":[...]}, or "" when there is none.
    public static String IPVKRAData = "";

    public static String appName = "Zendano";
    public static String contentType = "";
    // Set by RKycIPV's save: 14 "~"-separated fields.
    public static String IPVData = "";
    public static String IPVNormal = "";
    public static String IPVRKyc = "";
    public static boolean IpvCompleted = false;

    // Address of the company's SOAP web service.
    public static String WebServiceURL = "http://localhost:8080/";
}
