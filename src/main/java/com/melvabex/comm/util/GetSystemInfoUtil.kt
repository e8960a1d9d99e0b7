/*
 * Derives a device identifier string from TelephonyManager and hidden system properties, and
 * mostly falls back to an empty string when reads fail. getStandardImei returns ANDROID_ID on
 * Android 10 and above. Below that, getStandardImeiBeforeQ picks a path by API level: deviceId,
 * the getImei slots, or getReflectImei, which reads the map built by getImeiAndMeid.
 * getNumberCount filters the candidates, accepting a value as an IMEI only when it parses to a
 * number with 15 to 17 digits. getImei2 and getMeid each read one key of that same map.
 */
package com.melvabex.comm.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.lang.reflect.InvocationTargetException

class GetSystemInfoUtil {
    companion object {

        /**
         * Reads both slots through reflective getImei(int). A null result fails the String cast
         * and falls back to deviceId, as does any other exception; a null or denied deviceId
         * gives an empty string. With two values the lexicographically smaller wins; if only
         * slot 0 is empty the result is empty.
         */
        fun getIMEI(context: Context): String {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            return try { // DoubleSim Card IMEI
                val c = tm.javaClass
                // Int::class.javaPrimitiveType matches the getImei(int) signature; looking up the
                // boxed Integer class would throw NoSuchMethodException.
                val getImei = c.getMethod("getImei", Int::class.javaPrimitiveType!!)
                val imei1 = getImei.invoke(tm, 0) as String
                val imei2 = getImei.invoke(tm, 1) as String
                if (TextUtils.isEmpty(imei2)) {
                    //单sim卡手机  为imei1
                    imei1
                } else {
                    //双sim卡手机取较小的imei
                    if (!TextUtils.isEmpty(imei1)) {
                        if (imei1.compareTo(imei2) > 0) {
                            imei2
                        } else imei1
                    } else ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    tm.deviceId ?: ""
                } catch (e: SecurityException) {
                    ""
                }
            }
        }

        @SuppressLint("HardwareIds")
        fun getStandardImei(context: Context): String {
            // From Android 10 the value is ANDROID_ID rather than a hardware identifier, so
            // results differ in kind across API levels.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // android 10 以上用ANDROID ID代替
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            } else {
                getStandardImeiBeforeQ(context)
            }
        }

        /**
         * There are three API bands. Below 21 it returns deviceId. From 26 it tries getImei(0),
         * then getImei(1). From 21 to 25 it uses the reflective map.
         */
        fun getStandardImeiBeforeQ(context: Context): String {
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                //android 5.0以下版本
                val telephonyManager = context
                    .getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                telephonyManager?.deviceId ?: ""
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //android 8.0
                val telephonyManager = context
                    .getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                val imei1 = telephonyManager?.getImei(0) ?: ""
                // For example, "356938035643809" has 15 digits and is accepted. An empty or
                // non-numeric value counts as 0 digits and moves on to slot 1.
                if (getNumberCount(imei1) in 15..17) {
                    imei1
                } else {
                    val imei2 = telephonyManager?.getImei(1)
                    // The slot-1 value is returned without the digit check, even if empty; only a
                    // null result falls through to getReflectImei.
                    imei2 ?: (getReflectImei(context) ?: "")
                }
            } else {
                getReflectImei(context) ?: ""
            }
        }

        /**
         * 5.0-8.0的版本的imei1获取
         */
        @SuppressLint("MissingPermission")
        private fun getReflectImei(context: Context): String? {
            return try {
                val telephonyManager = context
                    .getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                // A null manager throws here, and the catch below turns that into "".
                val methods = telephonyManager!!.javaClass.declaredMethods
                var hasGetPhoneCount = false
                // The gate is a method named getPhoneCount declared on the manager's runtime
                // class; declaredMethods does not list inherited methods.
                for (m in methods) {
                    if (m.name == "getPhoneCount") {
                        hasGetPhoneCount = true
                        break
                    }
                }
                if ( hasGetPhoneCount ) {
                    val imeiAndMeidMap = getImeiAndMeid(context)
                    val imei1 = imeiAndMeidMap["imei1"]?.toString() ?: ""
                    if (getNumberCount(imei1) in 15..17) {
                        imei1
                    } else {
                        // The second IMEI is taken as is, without a digit-count check.
                        imeiAndMeidMap["imei2"]?.toString() ?: ""
                    }
                } else {
                    ""
                }
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * 获取imei2
         * @param context Context
         * @return String
         */
        @SuppressLint("MissingPermission")
        fun getImei2(context: Context): String {
            // This uses the same getPhoneCount gate as getReflectImei before reading the map.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                "" //android 5.0以下版本
            } else try {
                val tm = context
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val methods = tm.javaClass.declaredMethods
                var hasGetPhoneCount = false
                for (m in methods) {
                    if (m.name == "getPhoneCount") {
                        hasGetPhoneCount = true
                        break
                    }
                }
                if (hasGetPhoneCount) {
                    // The key is absent when getImeiAndMeid failed before storing it, which gives
                    // "".
                    getImeiAndMeid(context)["imei2"]?.toString() ?: ""
                } else {
                    ""
                }
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * 获取meid
         * @param context Context
         * @return String
         */
        @SuppressLint("MissingPermission")
        fun getMeid(context: Context): String {
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                "" //android 5.0以下版本
            } else try {
                // This follows the same gate and fallback as getImei2, reading the "meid" key
                // instead.
                val tm = context
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val methods = tm.javaClass.declaredMethods
                var hasGetPhoneCount = false
                for (m in methods) {
                    if (m.name == "getPhoneCount") {
                        hasGetPhoneCount = true
                        break
                    }
                }
                if (hasGetPhoneCount) {
                    getImeiAndMeid(context)["meid"]?.toString() ?: ""
                } else {
                    ""
                }
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * 获取imei-meid
         * @param ctx Context
         * @return Map
         */
        @SuppressLint("MissingPermission")
        fun getImeiAndMeid(ctx: Context): Map<*, *> {
            // The map is filled in order: meid, then imei1, then imei2. An exception partway
            // through leaves only the keys stored so far.
            var meid = ""
            val map = HashMap<String, String>()
            val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val imei1: String
            var imei2 = ""
            try {
                // 通过系统属性读取 imei 与 meid
                val c = Class.forName("android.os.SystemProperties")
                // SystemProperties.get(key, default) is static, so it is invoked with a null
                // receiver. The "" default makes a missing property read as an empty string.
                val get = c.getMethod("get", String::class.java, String::class.java)
                val gsm = get.invoke(null, "ril.gsm.imei", "") as String
                val cdma = get.invoke(null, "ril.cdma.meid", "") as String
                meid = cdma
                map["meid"] = meid
                if (!TextUtils.isEmpty(gsm)) {
                    // For example, "111,222," splits into "111", "222" and "", and the trailing
                    // empty entry is dropped. With a single value such as "111", imei2 comes from
                    // getDeviceId(1) instead.
                    val imeiArray = gsm.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    // The array is empty only when gsm holds nothing but commas, for example ",".
                    if (imeiArray.isNotEmpty()) {
                        imei1 = imeiArray[0]
                        map["imei1"] = imei1
                        imei2 = if (imeiArray.size > 1) {
                            imeiArray[1]
                        } else {
                            tm.getDeviceId(1)
                        }
                        map["imei2"] = imei2
                    } else {
                        imei1 = tm.getDeviceId(0)
                        map["imei1"] = imei1
                        imei2 = tm.getDeviceId(1)
                        map["imei2"] = imei2
                    }
                } else {
                    imei1 = tm.getDeviceId(0)
                    map["imei1"] = imei1
                    imei2 = tm.getDeviceId(1)
                    map["imei2"] = imei2
                }
            } catch (e: ClassNotFoundException) {
                LogUtil.e(e)
            } catch (e: NoSuchMethodException) {
                LogUtil.e(e)
            } catch (e: IllegalAccessException) {
                LogUtil.e(e)
            } catch (e: InvocationTargetException) {
                LogUtil.e(e)
            } catch (e: IllegalStateException) {
                LogUtil.e(e)
            } catch (e: Exception) {
                LogUtil.e(e)
            }
            // Every exception above is only logged, so callers always get a map, possibly with
            // missing keys.
            return map
        }

        /**
         * Counts the decimal digits of the trimmed string parsed as a Long. Empty, non-numeric,
         * zero and negative input all give 0, as does a value beyond Long range, which throws
         * NumberFormatException. Leading zeros are lost: "012345" counts 5.
         */
        fun getNumberCount(imei: String): Int {
            var count = 0
            try {
                if (!TextUtil.isEmpty(imei.trim())) {
                    var number = imei.trim { it <= ' ' }.toLong()
                    // 统计正整数的位数
                    while (number > 0L) {
                        number /= 10L
                        count++
                    }
                }
                return count
            } catch (ignored: NumberFormatException) {
            }
            return 0
        }
    }
}
