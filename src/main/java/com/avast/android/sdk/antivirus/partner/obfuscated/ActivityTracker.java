package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ActivityTracker {

    /**
     * Weak references let a destroyed activity be collected even while its entry stays on the
     * stack.
     */
    private final Stack<WeakReference<Activity>> activities = new Stack<>();

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            pushActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            removeActivity(activity);
        }
    };

    /**
     * Synchronized like removeActivity, because both change the same stack.
     */
    private synchronized void pushActivity(Activity activity) {
        if (activity == null) return;
        activities.push(new WeakReference<>(activity));
    }

    // Removes the most recent entry that refers to the given activity instance
    private synchronized void removeActivity(Activity activity) {
        if (activity == null) return;
        // The search runs from the top of the stack. Only the entry holding this very instance is
        // removed, even if another live activity shares its class. Entries whose reference was
        // cleared are passed over, not removed.
        for (int i = activities.size() - 1; i >= 0; i--) {
            try {
                WeakReference<Activity> reference = activities.get(i);
                if (reference != null) {
                    Activity currentActivity = reference.get();
                    if (currentActivity != null && currentActivity == activity) {
                        activities.remove(i);
                        return;
                    }
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * A null application is ignored. Once registered, each created activity is pushed and each
     * destroyed one is removed.
     */
    public void register(Application application) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }
}
