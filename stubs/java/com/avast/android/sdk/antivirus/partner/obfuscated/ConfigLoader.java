// Stands in for the maker's in-device IPC library's (Epona) repository of the components that answer requests in this process.
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface ConfigLoader {
    ComponentRequestHandler getRemoteConfig(String componentName);

    EventConfig getEventConfig(String componentName);
}
