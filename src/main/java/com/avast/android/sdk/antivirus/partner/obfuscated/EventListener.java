package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.burger.internal.scheduling.DeviceInfoWorker;
import com.avast.android.burger.internal.scheduling.HeartBeatWorker;
import com.avast.android.burger.internal.scheduling.UploadWorker;

/**
 * The analytics (Burger) component: it hands its objects the shared settings.
 */
public interface EventListener {

    /**
     * Gives a new event builder the current analytics config.
     */
    void initBuilder(AnalyticsEvent.Builder builder);

    /**
     * Hands the heartbeat worker the analytics config, the throttle store and the event channel.
     */
    void inject(HeartBeatWorker worker);

    /**
     * Hands the upload worker its WorkManager, the uploader, the throttle store, the config and the
     * event channel.
     */
    void inject(UploadWorker worker);

    /**
     * Hands the client its core, the throttle store and the config holder.
     */
    void setValidator(BurgerClient client);

    /**
     * Hands the device-info worker the throttle store and the event channel.
     */
    void register(DeviceInfoWorker worker);
}
