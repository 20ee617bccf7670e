/*
 * Keeps one process-wide list of open activities so other code can close them directly: push adds
 * an entry, and the finish methods remove entries and call finish on them.
 */
package app.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理类
 */

public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    /**
     * Pushing the same activity twice stores it twice, and each finishActivity call removes only
     * one of those entries.
     */
    private List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    /**
     * 将activity压入栈管理
     */
    public void push(Activity activity) {
        activities.add(activity);
    }

    /**
     * 结束单个activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束某一类型的activity
     */
    public void finishAllOf(Class clazz) {
        if (activities.isEmpty()) {
            return;
        }
        try {
            // Loops over a copy because finishActivity removes from the live list. Class equality
            // matches the exact class only, so subclasses stay open.
            for (Activity activity : new ArrayList<>(activities)) {
                if (activity.getClass().equals(clazz)) {
                    finishActivity(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
