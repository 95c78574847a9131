// Stands in for the OS's com.oplus.osense.OsenseResEventClient: a device without the scene-action service acts on no request.
package com.oplus.osense;

import android.os.Bundle;

public class OsenseResEventClient {
    private static final OsenseResEventClient INSTANCE = new OsenseResEventClient();

    public static OsenseResEventClient getInstance() {
        return INSTANCE;
    }

    public void requestSceneAction(Bundle params) {
    }
}
