// Stands in for the maker's in-device IPC library's (Epona) default component repository: it knows the components registered in it.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.HashMap;
import java.util.Map;

public class DefaultConfigLoader implements ConfigLoader {
    private final Map<String, ComponentRequestHandler> handlers = new HashMap<>();
    private final Map<String, EventConfig> configs = new HashMap<>();

    /** The handler registered for the component, or null when none is. */
    @Override
    public ComponentRequestHandler getRemoteConfig(String componentName) {
        return handlers.get(componentName);
    }

    @Override
    public EventConfig getEventConfig(String componentName) {
        return configs.get(componentName);
    }
}
