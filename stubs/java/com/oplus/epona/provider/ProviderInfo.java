// Stands in for the maker's IPC library's com.oplus.epona.provider.ProviderInfo: the component that serves an action.
package com.oplus.epona.provider;

public class ProviderInfo {
    private final String componentName;

    public ProviderInfo(String componentName) {
        this.componentName = componentName;
    }

    public String getComponentName() {
        return componentName;
    }
}
