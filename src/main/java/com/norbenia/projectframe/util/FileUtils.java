package com.norbenia.projectframe.util;

import com.norbenia.projectframe.base.ProjectContext;

import java.io.File;

public class FileUtils {

    /**
     * The app's external files folder of that name, created if missing.
     */
    public static String getDirPath(String name) {
        File dir = ProjectContext.instance.getExternalFilesDir(name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
