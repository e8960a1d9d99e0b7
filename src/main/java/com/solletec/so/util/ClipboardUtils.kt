package com.solletec.so.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.melvabex.comm.util.UtilBase

/**
 * Puts plain text on the clipboard, through the app context.
 */
class ClipboardUtils {
    companion object {
        fun copyText(text: String?) {
            val clipboard = UtilBase.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
        }
    }
}
