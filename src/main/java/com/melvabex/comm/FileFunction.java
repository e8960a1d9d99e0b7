/*
 * Reports whether a non-empty path names an existing file or directory.
 */
package com.melvabex.comm;

import java.io.File;

public class FileFunction {
    public static boolean fileIsExists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }
}
