package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Icons of installed apps and of APK files. A package or file without an icon gives null (or the
 * given default), never an exception.
 */
public class AppIcons {

    /**
     * The icon of the APK at apkPath; the drawable defaultIconRes when the archive has none.
     */
    public static Drawable getApkIcon(Context context, String apkPath, int defaultIconRes) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info != null && info.applicationInfo != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // The archive's resources are found through its own path.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            return appInfo.loadIcon(pm);
        }
        return context.getDrawable(defaultIconRes);
    }

    public static Drawable getIcon(String packageName, PackageManager pm) {
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The app's icon drawn at size x size pixels.
     */
    public static Drawable getAppIcon(Context context, String packageName, int size) {
        Drawable icon = getIcon(packageName, context.getPackageManager());
        if (icon == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, size, size);
        icon.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        return getIcon(packageName, context.getPackageManager());
    }

    /**
     * The app's icon as a size x size bitmap (its own size when size is 0), from packageInfo when
     * given; null when the app has no icon.
     */
    public static Bitmap getAppIconBitmap(Context context, String packageName, int size, PackageInfo packageInfo) {
        PackageManager pm = context.getPackageManager();
        Drawable icon = packageInfo != null && packageInfo.applicationInfo != null
                ? packageInfo.applicationInfo.loadIcon(pm) : getIcon(packageName, pm);
        if (icon == null) {
            return null;
        }
        int width = size > 0 ? size : Math.max(icon.getIntrinsicWidth(), 1);
        int height = size > 0 ? size : Math.max(icon.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, width, height);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }
}
