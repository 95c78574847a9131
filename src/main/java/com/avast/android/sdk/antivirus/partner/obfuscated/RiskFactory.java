package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.oplus.cloud.cloudscan.proto.ApiProto;

/**
 * The local risks that the cloud request carries beside an app: no launcher entry, or native
 * libraries only for other ABIs.
 */
public final class RiskFactory {
    private RiskFactory() {
    }

    public static ApiProto.Risk noLauncherRisk(Context context) {
        return ApiProto.Risk.newBuilder().setName("NO_LAUNCHER").setDescription("no launcher activity").build();
    }

    public static ApiProto.Risk nativeLibRisk(Context context) {
        return ApiProto.Risk.newBuilder().setName("NATIVE_LIB").setDescription("native libraries only for other ABIs").build();
    }

    /** The local risks of an installed app. */
    public static ApiProto.ApkResult buildThirdPartyResult(Context context, ApplicationInfo applicationInfo) {
        ApiProto.ApkResult.Builder builder = ApiProto.ApkResult.newBuilder();
        if (context.getPackageManager().getLaunchIntentForPackage(applicationInfo.packageName) == null) {
            builder.addRisks(noLauncherRisk(context));
        }
        if (applicationInfo.sourceDir != null && ApkUtils.hasOnlyCompatibleNativeLibs(new java.io.File(applicationInfo.sourceDir))) {
            builder.addRisks(nativeLibRisk(context));
        }
        return builder.build();
    }
}
