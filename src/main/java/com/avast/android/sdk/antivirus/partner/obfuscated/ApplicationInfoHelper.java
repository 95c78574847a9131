/*
 * Static accessors that read the base code path and freeze-state values from an ApplicationInfo.
 * Two of them go through ApplicationInfoWrapper and one through a RefInt field bound by
 * reflection.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.pm.ApplicationInfo;

import com.color.inner.content.pm.ApplicationInfoWrapper;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefInt;

public class ApplicationInfoHelper {

    /**
     * Holder class: its static initializer, and with it the RefClass binding, runs only when
     * getOppoFreezeState first reads oppoFreezeState.
     */
    private static class FreezeState {
        // Bound by field name to ApplicationInfo through RefClass
        private static RefInt oppoFreezeState;

        static {
            RefClass.load(FreezeState.class, ApplicationInfo.class);
        }
    }

    public static Object getBaseCodePath(ApplicationInfo info) {
        return ApplicationInfoWrapper.getBaseCodePath(info);
    }

    public static Object getOppoFreezeState(ApplicationInfo info) {
        return FreezeState.oppoFreezeState.get(info);
    }

    public static Object getColorFreezeState(ApplicationInfo info) {
        return ApplicationInfoWrapper.getColorFreezeState(info);
    }
}
