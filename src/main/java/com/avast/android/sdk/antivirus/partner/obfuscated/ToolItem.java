package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * One entry of the safety toolbox: its key, icon and title, whether the device offers it, and what
 * a click opens (mostly a page of another app, found by action and package).
 */
public abstract class ToolItem {
    private static final String TAG = "ToolItem";

    public abstract String getItemKey();

    public abstract int getIconRes();

    public abstract int getTitleRes();

    public boolean isEnabled() {
        return true;
    }

    public abstract void onItemClick(Context context);

    /**
     * Whether an activity of the package answers the action.
     */
    protected boolean isIntentAvailable(String action, String packageName) {
        PackageManager pm = com.oplus.phonemanager.common.BaseApplication.Companion.getAppContext().getPackageManager();
        Intent intent = new Intent(action).setPackage(packageName);
        return !pm.queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * The first of the actions that an activity answers, or null.
     */
    protected ToolAction resolveAction(ToolAction... actions) {
        for (ToolAction action : actions) {
            if (isIntentAvailable(action.getActionName(), action.getPackageName())) {
                return action;
            }
        }
        return null;
    }

    protected void startIntent(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PhoneManagerLog.error(TAG, "startIntent error: " + e.getMessage());
        }
    }

    /**
     * A page of another app: the package and the action that opens it.
     */
    public static final class ToolAction {
        private final String packageName;
        private final String actionName;

        public ToolAction(String packageName, String actionName) {
            this.packageName = packageName;
            this.actionName = actionName;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getActionName() {
            return actionName;
        }
    }
}
