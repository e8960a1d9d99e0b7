package com.melvabex.comm.util;

/**
 * Strings of the app's resources through the stored app context, and the empty-text check.
 */
public class TextUtil {
    public static String getString(int resId) {
        return UtilBase.getAppContext().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return UtilBase.getAppContext().getString(resId, args);
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
