/*
 * Launches the app's screens from any Context, with one static helper per target screen. Each
 * helper builds an explicit Intent for its activity class, copies its arguments into extras, sets
 * FLAG_ACTIVITY_NEW_TASK and calls startActivity right away. Nothing is kept between calls, so
 * callers can use the helpers in any order. Extra keys come from AppConstant, except the
 * device-search keys. Those are written as literals here and must match what the device screen
 * reads.
 */
package com.melvabex.cast.utils;

import android.content.Context;
import android.content.Intent;

import com.melvabex.cast.app_clink.comm.ControlInputData;
import com.melvabex.cast.app_clink.devices.DevicesActivity;
import com.melvabex.cast.clink.CLinkControlActivity;
import com.melvabex.cast.clink.ImageViewerActivity;
import com.melvabex.cast.history.CastHistoryActivity;
import com.melvabex.cast.main.MainActivity;
import com.melvabex.cast.mine.AboutActivity;
import com.melvabex.cast.mine.DisclaimerActivity;
import com.melvabex.cast.mine.LangugeSwitchActivity;
import com.melvabex.cast.mine.MoreSettingsActivity;
import com.melvabex.comm.AppConstant;
import com.melvabex.comm.browser.BrowserActivity;

public class GoActivityUtil {

    public GoActivityUtil() { }

    public static void goMainActivity(Context context)
    {
        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity, such as a Service or the
        // application context, start an activity; without it startActivity throws in that case.
        // setFlags replaces any flags already on the Intent rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goSearchDevices(Context context, int nMsgType) {
        Intent intent = new Intent(context, DevicesActivity.class);
        intent.putExtra("BUNDLE_DEVICE_INPUTMSGTYPE", nMsgType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goSearchDevices(Context context, int nMsgType, String strVideo){
        Intent intent = new Intent(context, DevicesActivity.class);
        intent.putExtra("BUNDLE_DEVICE_INPUTMSGTYPE", nMsgType);
        // The String and Integer overloads both write BUNDLE_DEVICE_INPUTDATA, so its type depends
        // on which overload ran, and a reader has to know from the message type whether to read a
        // String or an Integer.
        intent.putExtra("BUNDLE_DEVICE_INPUTDATA", strVideo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A call with an int third argument, such as 5, reaches this overload by boxing, since no
     * overload takes a primitive int there.
     */
    public static void goSearchDevices(Context context, int nMsgType, Integer nIndex) {
        Intent intent = new Intent(context, DevicesActivity.class);
        intent.putExtra("BUNDLE_DEVICE_INPUTMSGTYPE", nMsgType);
        // Because nIndex is a boxed Integer, Java picks the Serializable putExtra here instead of
        // the int one, so a null index is stored as null rather than failing on unboxing.
        intent.putExtra("BUNDLE_DEVICE_INPUTDATA", nIndex);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goCLinkActivity(Context context, ControlInputData data) {
        Intent intent = new Intent(context, CLinkControlActivity.class);
        intent.putExtra(AppConstant.INTENT_PARAM_CONTROL_INPUT_DATA, data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goImageViewerActivity(Context context, int nIndex) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra(AppConstant.INTENT_PARAM_IMAGE_VIEWER_INDEX, nIndex);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goImageViewerActivity(Context context, int nIndex, String strUPnpClass){
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra(AppConstant.INTENT_PARAM_IMAGE_VIEWER_INDEX, nIndex);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same extras as the two-argument overload plus the UPnP class string; putting it after
        // the flags changes nothing, because both steps only edit the Intent before it is sent.
        intent.putExtra(AppConstant.INTENT_PARAM_UPNP_CLASS, strUPnpClass);
        context.startActivity(intent);
    }

    public static void goMoreSettingsActivity(Context context) {
        Intent intent = new Intent(context, MoreSettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goCastHistoryActivity(Context context) {
        Intent intent = new Intent(context, CastHistoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goAboutActivity(Context context){
        Intent intent = new Intent(context, AboutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goBrowserActivity(Context context, String strUrl){
        Intent intent = new Intent(context, BrowserActivity.class);
        // strUrl is stored under BROWSER_URL as given, with no check, so a null or malformed URL
        // reaches the browser screen unchanged.
        intent.putExtra(AppConstant.BROWSER_URL, strUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goDisclaimerActivity(Context context){
        Intent intent = new Intent(context, DisclaimerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goLangugeActivity(Context context){
        Intent intent = new Intent(context, LangugeSwitchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
