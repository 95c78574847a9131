// Stand-in for the DCC SDK's service permission that an app grants the DCC service.
package com.oplus.dcc.internal.base.config;

public final class ServicePermission {
    private final String name;

    public ServicePermission(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
