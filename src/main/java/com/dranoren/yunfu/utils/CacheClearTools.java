package com.dranoren.yunfu.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and removal of the app's cache folder (settings screen).
 */
public class CacheClearTools {

    /**
     * Bytes held by a file or by everything under a folder; 0 when it does not exist.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * e.g. "0 KB", "12.50 KB", "3.20 MB", "1.05 GB".
     */
    public static String getFormatSize(long size) {
        double kb = size / 1024d;
        if (kb < 1) {
            return "0 KB";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        while (kb >= 1024 && unit < units.length - 1) {
            kb /= 1024;
            unit++;
        }
        return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " " + units[unit];
    }

    /**
     * Deletes everything under path; the folder itself too when deleteThisPath.
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        if (path == null || path.length() == 0) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}
