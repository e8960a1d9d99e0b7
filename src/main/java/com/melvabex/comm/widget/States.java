/*
 * Holds process-wide mutable static values: a dialog-showing flag with accessors, device token
 * strings, a save path, a boot-message flag and a preferences file name.
 */
package com.melvabex.comm.widget;

public class States {
    public static boolean isCleanDilogShowing = false;
    public static final String pareseIpUrl = "http://2018.ip138.com/ic.asp";
    /**
     * Keeps this marker value until a token is assigned.
     */
    public static String pushDeviceToken = "NOT_GET_DEVICE_TOKEN";
    public static String savePath = "";
    public static String strDeviceToken = "";
    public static Boolean bReceivedBootMessage = false;
    public static String spFileNameForUrgeUpdate = "sp_file_urge_update";

    public static void setIsCleanDilogShowing(boolean isShowing) {
        isCleanDilogShowing = isShowing;
    }

    public static boolean getIsCleanDilogShowing() {
        return isCleanDilogShowing;
    }
}
