package com.renvanex.base.util;

import java.io.File;

public class ResourceUtil {
    /**
     * Creates the folder at path and any missing parents; true when it exists afterwards.
     */
    public static boolean mkFileDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
