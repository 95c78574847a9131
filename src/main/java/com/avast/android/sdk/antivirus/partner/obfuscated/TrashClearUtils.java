/*
 * Static helpers that resolve app names, labels and icons from installed packages or from APK
 * files on disk, and scale icons to a square size. They also format sizes and times through
 * SizeFormatter, tell whether an app counts as unused, and check whether the gallery recycle bin
 * can be cleaned. The unused-app check shares a static package-to-days map that is loaded lazily
 * and reloaded on the next call after resetCache sets cacheStale. Most lookups catch their errors,
 * log them and return null, an empty string or a fallback instead of throwing.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.oplus.os.OplusBuild;
import com.oplus.phonemanager.clear.utils.RecyclerUtilsKt;
import com.oplus.phonemanager.common.R;
import com.oplus.phonemanager.library.cleansdk_op.utils.AppNoUseHelper;

import java.lang.reflect.Method;
import java.util.Map;

public class TrashClearUtils {

    public static final Integer IMAGE_TYPE = 1;
    public static final Integer VIDEO_TYPE = 3;
    public static final Uri GALLERY_URI = Uri.parse("content://com.open.gallery.smart.provider");
    /**
     * The column order is fixed, so a cursor over it has media_type at index 0 and duration at
     * index 5.
     */
    public static final String[] GALLERY_PROJECTION = {
            "media_type",
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.TITLE,
            "duration"};

    /**
     * Maps a package name to its day count from AppNoUseHelper; stays null until the first
     * isAppUnused call.
     */
    private static Map<String, Integer> appNoUseDays = null;

    /**
     * Starts as true so the first isAppUnused call loads the map.
     */
    private static boolean cacheStale = true;

    public static String formatFileSize(Context context, long size) {
        return SizeFormatter.formatSize(context, size);
    }

    /**
     * Creates an AssetManager and calls its addAssetPath through reflection to read the APK's
     * assets. It uses this app's display metrics and configuration, so qualified resources resolve
     * as they would for the app. Any Throwable is logged and yields null.
     */
    public static Resources loadApkResources(Context context, String apkPath) {
        Resources apkRes = null;
        try {
            Class<?> pAssetManagerClass = Class.forName("android.content.res.AssetManager");
            Object oAssetManager = pAssetManagerClass.getDeclaredConstructor().newInstance();
            Method mAddAssetPath = pAssetManagerClass.getMethod("addAssetPath", new Class[]{String.class});
            mAddAssetPath.invoke(oAssetManager, new Object[]{apkPath});
            Resources res = context.getResources();
            apkRes = new Resources((AssetManager)oAssetManager, res.getDisplayMetrics(), res.getConfiguration());
        } catch (Throwable e) {
            PhoneManagerLog.error("TrashClearUtils", "Class.forName(\"android.content.res.AssetManager\") error", e);
        }
        return apkRes;
    }

    public static final String getAppName(String pkgName, PackageManager pm) {
        // On failure the name stays the package name; only a null pkgName ends as "".
        String appName = pkgName;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (appInfo != null) {
                appName = appInfo.loadLabel(pm).toString();
            }
        } catch (Throwable e) {
            PhoneManagerLog.warn("TrashClearUtils", "getAppName"
                            + StringUtils.sanitize(e.toString()));
        }
        return appName == null ? "" : appName;
    }

    public static String getAppLabel(Context context, String apkPackageName) {
        PackageManager pm = context.getPackageManager();
        String lable = "";
        try {
            // Only NameNotFoundException is caught, and it gives "". Unlike getAppName, there is
            // no package-name fallback, and other exceptions propagate.
            ApplicationInfo info = pm.getApplicationInfo(apkPackageName, 0);
            lable = info.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            PhoneManagerLog.error("TrashClearUtils", "exception : " + StringUtils.sanitize(e.toString()) );
        }
        return lable;
    }

    public static Drawable loadApkIcon(Context context, int icon, String apkPath) {
        Drawable iconDraw = null;
        // An icon of 0 means the caller has no icon id, so it is read from the archive's own
        // manifest; if it is still 0, there is nothing to load.
        if (icon == 0) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath,
                        PackageManager.GET_PERMISSIONS);
                if (packageInfo != null && packageInfo.applicationInfo != null) {
                    icon = packageInfo.applicationInfo.icon;
                }
            } catch (Throwable e) {
                PhoneManagerLog.error("TrashClearUtils", "loadApkIcon() error: "
                                + StringUtils.maskPath(apkPath));
            }
            if(icon == 0) {
                return null;
            }
        }
        // The id is resolved in the APK's own Resources, because it belongs to that archive's
        // resource table, not this app's.
        Resources apkRes = loadApkResources(context, apkPath);
        if(apkRes != null) {
            try {
                iconDraw = apkRes.getDrawable(icon);
            } catch (Throwable e) {
                PhoneManagerLog.error("TrashClearUtils", "getDrawable error"
                        + StringUtils.sanitize(e.toString()));
            }
        }
        return iconDraw;
    }

    public static Drawable getAppIcon(Context context, String pkgName, int defaultIconOval) {
        // defaultIconOval is a dimension resource id: 40dp at density 3 gives 120, and the icon
        // becomes 120x120 px. This lookup sits outside the try, so a bad id throws to the caller.
        int iconOval = context.getResources().getDimensionPixelSize(defaultIconOval);
        Drawable icon = null;
        try {
            if (pkgName != null) {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
                icon = appInfo.loadIcon(pm);
                icon = scaleDrawable(context, icon, iconOval);
            } else {
                // The placeholder for a null package is returned unscaled.
                icon = context.getResources().getDrawable(R.drawable.clear_unknown_icon,context.getTheme());
            }
        } catch (Exception e) {
            PhoneManagerLog.warn("TrashClearUtils", "getApplicationIcon() Exception packageName: "
                    + StringUtils.mask(pkgName));
            icon = null;
        }
        return icon;
    }

    private static Drawable scaleDrawable(Context context, Drawable raw, int size) {
        // A drawable without an intrinsic size reports -1 here, and createBitmap then throws;
        // getAppIcon turns that into null.
        int width = raw.getIntrinsicWidth();
        int height = raw.getIntrinsicHeight();
        Drawable drawable = raw;
        // Opaque drawables use RGB_565 at 2 bytes per pixel; others need ARGB_8888 at 4 bytes to
        // keep alpha.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        // Scaled to size by size with filtering, so a non-square icon loses its aspect ratio.
        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        drawable = new BitmapDrawable(context.getResources(), bitmap);
        return drawable;
    }

    public static String formatTime(Context context, long day) {
        return SizeFormatter.formatTime(context, day);
    }

    public static boolean isAppUnused(Context context, String packageName) {
        // The map is loaded with whichever context arrives first after a reset.
        if (appNoUseDays == null || cacheStale) {
            cacheStale = false;
            appNoUseDays = AppNoUseHelper.getAppsNoUseDaysMap(context);
        }
        // 去掉分身应用的 "_multi" 后缀
        if (packageName.endsWith("_multi")) {
            // Cuts the 6 characters of "_multi", so "a.b_multi" becomes "a.b" and a clone uses its
            // original's entry.
            packageName = packageName.substring(0, packageName.length() - 6);
        }

        Integer day = appNoUseDays.get(packageName);
        // True only for an entry equal to 0; packages absent from the map give false.
        return day != null && day == 0;
    }

    public static boolean canCleanRecycler(Context context) {
        return isRecyclerAvailable(context) && RecyclerUtilsKt.isGalleryRecycledEncrypted(context);
    }

    public static boolean isRecyclerAvailable(Context context) {
        // The OS version check runs first, so the gallery query is skipped on versions below 30.
        return OplusBuild.getOplusOSVERSION() >= 30
                && RecyclerUtilsKt.isGalleryRecycleBinAvailable(context);
    }

    public static void resetCache() {
        // Only flags the cache; the reload happens on the next isAppUnused call.
        cacheStale = true;
    }
}
