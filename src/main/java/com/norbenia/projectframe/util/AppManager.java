package com.norbenia.projectframe.util;

import android.content.Context;

import com.norbenia.projectframe.base.ProjectContext;

/**
 * 应用级操作，Activity的关闭交给ActivityStack
 */
public class AppManager {

    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null)
                    instance = new AppManager();
            }
        }
        return instance;
    }

    public Context getContext() {
        return ProjectContext.instance;
    }

    public void clearAll() {
        ActivityStack.getInstance().finishAll();
    }

    public void exitApp() {
        ActivityStack.getInstance().finishAll();
    }
}
