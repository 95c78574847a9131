/*
 * Loads icons for cleanup-list entries into image views and caches up to 40 drawables in memory,
 * keyed by each entry's toString. On a hit, showIcon sets the cached drawable at once. On a miss,
 * it resolves the icon on RxJava's single background thread, then caches it and sets it on the
 * view on the main thread. Entries whose package name contains "_multi" get a multi-app icon; the
 * rest go through loadIcon, which picks a source by category and falls back to the platform's
 * default activity icon. clearCache empties the cache.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo;
import com.oplus.phonemanager.common.BaseApplication;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ClearIconLoader {

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final ClearIconLoader instance = new ClearIconLoader();

    /**
     * With the default sizeOf, each entry counts as one, so at most 40 icons are held before the
     * least recently used is evicted.
     */
    private LruCache<String, Drawable> iconCache = new LruCache<>(40);

    private ClearIconLoader() {

    }

    public static ClearIconLoader getInstance() {
        return instance;
    }

    public void clearCache() {
        PhoneManagerLog.debug("ClearIconLoader", "reset cache data");
        iconCache.evictAll();
    }

    public void showIcon(final ImageView iv, final SdkTrashInfo item, final int category) {
        // The key is item.toString(), so items with equal strings share one cached icon.
        Drawable cachedDrawable = iconCache.get(item.toString());
        if (cachedDrawable != null) {
            iv.setImageDrawable(cachedDrawable);
        } else {
            // Schedulers.single() runs the icon loads one after another on one thread; results are
            // observed on the main thread because the view is touched there.
            Single.just(item)
                    .map(new Function<SdkTrashInfo, Drawable>() {
                        @Override
                        public Drawable apply(SdkTrashInfo trashInfo) throws Throwable {
                            String lPkg = item.mPackageName;
                            String multi = "_multi";
                            // For "pkg.name_multi", the last six characters are cut, giving
                            // "pkg.name" for the multi-app icon lookup.
                            if (lPkg != null && lPkg.contains(multi)) {
                                // 多开应用的logo信息
                                Drawable multiIc = PackageLabels.getMultiAppIcon(lPkg.substring(
                                    0, lPkg.length() - multi.length()));
                                return multiIc;
                            }
                            return loadIcon(trashInfo, category);
                        }
                    })
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Drawable>() {
                        @Override
                        public void accept(Drawable drawable) throws Throwable {
                            // A null drawable leaves the view unchanged and puts nothing in the
                            // cache.
                            if (drawable != null) {
                                iconCache.put(item.toString(), drawable);
                                iv.setImageDrawable(drawable);
                            }
                        }
                    });
        }
    }

    private Drawable loadIcon(SdkTrashInfo item, int category) {
        Context context = BaseApplication.Companion.getAppContext();
        Drawable drawable = null;
        // The category selects the source. 0 gives a file-type icon from the path's name, 1 the
        // installed app's icon, 2 an APK icon using the id stored in the bundle, and 3 an APK icon
        // using the id parsed from the archive. Any other value goes straight to the fallback.
        switch (category) {
            case 0:
                if (!TextUtils.isEmpty(item.mPath)) {
                    drawable = FileIcons.getIcon(context,
                        FileIcons.FileTypes.getTypeForFileName(item.mPath));
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(item.mPackageName)) {
                    drawable = TrashClearUtils.getAppIcon(context, item.mPackageName,
                        R.dimen.app_icon_size);
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(item.mPath)) {
                    // Stays 0 when there is no bundle; it is passed to loadApkIcon unchanged.
                    int iconId = 0;
                    if (item.mBundle != null) {
                        iconId =
                            item.mBundle.getInt("TrashInfo_apk_icon");
                    }
                    drawable = TrashClearUtils
                        .loadApkIcon(context, iconId, item.mPath);
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(item.mPath)) {
                    try {
                        // Parses the archive on disk; a null result or missing applicationInfo
                        // leaves drawable null.
                        PackageInfo packageInfo = context.getPackageManager()
                            .getPackageArchiveInfo(item.mPath, PackageManager.GET_PERMISSIONS);
                        if (packageInfo != null && packageInfo.applicationInfo != null) {
                            drawable = TrashClearUtils.loadApkIcon(context,
                                packageInfo.applicationInfo.icon, item.mPath);
                        }
                    } catch (Exception throwable) {
                        PhoneManagerLog.error("ClearIconLoader",
                            "SetIconAsyncTask() Throwable: " + throwable);
                    }
                }
                break;
        }
        // Fallback for every miss, including unknown categories, empty paths or package names, and
        // failed archive parsing.
        if (drawable == null) {
            try {
                drawable = context.getPackageManager().getDefaultActivityIcon();
            } catch (Exception e) {
                PhoneManagerLog.error("ClearIconLoader", "get default icon error " + e);
            }
        }
        // Still null if the default icon lookup threw; showIcon then skips caching and display.
        return drawable;
    }

}
