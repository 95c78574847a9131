// Stands in for the OS's com.oplus.util.OplusCommonConfig: a device without the common config service holds no config.
package com.oplus.util;

import android.os.Bundle;

public class OplusCommonConfig {
    private static final OplusCommonConfig INSTANCE = new OplusCommonConfig();

    public static OplusCommonConfig getInstance() {
        return INSTANCE;
    }

    /** The config stored under the name for the user, or null when there is none. */
    public Bundle getConfigInfoAsUser(String name, int type, int userId) {
        return null;
    }
}
