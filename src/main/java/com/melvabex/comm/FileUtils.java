package com.melvabex.comm;

import java.io.File;

/**
 * Path pieces of a file path, and whether the file is there.
 */
public class FileUtils {
    public static String getParentPath(String path) {
        int index = path == null ? -1 : path.lastIndexOf(File.separatorChar);
        return index < 0 ? "" : path.substring(0, index);
    }

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    /** The extension without its dot, as written; "" when there is none. */
    public static String getExtName(String path) {
        String name = getFileName(path);
        int index = name.lastIndexOf('.');
        return index < 0 ? "" : name.substring(index + 1);
    }

    public static boolean fileIsExists(String path) {
        return FileFunction.fileIsExists(path);
    }
}
