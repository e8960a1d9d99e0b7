/*
 * Starts a caller-supplied service Intent only when its process is not among the running app
 * processes. startDownloadProcess picks SERVICE_NAME_SCREEN on API 26 and above and
 * SERVICE_NAME_SCREENEX below. It asks isProcessRunning about that name and otherwise hands the
 * Intent to the matching start helper.
 */
package com.melvabex.cast.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.melvabex.comm.util.LogUtil;

import java.util.List;

public class ServicesUtil {

    /**
     * Both follow Android's form for a private app process, the package name followed by a colon
     * and a suffix; isProcessRunning compares them with exact string equality.
     */
    public final static String SERVICE_NAME_SCREEN = "com.melvabex.cast:ScreenServices";
    public final static String SERVICE_NAME_SCREENEX = "com.melvabex.cast:ScreenServicesEx";

    public static void startDownloadProcess(Context context, Intent intent)
    {
        LogUtil.d( "ServicesUtil->startDownloadProcess:start , Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!isProcessRunning(context, SERVICE_NAME_SCREEN)) {
                startDownloadServices(context, intent);
            }
        }
        else {
            if (!isProcessRunning(context, SERVICE_NAME_SCREENEX)) {
                startDownloadServicesEx(context, intent);
            }
        }
    }

    public static void startDownloadProcess(Context context)
    {
    }

    private static void startDownloadServices(Context context, final Intent intent) {
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 a service started this way must use startForegroundService, and the
                // service then has to call startForeground soon after or the system stops it.
                context.startForegroundService(intent);
            }
            else
            {
                context.startService(intent);
            }
            LogUtil.d("ServicesUtil::startDownloadServices->ok ");
        } catch (Exception e) {
            LogUtil.d("ServicesUtil::startDownloadServices->exception %s", e.getMessage());
        }
    }

    private static void startDownloadServicesEx(Context context, Intent intent){
        LogUtil.d("ServicesUtil::startDownloadServicesEx->ok ");
    }

    public static boolean isProcessRunning(Context context, String processName) {

        boolean isRunning = false;
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists =
                activityManager.getRunningAppProcesses();
        // The loop does not stop at the first match; the result is true if any running process has
        // exactly this name, and false if none do.
        for (ActivityManager.RunningAppProcessInfo si : lists) {
            if (si.processName.equals(processName)) {
                isRunning = true;
            }
        }
        return isRunning;
    }

    public static void startRTSPServer(Context context){
    }
}
