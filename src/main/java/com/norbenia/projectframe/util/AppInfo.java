/*
 * Reads the app's label, version name and channel meta-data through the context held in
 * ProjectContext.instance.
 */
package com.norbenia.projectframe.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.norbenia.projectframe.base.ProjectContext;

public class AppInfo {

    public static String getAppName() {
        // loadLabel resolves the label resource for the current locale, so the name can change
        // with the system language.
        return ProjectContext.instance.getApplicationInfo().loadLabel(ProjectContext.instance.getPackageManager()).toString();
    }

    public static String getVersionName() {
        return AppUtils.getPackageInfo(ProjectContext.instance).versionName;
    }

    /**
     * The application's "CHANNEL" meta-data, "" when there is none.
     */
    public static String getChannel() {
        try {
            ApplicationInfo info = ProjectContext.instance.getPackageManager()
                    .getApplicationInfo(ProjectContext.instance.getPackageName(), PackageManager.GET_META_DATA);
            // getString's default covers a missing key. The null check covers an app with no
            // meta-data at all, where metaData is null.
            return info.metaData == null ? "" : info.metaData.getString("CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
