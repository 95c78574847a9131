package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.burger.internal.BurgerCore;

/**
 * Static setters for the fields of {@link ApiClient2}.
 */
public final class ConfigSetters {

    /**
     * Sets the burgerCore.
     *
     * @param client is the ApiClient2 object.
     * @param burgerCore is the BurgerCore object.
     */
    public static void setBurgerCore(final ApiClient2 client, final BurgerCore burgerCore) {
        // Plain assignment with no null check.
        client.burgerCore = burgerCore;
    }

    /**
     * Sets the configProvider.
     *
     * @param client is the ApiClient2 object.
     * @param settings is the ConfigProvider object.
     */
    public static void setSettings(final ApiClient2 client, final ConfigProvider settings) {
        // Note that this setter is named setSettings but sets configProvider.
        client.configProvider = settings;
    }

    /**
     * Sets the throttleStore.
     *
     * @param client is the ApiClient2 object.
     * @param handler is the ThrottleStore object.
     */
    public static void setHandler(final ApiClient2 client, final ThrottleStore handler) {
        // Note that this setter is named setHandler but sets throttleStore.
        client.throttleStore = handler;
    }
}
