// Stands in for the OS's android.os.customize.OplusCustomizePackageManager: the packages a device policy forbids uninstalling, from DevicePolicyManager.
package android.os.customize;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import java.util.ArrayList;
import java.util.List;

public class OplusCustomizePackageManager {
    private final Context context;

    private OplusCustomizePackageManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static OplusCustomizePackageManager getInstance(Context context) {
        return new OplusCustomizePackageManager(context);
    }

    public List<String> getDisallowUninstallPackageList() {
        List<String> result = new ArrayList<>();
        DevicePolicyManager dpm = context.getSystemService(DevicePolicyManager.class);
        if (dpm == null) {
            return result;
        }
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (dpm.isUninstallBlocked(null, info.packageName)) {
                result.add(info.packageName);
            }
        }
        return result;
    }
}
