/*
 * Shows short or long toasts built from text pieces or string resource ids, all through one static
 * Toast. After the first call each show updates that toast's text and duration and shows it again,
 * so calls share one Toast object instead of each making a new one. Pieces are joined with no
 * separator.
 */
package com.melvabex.comm;

import android.widget.Toast;

import com.melvabex.comm.util.TextUtil;
import com.melvabex.comm.util.UtilBase;

public class ToastUtils {

    /**
     * Created on first show from UtilBase's application context, then reused by every show method.
     */
    private static Toast toast;

    public static void showMsg(int stringId, Object... args) {
        show(TextUtil.getString(stringId, args));
    }

    public static void show(String... text) {
        // Pieces are joined in order, e.g. "a", "b" shows ab.
        String message = buildStr(text);
        if (toast == null) {
            toast = Toast.makeText(UtilBase.getAppContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showLong(String... text) {
        String message = buildStr(text);
        if (toast == null) {
            toast = Toast.makeText(UtilBase.getAppContext(), message, Toast.LENGTH_LONG);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    private static String buildStr(String... text) {
        StringBuilder sbMessage = new StringBuilder();
        for (String msg : text) {
            sbMessage.append(msg);
        }
        return sbMessage.toString();
    }

    public static void debugShow(String... text) {
        // Shown only when UtilBase.isDebug() returns true, prefixed with [DEBUG].
        if (UtilBase.isDebug()) {
            show("[DEBUG]" + buildStr(text));
        }
    }

    public static void show(int... stringId) {
        StringBuilder sbMessage = new StringBuilder();
        // Each id's text is appended in order, then shown as one short toast.
        for (int id : stringId) {
            sbMessage.append(TextUtil.getString(id));
        }
        show(sbMessage.toString());
    }

    public static void showLong(int... stringId) {
        StringBuilder sbMessage = new StringBuilder();
        for (int id : stringId) {
            sbMessage.append(TextUtil.getString(id));
        }
        showLong(sbMessage.toString());
    }
}
