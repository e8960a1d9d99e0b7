/*
 * Process-wide static helpers that cache app and device facts read from the Android package
 * manager, settings and system services. setAppContext must run first: the version, package name,
 * meta data, uid, device info and install calls all go through the stored context, and the package
 * lookups also depend on getPackageName, which needs that context too. Values are cached in static
 * fields after the first successful read. A failed package name or version name lookup stores
 * "UNKNOWN", which the next call treats as a miss and retries. It also stores two activity classes
 * that other code sets and reads.
 */
package com.melvabex.comm.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.melvabex.comm.share.AppShareUtil;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class UtilBase {
    private static Context appContext;
    /**
     * Null means not yet known: syncIsDebug fills it only while it is null, and isDebug reads null
     * as false.
     */
    private static Boolean isDebug;
    private static String imei;
    private static String macAddress;
    private static String vid;
    private static String channel;
    private static String versionName;
    private static String packageName;
    private static Integer versionCode;

    private static Class<? extends AppCompatActivity> mainActivityClass;
    private static Class<? extends AppCompatActivity> clinkActivityClass;

    public static Class<? extends AppCompatActivity> getMainActivityClass() {
        return UtilBase.mainActivityClass;
    }

    public static void setMainActivityClass(Class<? extends AppCompatActivity> mainActivityClass) {
        UtilBase.mainActivityClass = mainActivityClass;
    }

    public static Class<? extends AppCompatActivity> getClinkActivityClass() {
        return clinkActivityClass;
    }

    public static void setClinkActivityClass(Class<? extends AppCompatActivity> clinkActivityClass) {
        UtilBase.clinkActivityClass = clinkActivityClass;
    }

    /**
     * Returns the cached channel when it is non-empty. Otherwise it reads the CHANNEL_NAME meta
     * data through the stored application context, not the argument. Being synchronized,
     * concurrent first calls do not race on the field.
     */
    public synchronized static String getChannel(Context context) {
        if (!TextUtil.isEmpty(channel)) {
            return channel;
        }

        channel = getMetaData(getAppContext(), "CHANNEL_NAME");
        // The fallback is not cached, so the meta data is read again next time
        if (channel == null) {
            return "distort";
        }

        return channel;
    }

    /**
     * Also records the debug flag from this context, unless a value was already set.
     */
    public static void setAppContext(Context _appContext){
        appContext=_appContext;
        syncIsDebug(_appContext);

    }
    public static Context getAppContext(){
        return appContext;
    }

    /**
     * Sets the flag only once, from the FLAG_DEBUGGABLE bit of the app's info; later calls and
     * null contexts change nothing. setIsDebug can still overwrite it, even back to null.
     */
    public static void syncIsDebug(Context context) {
        if (UtilBase.isDebug != null || context == null) {
            return;
        }

        UtilBase.isDebug = context.getApplicationInfo() != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return UtilBase.isDebug != null && UtilBase.isDebug;
    }

    public static void setIsDebug(Boolean isDebugMode) {
        UtilBase.isDebug = isDebugMode;
    }

    /**
     * Looks up the meta data bundle of this app's own package and returns the entry's string form,
     * trimmed, so an integer entry of 5 comes back as "5". Null means there is no package manager,
     * no bundle, no such key, or an unknown package.
     */
    public static String getMetaData(Context context, String metaKey) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return null;
            }

            ApplicationInfo appInfo = packageManager.getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                Object val = appInfo.metaData.get(metaKey);
                if (val == null) {
                    return null;
                }

                return val.toString().trim();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A key that is present with a null value returns null, not def, because presence is tested
     * with containsKey before get.
     */
    public static Object getValue(Map map, String key, Object def) {
        if(map == null){
            return def;
        }

        if (!map.containsKey(key)) {
            return def;
        }
        return map.get(key);
    }

    /**
     * A cached "UNKNOWN" counts as a miss, so a failed lookup is retried on each call until one
     * succeeds.
     */
    public static String getVersionName() {
        if (versionName != null && !versionName.equals("UNKNOWN"))
            return versionName;

        try {
            PackageInfo pinfo = getAppContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pinfo.versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "UNKNOWN";
            return versionName;
        }
    }

    /**
     * Only a non-null code is reused. After a failed lookup null is returned, and the next call
     * asks the package manager again.
     */
    public static Integer getVersionCode() {
        if (versionCode != null) {
            return versionCode;
        }

        try {
            PackageInfo pinfo = getAppContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pinfo == null ? null : pinfo.versionCode;
            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds a TreeMap, so keys come back sorted by name. The MAC address and ANDROID_ID are read
     * once and then reused. The IMEI is refreshed through getImei on each call and is null without
     * READ_PHONE_STATE.
     */
    public static Map<String, Object> getDeviceInfo(Context context) {
        Map<String, Object> deviceInfo = new TreeMap<String, Object>();

        macAddress = macAddress != null
                ? macAddress
                : ((WifiManager) getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        // A null MAC becomes an empty string, so this entry is never null.
        deviceInfo.put("mac", macAddress == null ? "" : macAddress);

        imei = getImei(context);
        deviceInfo.put("imei", imei);

        vid = vid != null
                ? vid
                : Settings.Secure.getString(getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        deviceInfo.put("vid", vid);
        deviceInfo.put("PID", android.os.Build.PRODUCT);
        deviceInfo.put("SN", android.os.Build.SERIAL);
        deviceInfo.put("ro_product_device", android.os.Build.DEVICE);
        deviceInfo.put("ro_product_model", android.os.Build.MODEL);
        deviceInfo.put("ro_hardware", android.os.Build.HARDWARE);
        deviceInfo.put("ro_product_board", android.os.Build.BOARD);
        deviceInfo.put("ro_product_brand", Build.BRAND);
        deviceInfo.put("android_version", Build.VERSION.RELEASE);
        deviceInfo.put("cpu_hardware", Build.HARDWARE);
        deviceInfo.put("ro_build_version_sdk", Build.VERSION.SDK);

        return deviceInfo;
    }

    /**
     * Asks the package manager for the context's own package name. On NameNotFoundException
     * "UNKNOWN" is cached, and the next successful call replaces it.
     */
    public static String getPackageName() {
        if (packageName != null && !packageName.equals("UNKNOWN"))
            return packageName;

        try {
            PackageInfo pinfo = getAppContext().getPackageManager().getPackageInfo(
                    getAppContext().getPackageName(), 0);
            packageName = pinfo.packageName;
            return packageName;
        } catch (PackageManager.NameNotFoundException e) {
            packageName = "UNKNOWN";
            return packageName;
        }
    }

    /**
     * Returns the Linux user id assigned to this package, or 0 when the package cannot be found.
     */
    public static int getAppId() {
        try {
            PackageManager pm = getAppContext().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), 0);
            return appInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getImei(Context context) {
        // Permission is checked on the given context on every call, so a revoked permission yields
        // null even when an IMEI is cached.
        int permission = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (permission != PermissionChecker.PERMISSION_GRANTED) {
            return null;
        }

        // The lookup uses the stored application context and runs only until a non-null value is
        // cached.
        imei = imei == null
                ? GetSystemInfoUtil.Companion.getStandardImei(appContext)
                : imei;

        return imei;
    }

    /**
     * A null path is ignored. FLAG_ACTIVITY_NEW_TASK is required because the activity is started
     * from the application context, not from an activity. From Android 7 the file goes out as a
     * content URI of the app's FileProvider, which the installer is granted to read.
     */
    public static void installApkByIntent(String path) {
        if (path == null)
            return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(getAppContext(), AppShareUtil.PROVIDER_AUTHORITIES, new File(path))
                : Uri.fromFile(new File(path));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getAppContext().startActivity(intent);
    }
}
