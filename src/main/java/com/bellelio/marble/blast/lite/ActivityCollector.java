/*
 * Keeps a static list of activities that callers add and remove, and reports whether any of them
 * is in the foreground. Each entry is cast to GameActivity when it is queried, so adding any other
 * Activity type makes those queries throw ClassCastException.
 */
package com.bellelio.marble.blast.lite;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityCollector {
    public static List<Activity> activitys = new ArrayList();

    public ActivityCollector() {
    }

    public static void addActivity(Activity activity) {
        activitys.add(activity);
    }

    public static void removeActivity(Activity activity) {
        if(activitys.contains(activity)) {
            activitys.remove(activity);
        }

    }

    public static boolean hasActivityInForeground() {
        Iterator iterator = activitys.iterator();

        Activity act;
        do {
            if(!iterator.hasNext()) {
                return false;
            }

            act = (Activity)iterator.next();
        } while(!activityInForeground(act));

        return true;
    }

    public static boolean activityInForeground(Activity activity) {
        return ((GameActivity)activity).isForeground();
    }

    public static GameActivity getActivity(){
        // Throws IndexOutOfBoundsException when the list is empty; otherwise returns the earliest
        // added activity that has not been removed.
        return (GameActivity)activitys.get(0);
    }
}
