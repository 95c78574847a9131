/*
 * Static helpers that query PackageManager about an installed package: its version name,
 * installer, launcher icons and labels, first signing certificate and native library folder. They
 * also check whether the app shows a launcher entry with a visible icon and a readable label.
 * hasVisibleIcon builds on getLauncherIcons and toBitmap, and hasLetterLabel builds on
 * getLauncherLabels. hasLabel, hasVisibleIcon and hasLetterLabel answer true when a lookup throws.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PackageUtils4 {
    /**
     * Returns a BitmapDrawable's own bitmap. Any other drawable is drawn onto a new ARGB_8888
     * bitmap at its intrinsic size, clamped to at least 1x1 because a drawable with no intrinsic
     * size reports -1.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static String getVersionName(Context context) {
        try {
            // If the info is null or the lookup fails, an empty string is returned.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String findInstallerPackageName(Context context, String packageName) {
        String installerPackageName;
        // With the permission, the originating package is preferred over
        // the installing one, and a lookup error yields null. Without it, the older
        // getInstallerPackageName is used.
        if (context.checkSelfPermission("android.permission.INSTALL_PACKAGES") == PackageManager.PERMISSION_GRANTED) {
            installerPackageName = null;
            try {
                InstallSourceInfo installSourceInfo = context.getPackageManager().getInstallSourceInfo(packageName);
                installerPackageName = installSourceInfo.getOriginatingPackageName();
                if (installerPackageName == null) {
                    return installSourceInfo.getInstallingPackageName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            installerPackageName = context.getPackageManager().getInstallerPackageName(packageName);
        }
        return installerPackageName;
    }

    /**
     * Returns one icon per launcher activity of the package, in query order, or an empty list when
     * there are none.
     */
    public static List<Drawable> getLauncherIcons(PackageManager packageManager, String packageName) {
        ArrayList icons = new ArrayList();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setPackage(packageName);
        Iterator<ResolveInfo> it = packageManager.queryIntentActivities(intent, 0).iterator();
        while (it.hasNext()) {
            icons.add(it.next().loadIcon(packageManager));
        }
        return icons;
    }

    /**
     * True when the native library path contains neither arm64 nor lib64, for example a path
     * ending in lib/arm; a null path gives false.
     */
    public static boolean isNot64BitLibrary(ApplicationInfo applicationInfo) {
        String nativeLibraryDir = applicationInfo.nativeLibraryDir;
        if (nativeLibraryDir == null) {
            return false;
        }
        return (nativeLibraryDir.contains("arm64") || nativeLibraryDir.contains("lib64")) ? false : true;
    }

    /**
     * Only exported launcher activities count; a null label becomes an empty string and any other
     * label is trimmed.
     */
    public static List<String> getLauncherLabels(PackageManager packageManager, String packageName) {
        ArrayList labels = new ArrayList();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setPackage(packageName);
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            if (resolveInfo.activityInfo.exported) {
                CharSequence label = resolveInfo.loadLabel(packageManager);
                labels.add(label != null ? label.toString().trim() : "");
            }
        }
        return labels;
    }

    public static byte[] getSignatureBytes(Context context, String packageName) {
        Signature[] apkContentsSigners;
        try {
            // Only the first current signer is returned. Null means there is no signer or the
            // lookup failed.
            SigningInfo signingInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
            if (signingInfo == null || (apkContentsSigners = signingInfo.getApkContentsSigners()) == null || apkContentsSigners.length <= 0) {
                return null;
            }
            Signature signature = apkContentsSigners[0];
            if (signature != null) {
                return signature.toByteArray();
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * False only when the application label is empty; a failed lookup gives true.
     */
    public static boolean hasLabel(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return !TextUtils.isEmpty(packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA).applicationInfo.loadLabel(packageManager).toString());
        } catch (Exception unused) {
            return true;
        }
    }

    public static boolean hasLaunchIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /**
     * False without a launch intent or without launcher icons. Only the first icon is checked:
     * true if a sampled pixel has non-zero alpha, and false if every sampled pixel is transparent
     * or the bitmap is null or recycled.
     */
    public static boolean hasVisibleIcon(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (context.getPackageManager().getLaunchIntentForPackage(packageName) == null) {
                return false;
            }
            List<Drawable> launcherIcons = getLauncherIcons(packageManager, packageName);
            if (launcherIcons.size() == 0) {
                return false;
            }
            Iterator<Drawable> it = launcherIcons.iterator();
            if (it.hasNext()) {
                Bitmap bitmap = toBitmap(it.next());
                if (bitmap != null && !bitmap.isRecycled()) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Sample every fourth pixel for a non-transparent one
                    for (int y = 0; y < height; y += 4) {
                        for (int x = 0; x < width; x += 4) {
                            // Shifting right by 24 keeps only the sign-extended alpha byte, so any
                            // non-zero alpha gives a non-zero result.
                            if (bitmap.getPixel(x, y) >> 24 != 0) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
            return true;
        } catch (Exception unused) {
            return true;
        }
    }

    /**
     * True as soon as one launcher label holds a character that is not whitespace, ISO control,
     * format or unassigned. Labels made only of such characters, or no labels at all, give false.
     */
    public static boolean hasLetterLabel(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            for (String label : getLauncherLabels(packageManager, packageName)) {
                if (label != null && !label.isEmpty() && (label = label.trim()) != null && !label.isEmpty()) {
                    for (int i = 0; i < label.length(); i++) {
                        char ch = label.charAt(i);
                        if (!Character.isWhitespace(ch) && !Character.isISOControl(ch)) {
                            int type = Character.getType(ch);
                            // Any other non-space, non-control character counts, including
                            // digits and symbols.
                            if (type != Character.FORMAT && type != Character.UNASSIGNED) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            // The error message is logged and the check is treated as passed.
            CloudScanLog.log(e.getMessage());
            return true;
        }
    }
}
