// Stands in for the OS's android.app.OplusActivityManager: foreground apps and clearing app data, answered by ActivityManager and PackageManager.
package android.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import com.oplus.app.OplusAppInfo;
import java.util.ArrayList;
import java.util.List;

public class OplusActivityManager {

    public interface IPackageDataObserver {
        void onRemoveCompleted(String packageName, boolean succeeded);
    }

    private final Context context = ActivityThread.currentApplication();

    /** The top activity of each running task, or else each foreground process's packages. */
    public List<OplusAppInfo> getAllTopAppInfos() throws RemoteException {
        ActivityManager am = context.getSystemService(ActivityManager.class);
        PackageManager pm = context.getPackageManager();
        List<OplusAppInfo> result = new ArrayList<>();
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.topActivity != null) {
                    add(result, pm, task.topActivity.getPackageName(), task.topActivity);
                }
            }
        }
        if (result.isEmpty()) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && process.pkgList != null) {
                        for (String pkg : process.pkgList) {
                            add(result, pm, pkg, null);
                        }
                    }
                }
            }
        }
        return result;
    }

    private static void add(List<OplusAppInfo> result, PackageManager pm, String pkg, ComponentName top) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            result.add(new OplusAppInfo(info, top));
        } catch (PackageManager.NameNotFoundException ignored) {
            // a package that is gone has no foreground entry
        }
    }

    /** Clears the package's data for the user; the observer hears the outcome. */
    public boolean clearApplicationUserData(String packageName, boolean keepState,
            IPackageDataObserver observer, int userId) throws RemoteException {
        context.getPackageManager().clearApplicationUserData(packageName,
                new android.content.pm.IPackageDataObserver.Stub() {
                    @Override
                    public void onRemoveCompleted(String name, boolean succeeded) {
                        if (observer != null) {
                            observer.onRemoveCompleted(name, succeeded);
                        }
                    }
                });
        return true;
    }
}
