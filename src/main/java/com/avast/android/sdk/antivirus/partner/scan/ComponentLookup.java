package com.avast.android.sdk.antivirus.partner.scan;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

/**
 * Finds the SDK's components that the host app declares in its manifest.
 */
public final class ComponentLookup {

    public enum ComponentKey {
        /**
         * The service that downloads and applies new virus definitions.
         */
        UPDATE_SERVICE("com.avast.android.sdk.antivirus.internal.update.VirusDefinitionsUpdateService");

        final String className;

        ComponentKey(String className) {
            this.className = className;
        }
    }

    private ComponentLookup() {
    }

    /**
     * The host app's component for the key, or null when its manifest declares none.
     */
    public static ComponentName getComponent(ComponentKey key) {
        Application application = ActivityThread.currentApplication();
        if (application == null) {
            return null;
        }
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    if (key.className.equals(service.name)) {
                        return new ComponentName(service.packageName, service.name);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return null;
    }
}
