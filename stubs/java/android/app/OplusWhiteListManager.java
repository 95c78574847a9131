// Stands in for the OS's android.app.OplusWhiteListManager: a device without stage protection keeps no protected packages.
package android.app;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class OplusWhiteListManager {

    public OplusWhiteListManager(Context context) {
    }

    public List<String> getStageProtectListFromPkg(String callerPackage, int type) {
        return new ArrayList<>();
    }

    public void addStageProtectInfo(String packageName, long timeoutMillis) {
    }

    public void removeStageProtectInfo(String packageName) {
    }
}
