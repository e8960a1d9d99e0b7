/*
 * Tells a local file path apart from a network address that starts with a scheme.
 */
package com.melvabex.cast.app_clink.comm;

/**
 * 投屏地址工具
 */
public class CLinkUtils {
    /**
     * 是否为本地文件路径：带协议头（http://、https://、rtsp:// 等）的是网络地址
     */
    public static boolean isLocalUrl(String strUrl) {
        if (strUrl == null || strUrl.isEmpty()) {
            return false;
        }
        return !strUrl.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*");
    }
}
