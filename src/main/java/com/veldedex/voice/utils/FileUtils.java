package com.veldedex.voice.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class FileUtils {

    /**
     * The path of name in the folder dir (created if missing) under the app's external files
     * dir, or under its files dir when there is no external storage.
     */
    public static String makeFilePath(Context context, String dir, String name) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File folder = new File(root, dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name).getAbsolutePath();
    }

    /**
     * A size in bytes as text, e.g. 512B, 3.4KB, 1.2MB.
     */
    public static String transfSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double value = size / 1024.0;
        String[] units = {"KB", "MB", "GB"};
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    public static void clearFilePath(Context context, File file) {
        if (file.exists()) {
            file.delete();
        }
    }
}
