/*
 * Lists the selectable UI languages, saves the chosen one in the settings preferences and applies
 * it to a context's resources. Language keys and their caption string resources are two parallel
 * arrays matched by index, so both getters must keep the same order and length. getCurLanguge and
 * saveLanguge share the preference key "system", and applyLanguge turns a stored value into a
 * Locale, treating the system key as the device locale.
 */
package com.melvabex.comm;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LangugeUtil {

    /**
     * Pairs a language key with the string resource id shown as its caption.
     */
    public static class LangugeData {
        public String mLangName;
        public int mResCaption;

        public LangugeData(String strName, int nRes) {
            mLangName = strName;
            mResCaption = nRes;
        }
    }

    /**
     * @ "system": 系统语言
     * @ "en":     英文
     * @ "zh":     中文
     * @ 对这些显示配置进行处理
     *
     * @return
     */
    public static List<LangugeData> getLanguges() {
        List<LangugeData> list = new ArrayList<>();

        String [] strNames = getLangugeNames();
        int [] resCaptions = getShowRes();
        // A length mismatch between the parallel arrays yields an empty list instead of misaligned
        // pairs.
        if (strNames.length != resCaptions.length) {
            return list;
        }

        for (int i=0; i<strNames.length; i++) {
            LangugeData data = new LangugeData(strNames[i], resCaptions[i]);
            list.add(data);
        }

        return list;
    }

    public static String[] getLangugeNames() {
        return new String[]{AppConstant.KEY_LANGUGE_SYSTEM, AppConstant.KEY_LANGUGE_EN, AppConstant.KEY_LANGUGE_ZH};
    }

    public static int[] getShowRes() {
        return new int[]{R.string.languge_system, R.string.languge_en, R.string.languge_zh};
    }

    /**
     * Returns the caption resource for a language key, or -1 when the key is unknown or null, or
     * the arrays differ in length.
     */
    public static int getLangugeCaption(String strName) {
        String [] strNames = getLangugeNames();
        int [] resCaptions = getShowRes();
        if (strNames.length != resCaptions.length) {
            return -1;
        }

        int nRes = -1;
        // The loop does not stop at a match, so with duplicate keys the last one wins.
        for (int i=0; i<strNames.length; i++) {
            if (strNames[i].equals(strName)) {
                nRes = resCaptions[i];
            }
        }
        return nRes;
    }

    public static String getCurLanguge(Context context) {
        // Reads the key "system" from the settings file; when nothing was saved, the
        // system-language key comes back.
        return SharedPreferencesUtil.instance(AppConstant.SETTINGS_FILENAME).getData(context,"system", AppConstant.KEY_LANGUGE_SYSTEM);
    }

    public static void saveLanguge(Context context, String strLang) {
        // Null or empty input is ignored, leaving the stored value as it was.
        if (strLang == null || strLang.isEmpty()) {
            return;
        }
        SharedPreferencesUtil.instance(AppConstant.SETTINGS_FILENAME).saveData(context, "system", strLang);
    }

    public static void applyLanguge(Context context, String strLang) {
        if (strLang == null || strLang.isEmpty()) {
            return;
        }

        Locale newLocale;
        // "system" takes the device's locale. Any other value is used as a language code,
        // e.g. "zh".
        if (strLang.equals(AppConstant.KEY_LANGUGE_SYSTEM)) {
            newLocale = Resources.getSystem().getConfiguration().locale;
        } else {
            newLocale = new Locale(strLang);
        }

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();

        // On Android N and later the locale is also set as the process-wide default LocaleList and
        // as the configuration's locale list, not just the single locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(newLocale);
            LocaleList localeList = new LocaleList(newLocale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
        } else {
            config.setLocale(newLocale);
        }

        // Writes the changed configuration back into this context's Resources, so later resource
        // lookups through it use the new locale.
        resources.updateConfiguration(config, dm);
    }
}
