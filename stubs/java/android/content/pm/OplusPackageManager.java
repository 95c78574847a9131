// Stands in for the OS's android.content.pm.OplusPackageManager: per-user package calls answered by PackageManager.
package android.content.pm;

import android.content.Context;

public class OplusPackageManager {

    public interface IPackageDeleteObserver {
        void packageDeleted(String packageName, int returnCode);
    }

    public interface IPackageDataObserver {
        void onRemoveCompleted(String packageName, boolean succeeded);
    }

    private final PackageManager packageManager;

    public OplusPackageManager(Context context) {
        packageManager = context.getPackageManager();
    }

    public static OplusPackageManager getOplusPackageManager(Context context) {
        return new OplusPackageManager(context);
    }

    public PackageInfo getPackageInfoAsUser(String packageName, int flags, int userId)
            throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfoAsUser(packageName, flags, userId);
    }

    public void deletePackage(String packageName, IPackageDeleteObserver observer, int flags) {
        packageManager.deletePackage(packageName, new android.content.pm.IPackageDeleteObserver.Stub() {
            @Override
            public void packageDeleted(String name, int returnCode) {
                if (observer != null) {
                    observer.packageDeleted(name, returnCode);
                }
            }
        }, flags);
    }

    public void deleteApplicationCacheFilesAsUser(String packageName, int userId, IPackageDataObserver observer) {
        packageManager.deleteApplicationCacheFilesAsUser(packageName, userId,
                new android.content.pm.IPackageDataObserver.Stub() {
                    @Override
                    public void onRemoveCompleted(String name, boolean succeeded) {
                        if (observer != null) {
                            observer.onRemoveCompleted(name, succeeded);
                        }
                    }
                });
    }
}
