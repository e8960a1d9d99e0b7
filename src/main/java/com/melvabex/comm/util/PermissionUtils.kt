/*
 * Checks Android runtime permissions for an Activity and asks the system for any that are missing.
 * Both methods follow the same path: build a list of permission names, keep the ones
 * ActivityCompat reports as not granted, and pass them to ActivityCompat.requestPermissions. The
 * user's answer is not returned here. It reaches the activity's onRequestPermissionsResult later,
 * tagged with request code 200 for general requests or PERMISSION_REQUEST_CODE_SHARE (300) for the
 * share set, so that callback must branch on the code.
 */
package com.melvabex.comm.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import java.util.Collections

class PermissionUtils {

    companion object {
        /**
         * This is private, so callers must match the value 200 themselves in their result
         * callback.
         */
        private const val PERMISSION_REQUEST_CODE = 200

        /**
         * Returns true only when every listed permission and READ_EXTERNAL_STORAGE are granted;
         * otherwise it requests the missing ones and returns false, with the answer arriving later
         * under PERMISSION_REQUEST_CODE.
         */
        fun requestPermissions(activity: Activity, permissions: Array<String>): Boolean {
            // Copying into a mutable list lets the storage permission be appended without changing
            // the caller's array. If the caller already lists it, it is checked twice.
            val listPermissionsNeeded = ArrayList<String>()
            Collections.addAll<String>(listPermissionsNeeded, *permissions)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            val iterator = listPermissionsNeeded.iterator()

            val deniedPermissions = ArrayList<String>()
            while (iterator.hasNext()) {
                val permission = iterator.next()
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission)
                }
            }
            // Example: with permissions = [CAMERA], CAMERA granted and storage denied, only
            // [READ_EXTERNAL_STORAGE] is requested and false is returned. Below JELLY_BEAN, an
            // empty array leaves an empty list, so the method returns true.
            if (deniedPermissions.size > 0) {
                val deniedArray = deniedPermissions.toTypedArray()
                ActivityCompat.requestPermissions(activity, deniedArray, PERMISSION_REQUEST_CODE)
                return false
            }
            return true
        }

        /**
         * 申请分享相关权限
         */
        fun reqSharePremission(act: Activity){
            // Results come back under PERMISSION_REQUEST_CODE_SHARE, not PERMISSION_REQUEST_CODE, so
            // the activity's callback can tell share requests apart.
            val permissions = arrayOf(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.CALL_PHONE",
                "android.permission.READ_LOGS",
                "android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.SET_DEBUG_APP",
                "android.permission.SYSTEM_ALERT_WINDOW",
                "android.permission.GET_ACCOUNTS",
                "android.permission.WRITE_APN_SETTINGS"
            )
            // Unlike requestPermissions, this returns nothing. When all ten are already granted,
            // no request is made and no callback arrives.
            val denyAry = ArrayList<String>()
            permissions.forEach {
                if(ActivityCompat.checkSelfPermission(act, it) != PackageManager.PERMISSION_GRANTED){
                    denyAry.add(it)
                }
            }
            if(denyAry.isNotEmpty()){
                val denyArray = denyAry.toTypedArray()
                ActivityCompat.requestPermissions(act, denyArray, PERMISSION_REQUEST_CODE_SHARE)
            }
        }
    }

}
