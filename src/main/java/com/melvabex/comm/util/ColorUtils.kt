/*
 * Resolves a color resource id through the application context, using ContextCompat on API 23 and
 * above and Resources.getColor below that.
 */
package com.melvabex.comm.util

import android.os.Build
import androidx.core.content.ContextCompat

class ColorUtils {
    companion object {
        fun getColor(colorId: Int): Int {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ContextCompat.getColor(UtilBase.getAppContext(), colorId)
            } else {
                UtilBase.getAppContext().resources.getColor(colorId)
            }
        }
    }
}
