/*
 * Builds, shows and returns an AlertDialog with a title, an optional message, an optional custom
 * view or layout, and a colored confirm button and cancel button. Both buttons report to the same
 * listener, which tells them apart by the `which` argument. When autoDisMiss is false, the confirm
 * button's click handling is replaced after show(), so a confirm click no longer closes the dialog
 * and the caller must dismiss it.
 */
package com.melvabex.comm.dialogs

import android.content.Context
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.melvabex.comm.util.ColorUtils
import com.melvabex.comm.util.TextUtil

/**
 * 描述	    类似于AlertDialog
 */
class AlertDialogUtil {
    companion object {
        /**
         * The single listener receives BUTTON_POSITIVE or BUTTON_NEGATIVE as `which`. If both a
         * view and a layout are passed, the view is used and the layout is ignored.
         */
        fun showDialog(
            context: Context,
            tip: CharSequence,
            title: CharSequence,
            onButtonClick: DialogInterface.OnClickListener,
            cancelBtnStr: String? = null,
            confirmBtnStr: String? = null,
            cancelBtnColor: Int? = null,
            confirmBtnColor: Int? = null,
            layout: Int? = null,
            view: View? = null,
            autoDisMiss: Boolean = true
        ): AlertDialog {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(title)
            if (tip.isNotEmpty()) {
                builder.setMessage(tip)
            }
            // setView returns the builder, so this let is non-null whenever view is non-null; only
            // a null view falls through to the layout resource id.
            if (view?.let { builder.setView(it) } == null) {
                layout?.let { builder.setView(it) }
            }
            val confirmStr = confirmBtnStr ?: TextUtil.getString(com.melvabex.comm.R.string.ok)
            val sbPve = SpannableStringBuilder().apply {
                append(confirmStr)
                // The span covers the whole label, from 0 to its length, so the entire button text
                // takes the confirm color (colorAccent by default).
                setSpan(
                    ForegroundColorSpan(confirmBtnColor ?: ColorUtils.getColor(com.melvabex.comm.R.color.colorAccent)),
                    0,
                    confirmStr.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            if (autoDisMiss) {
                builder.setPositiveButton(sbPve, onButtonClick)
            } else {
                // A null listener still adds the button, and AlertDialog would dismiss it on
                // click; the real handler is attached after show() instead.
                builder.setPositiveButton(sbPve, null)
            }
            val cancelStr = cancelBtnStr ?: TextUtil.getString(com.melvabex.comm.R.string.cancel)
            val sbNve = SpannableStringBuilder().apply {
                append(cancelStr)
                setSpan(
                    ForegroundColorSpan(cancelBtnColor ?: ColorUtils.getColor(com.melvabex.comm.R.color.colorGray)),
                    0,
                    cancelStr.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            // The cancel button always goes through the builder, so it always dismisses the dialog
            // after calling onButtonClick.
            builder.setNegativeButton(sbNve, onButtonClick)
            val dialog: AlertDialog = builder.create()
            dialog.show()
            // getButton only returns the button once the dialog has been shown, so this must come
            // after show(). Setting the view's own click listener bypasses the built-in dismiss,
            // and the dialog stays open.
            if (!autoDisMiss) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { // 此处也需要加上dialog的参数
                    onButtonClick.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                }
            }
            return dialog
        }
    }
}
