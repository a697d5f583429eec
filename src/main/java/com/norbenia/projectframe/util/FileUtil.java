/*
 * Wraps java.io.File operations on paths: the app's external folders, deletion, file size, and
 * turning recording files named by their start time into readable timestamps. Every method is
 * static and keeps no state.
 */
package com.norbenia.projectframe.util;

import com.norbenia.projectframe.base.ProjectContext;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileUtil {

    /**
     * The app's external files folder of that name, created if missing.
     */
    public static String getDirPath(String name) {
        File dir = ProjectContext.instance.getExternalFilesDir(name);
        // mkdirs does nothing when the folder already exists, so calling it on every lookup is
        // harmless.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static void delete(String path) {
        if (path != null) {
            deleteFile(new File(path));
        }
    }

    public static void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 0 when the file doesn't exist.
     */
    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /**
     * A record file name that starts with its start time (yyyyMMddHHmmss) as "yyyy-MM-dd HH:mm:ss";
     * any other name is returned as it is.
     */
    public static String formatName(String fileName) {
        try {
            // Only the name part is parsed, and parse reads from the start of the text, so
            // anything after the 14 digits, such as an extension, is ignored. A name that does not
            // begin with such digits throws ParseException and is returned unchanged.
            return DateUtil.format(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                    .parse(new File(fileName).getName()).getTime(), "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            return fileName;
        }
    }
}
