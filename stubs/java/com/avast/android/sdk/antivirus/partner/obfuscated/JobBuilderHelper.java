// Stands in for the maker's compat library's job-info builder wrapper: the OS's battery-idle requirement and the persisted flag on a JobInfo.Builder.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.job.JobInfo;

public final class JobBuilderHelper {
    private JobBuilderHelper() {
    }

    /** The OS's own battery-idle requirement; plain Android has none, so the builder is left as it is. */
    public static void setRequiresBatteryIdle(JobInfo.Builder builder, boolean requiresBatteryIdle, int flags) {
    }

    public static void setPersisted(JobInfo.Builder builder, boolean persisted) {
        builder.setPersisted(persisted);
    }
}
