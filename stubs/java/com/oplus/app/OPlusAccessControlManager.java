// Stands in for the OS's com.oplus.app.OPlusAccessControlManager: a device without app lock or app hiding has no encrypted or hidden apps.
package com.oplus.app;

import java.util.HashMap;
import java.util.Map;

public class OPlusAccessControlManager {
    public static final int USER_CURRENT = android.os.UserHandle.USER_CURRENT;

    private static final OPlusAccessControlManager INSTANCE = new OPlusAccessControlManager();

    public static OPlusAccessControlManager getInstance() {
        return INSTANCE;
    }

    public boolean isEncryptedPackage(String packageName, int userId) {
        return false;
    }

    /** Package name to state for the given type ("type_hide", "type_encrypt"). */
    public Map<String, Integer> getAccessControlAppsInfo(String type, int userId) {
        return new HashMap<>();
    }
}
