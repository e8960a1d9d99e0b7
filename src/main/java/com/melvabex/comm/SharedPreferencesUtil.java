/*
 * Keeps one wrapper per preferences file name, and reads or writes typed values in that file
 * through a Context passed on each call. getData and saveData pick the SharedPreferences method
 * from the runtime type of the default or the value, so a key must be read with the type it was
 * written with.
 */
package com.melvabex.comm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Typed values in one named preferences file; the type of the default (or of the saved value)
 * picks the stored type: Boolean, Integer, Long, Float or String.
 */
public class SharedPreferencesUtil {
    /**
     * Cache keyed by file name, touched only inside the synchronized instance method.
     */
    private static final Map<String, SharedPreferencesUtil> sInstances = new HashMap<>();
    private final String mFileName;

    private SharedPreferencesUtil(String fileName) {
        mFileName = fileName;
    }

    /**
     * Repeated calls with the same name return the same object.
     */
    public static synchronized SharedPreferencesUtil instance(String fileName) {
        SharedPreferencesUtil util = sInstances.get(fileName);
        if (util == null) {
            util = new SharedPreferencesUtil(fileName);
            sInstances.put(fileName, util);
        }
        return util;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(Context context, String key, T defValue) {
        SharedPreferences sp = prefs(context);
        Object value;
        if (defValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            value = sp.getFloat(key, (Float) defValue);
        } else {
            // Any other default, including null, is read as a String; a default of another type
            // fails the String cast here.
            value = sp.getString(key, (String) defValue);
        }
        // The cast is unchecked, so a caller expecting a different T fails at its own assignment.
        return (T) value;
    }

    public <T> void saveData(Context context, String key, T value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as their toString text; a null value goes to putString as
            // null, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk asynchronously, but the in-memory value is updated at once, so a
        // following getData sees it.
        editor.apply();
    }
}
