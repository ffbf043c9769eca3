/*
 * Finds the foreground activity by reading the framework's private ActivityThread records through
 * reflection, and returns it as a Cocos2dxActivity. Every failure, including finding no running
 * activity, surfaces as a ReflectException.
 */
package com.qy.android.helper;

import com.qy.android.exception.ReflectException;

import java.lang.reflect.Field;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ContextHelper {

    /**
     * Finds the running (not paused) activity in the current ActivityThread's records.
     */
    public static Cocos2dxActivity getActivity() throws ReflectException {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            // Returns the first record whose paused flag is false; if several records are
            // unpaused, the map's iteration order decides which one is returned.
            for (Object record : ((Map<?, ?>) activitiesField.get(thread)).values()) {
                Class<?> recordClass = record.getClass();
                Field pausedField = recordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    Field activityField = recordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    // If the running activity is not a Cocos2dxActivity, this cast throws, and the
                    // catch below turns that into a ReflectException.
                    return (Cocos2dxActivity) activityField.get(record);
                }
            }
        } catch (Exception e) {
            throw new ReflectException("getActivity", e);
        }
        // Reached when the map is empty or every record is paused, so there is no cause to attach.
        throw new ReflectException("getActivity: no running activity", null);
    }
}
