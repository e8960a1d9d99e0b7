/*
 * Static helpers that post AppEvent objects on the default EventBus, build a CommonRequest
 * describing this install, and keep share bookkeeping in the MINE_FILE preferences. That
 * bookkeeping has three values: a reject counter and two last-time stamps, one for successful
 * shares and one for failed ones. The save methods write a stamp, and isShareExpire later measures
 * the time since that stamp against a window given in days.
 */
package com.melvabex.comm

import android.content.Context
import com.melvabex.comm.event.AppEvent
import com.melvabex.comm.model.CommonRequest
import com.melvabex.comm.util.UtilBase
import java.util.Locale
import org.greenrobot.eventbus.EventBus

class AppUtil {
    companion object {
        public fun postMessage(nMsgType: Int, oData: Any) {
            val oEvent = AppEvent(nMsgType, oData)
            EventBus.getDefault().post(oEvent)
        }

        public fun postStickyMessage(nMsgType: Int, oData: Any) {
            val oEvent = AppEvent(nMsgType, oData)
            // EventBus keeps the latest sticky event per event class, so this AppEvent stays
            // retained for later subscribers and replaces any earlier sticky AppEvent, whatever
            // its nMsgType.
            EventBus.getDefault().postSticky(oEvent)
        }

        public fun buildCommonRequest(context: Context): CommonRequest {
            val sAppKey = AppConstant.PID
            val sChannel = UtilBase.getChannel(context)
            // A null version code becomes 0 and a null device id becomes an empty string, so the
            // request never carries null for either.
            val nVersionCode = UtilBase.getVersionCode() ?: 0
            val sGid = UtilBase.getImei(context) ?: ""

            var sLanguage = LangugeUtil.getCurLanguge(context)
            // The stored system marker is swapped for the device locale's language code, such as
            // "en".
            if (sLanguage.equals(AppConstant.KEY_LANGUGE_SYSTEM)) {
                sLanguage = Locale.getDefault().language
            }

            return CommonRequest(sAppKey, sChannel, nVersionCode, sGid, sLanguage)
        }

        //region 分享数据

        public fun getRejectShareTimes(context: Context): Int {
            return SharedPreferencesUtil.instance(AppConstant.MINE_FILE)
                .getData(context, AppConstant.SHARE_REJECT_TIMES, 0)
        }

        public fun clearRejectShareTimes(context: Context) {
            SharedPreferencesUtil.instance(AppConstant.MINE_FILE)
                .saveData(context, AppConstant.SHARE_REJECT_TIMES, 0)
        }

        public fun increaseRejectShareTimes(context: Context) {
            val sp = SharedPreferencesUtil.instance(AppConstant.MINE_FILE)
            // Starts from 0 when nothing is stored, so the first call saves 1.
            var times = sp.getData(context, AppConstant.SHARE_REJECT_TIMES, 0)
            times += 1
            sp.saveData(context, AppConstant.SHARE_REJECT_TIMES, times)
        }

        public fun isSuccessedShareExpire(context: Context, fDays: Float): Boolean {
            return isShareExpire(context, fDays, true)
        }

        public fun isFailedShareExpire(context: Context, fDays: Float): Boolean {
            return isShareExpire(context, fDays, false)
        }

        public fun saveShareSuccessed(context: Context, nTime: Long) {
            saveShareTime(context, nTime, true)
        }

        public fun saveShareFailed(context: Context, nTime: Long) {
            saveShareTime(context, nTime, false)
        }

        public fun isShareExpire(context: Context, fDays: Float, isSuccessed: Boolean): Boolean {
            val nLastTime = SharedPreferencesUtil.instance(AppConstant.MINE_FILE).getData(
                context,
                if (isSuccessed) AppConstant.SHARE_SUCCESSED_LAST_TIME else AppConstant.SHARE_FAILED_LAST_TIME,
                0L
            )
            // With no stored stamp, 0 is read back, and that counts as expired.
            if (nLastTime == 0L) return true

            // For example, with fDays 1.5 the window is 129,600,000 ms, so a share two days ago
            // (172,800,000 ms) is expired.
            return System.currentTimeMillis() - nLastTime >= fDays * (24 * 3600 * 1000)
        }

        /**
         * nTime is stored as given, and isShareExpire reads it as epoch milliseconds.
         */
        public fun saveShareTime(context: Context, nTime: Long, bSuccessed: Boolean) {
            SharedPreferencesUtil.instance(AppConstant.MINE_FILE).saveData(
                context,
                if (bSuccessed) AppConstant.SHARE_SUCCESSED_LAST_TIME else AppConstant.SHARE_FAILED_LAST_TIME,
                nTime
            )
        }

        //endregion
    }
}
