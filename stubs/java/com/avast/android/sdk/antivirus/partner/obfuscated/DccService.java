// Stand-in for the DCC SDK's client of the device's DCC service: no such service here, so it
// keeps the configuration it is given and answers nothing.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.dcc.internal.base.config.ServicePermission;

public final class DccService {
    private static final DccService INSTANCE = new DccService();
    private volatile DccManager.Config config;
    private volatile String serviceKey;

    private DccService() {
    }

    public static DccService getInstance() {
        return INSTANCE;
    }

    public void setConfig(DccManager.Config config) {
        this.config = config;
    }

    public void initService(String serviceKey, boolean enableRecommendation, boolean enableAdvertising,
            String packageName, ServicePermission[] grantPermissions) {
        this.serviceKey = serviceKey;
    }
}
