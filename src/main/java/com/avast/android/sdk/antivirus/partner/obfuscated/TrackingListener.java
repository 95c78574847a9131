package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Map;

/**
 * Single callback for reported events, each with a component and a parameter map.
 */
public interface TrackingListener {

    /**
     * Reports an event.
     *
     * @param eventName   Name of the event.
     * @param eventParams Event parameters in map.
     */
    void onEvent(String eventName, String component, Map<String, String> eventParams);

}
