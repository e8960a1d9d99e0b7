/*
 * Stores strings or Gson-serialized objects under a key in a named private SharedPreferences file,
 * reads them back as text or parsed into a class, and removes keys. Each file name selects its own
 * preferences file, so saving and reading must use the same file name and key. Writes go through
 * commit, so save2Local reports whether the write succeeded.
 */
package com.melvabex.comm;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.melvabex.comm.util.LogUtil;

public class ResponseDataUtil {
    /**
     * 将value数据保存到SharedPreferences,每个对应一个文件名(strFileName)
     *
     * @param context
     * @param strFileName 存储的文件名字
     * @param strKey      值对应的key
     * @param strData     要存储的数据
     * @return
     */
    public static boolean save2Local(Context context, String strFileName, String strKey, String strData) {
        // A null or empty file name or key is refused with false before any file is opened.
        if (strFileName == null || strKey == null || strFileName.isEmpty() || strKey.isEmpty()) {
            return false;
        }
        // 创建一个保存数据的xml文件
        SharedPreferences sp = context.getSharedPreferences(strFileName, Context.MODE_PRIVATE);
        // 获得编辑器对象
        SharedPreferences.Editor edit = sp.edit();
        // 存值
        edit.putString(strKey, strData);
        LogUtil.i("ResponseDataUtil::save2Local->save2Local=" + strData);
        // 提交
        return edit.commit();
    }

    /**
     * A null value returns false without touching the file; any other value is stored as its JSON
     * text.
     */
    public static boolean save2Local(Context context, String strFileName, String strKey, Object value) {
        if (value != null) {
            String strData = convert2String(value);
            return save2Local(context, strFileName, strKey, strData);
        }
        return false;
    }

    public static String convert2String(Object value) {
        if (value != null) {
            Gson gson = new Gson();
            return gson.toJson(value);
        }
        // Null yields an empty string, the same value a reader gets for a missing key.
        return "";
    }

    public static String readStringFromLocal(Context context, String strFileName, String strKey) {
        // 拿到sp
        SharedPreferences sp = context.getSharedPreferences(strFileName, Context.MODE_PRIVATE);
        // A missing key reads as the empty string, not null.
        String strResult = sp.getString(strKey, "");
        LogUtil.i("ResponseDataUtil::readStringFromLocal->readStringFromLocal=" + strResult);
        return strResult;
    }

    public static <T> T readListFromLocal(Context context, String strFileName, String strKey, Class<T> t)
    {
        String strSource = readStringFromLocal(context, strFileName, strKey);
        LogUtil.i("EngineSource::EngineSourceDataUtil-> readListFromLocal , strSource=" + strSource);
        // Empty means the key is missing or was stored empty, and null is returned without
        // parsing. Malformed JSON is not caught, so Gson's exception reaches the caller.
        if (strSource == null || strSource.isEmpty()) {
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(strSource, t);
    }

    /**
     * Removes only strKey from the named file; other keys there stay.
     */
    public static void deleteData(Context context, String strFileName, String strKey) {
        // 打开保存数据的xml文件
        SharedPreferences sp = context.getSharedPreferences(strFileName, Context.MODE_PRIVATE);
        // 获得编辑器对象
        SharedPreferences.Editor edit = sp.edit();
        // 删除值
        edit.remove(strKey);
        edit.apply();
        edit.commit();
    }
}
