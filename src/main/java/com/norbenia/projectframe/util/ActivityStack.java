/*
 * Tracks open activities in a list, in the order they were added, and finishes them one at a time,
 * by class, all at once, or down to a target screen. Every finishing path removes the activity
 * from the list before calling finish, so later checks in the same loop see it gone.
 */
package com.norbenia.projectframe.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 打开的Activity，栈顶在末尾；ProjectActivity在创建时加入、销毁时移除
 */
public class ActivityStack {

    private static ActivityStack instance;
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    /**
     * Created on first use. The second null check inside the lock stops two first callers from
     * each creating an instance.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null)
                    instance = new ActivityStack();
            }
        }
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /** The activity on top, or null when none is open. */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    private void finish(Activity activity) {
        activities.remove(activity);
        activity.finish();
    }

    public void finishActivity(Class<?> clazz) {
        // Loops over a copy, because finish removes from the list and would otherwise cause a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            // Matches the exact class only, so subclasses of clazz are not finished.
            if (activity.getClass() == clazz)
                finish(activity);
        }
    }

    public void finishExcept(Class<?> clazz) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != clazz)
                finish(activity);
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            finish(activity);
        }
    }

    /**
     * Finishes activities from the top until one of the given classes is on top.
     */
    public void popTo(Class<?>... classes) {
        List<Class<?>> targets = Arrays.asList(classes);
        // Finishes from the top down. If none of the listed classes is open, the loop runs until
        // the list is empty, finishing everything.
        while (!activities.isEmpty() && !targets.contains(activities.get(activities.size() - 1).getClass())) {
            finish(activities.get(activities.size() - 1));
        }
    }
}
