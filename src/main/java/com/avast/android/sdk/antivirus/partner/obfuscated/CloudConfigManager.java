/*
 * Lazily builds one static CloudConfigCtrl, configured from ApiKeyProvider.environment, and hands
 * out a single CloudConfigManager whose methods read product version data and subscribe to area
 * host updates through it. getInstance must run before any instance method, because those methods
 * use cloudConfigCtrl directly and it is null until then.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.heytap.common.LogLevel;
import com.heytap.nearx.cloudconfig.AreaHostEntity;
import com.heytap.nearx.cloudconfig.AreaHostService;
import com.heytap.nearx.cloudconfig.CloudConfigCtrl;
import com.heytap.nearx.cloudconfig.DynamicAreaHost;
import com.heytap.nearx.cloudconfig.Env;
import com.heytap.nearx.cloudconfig.device.ApkBuildInfo;
import com.heytap.nearx.cloudconfig.observable.Scheduler;
import com.oplus.cloud.cloudscan.enums.EnvironmentType;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CloudConfigManager {
    /**
     * Shared by every caller; set by the first getInstance call and not replaced afterwards.
     */
    public static CloudConfigCtrl cloudConfigCtrl;
    /**
     * Verbose logging only when CloudScanLog.DEBUG is true; otherwise logging is off.
     */
    public static final LogLevel logLevel = CloudScanLog.DEBUG ? LogLevel.LEVEL_VERBOSE : LogLevel.LEVEL_NONE;

    public static CloudConfigManager getInstance(Context context) {
        // Only the first call builds the controller, with that call's context; later contexts are
        // not used.
        if (cloudConfigCtrl == null) {
            // The three builders differ only in product id and apiEnv: test uses Env.TEST,
            // pre-release pairs the test branch's product id with Env.RELEASE, and any other
            // environment, null included, gets the release product id.
            if (EnvironmentType.TEST.equals(ApiKeyProvider.environment)) {
                cloudConfigCtrl = new CloudConfigCtrl.Builder()
                        .setGatewayUpdate()
                        .setIntervalTime(3000)
                        .productId("<test-product-id>")
                        .apiEnv(Env.TEST)
                        .setBuildInfo(new ApkBuildInfo("", "", ""))
                        .logLevel(logLevel)
                        .areaHost(new DynamicAreaHost())
                        .build(context);
            } else if (EnvironmentType.PRE_RELEASE.equals(ApiKeyProvider.environment)) {
                cloudConfigCtrl = new CloudConfigCtrl.Builder()
                        .setGatewayUpdate()
                        .setIntervalTime(3000)
                        .productId("<test-product-id>")
                        .apiEnv(Env.RELEASE)
                        .setBuildInfo(new ApkBuildInfo("", "", ""))
                        .logLevel(logLevel)
                        .areaHost(new DynamicAreaHost())
                        .build(context);
            } else {
                cloudConfigCtrl = new CloudConfigCtrl.Builder()
                        .setGatewayUpdate()
                        .setIntervalTime(3000)
                        .productId("<release-product-id>")
                        .apiEnv(Env.RELEASE)
                        .setBuildInfo(new ApkBuildInfo("", "", ""))
                        .logLevel(logLevel)
                        .areaHost(new DynamicAreaHost())
                        .build(context);
            }
            // Applied after build to whichever controller was made.
            cloudConfigCtrl.setEnableRandomTimeRequest(true);
            cloudConfigCtrl.disableIntervalTime(true);
        }

        // The holder class is loaded on first access, so INSTANCE is created once and every call
        // returns that same object.
        return InstanceHolder.INSTANCE;
    }

    public static final class InstanceHolder {
        public static final CloudConfigManager INSTANCE = new CloudConfigManager();
    }


    public final String getProductVersion() {
        Pair<String, Integer> productVersion = cloudConfigCtrl.productVersion();
        // Joins the pair as first:second, e.g. ("app", 12) gives "app:12".
        return productVersion.getFirst() + ":" + productVersion.getSecond();
    }

    public final int getProductVersionCode() {
        Pair<String, Integer> productVersion = cloudConfigCtrl.productVersion();
        return productVersion.getSecond();
    }

    public final void subscribeAreaHost(Function1<AreaHostEntity, Unit> onSuccess, Function1<Throwable, Unit> onError) {
        // Only the test environment uses the "ActionScan" module name; both other branches use
        // "CloudScan". Callbacks are observed on the io scheduler, not on the calling thread.
        if (EnvironmentType.TEST.equals(ApiKeyProvider.environment)) {
            cloudConfigCtrl.create(AreaHostService.class, "ActionScan", 0).observeHost(OuidProvider.getRegionMark()).observeOn(Scheduler.io()).subscribe(onSuccess, onError);
        } else if (EnvironmentType.PRE_RELEASE.equals(ApiKeyProvider.environment)) {
            cloudConfigCtrl.create(AreaHostService.class, "CloudScan", 0).observeHost(OuidProvider.getRegionMark()).observeOn(Scheduler.io()).subscribe(onSuccess, onError);
        } else {
            cloudConfigCtrl.create(AreaHostService.class, "CloudScan", 0).observeHost(OuidProvider.getRegionMark()).observeOn(Scheduler.io()).subscribe(onSuccess, onError);
        }
    }


}
