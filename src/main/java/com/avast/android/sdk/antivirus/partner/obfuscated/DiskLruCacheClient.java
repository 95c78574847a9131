/*
 * Opens one DiskLruCache in the constructor, either in a given directory or in a named folder
 * under the internal or external cache area, and keeps it for getCache and close. loadCaches and
 * releaseCaches work apart from that cache: they call loadCache or releaseCache by reflection on
 * the getInstance singletons of the given classes.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.disklrucache.DiskLruCache;

import com.oplus.phonemanager.library.cleansdk_op.utils.PackageUtilsKt;

import java.io.File;
import java.io.IOException;

/**
 * Opens a DiskLruCache, either in a given directory or in a named subdirectory of the app cache. If
 * opening fails with an IOException, the failure is logged and getCache() returns null.
 */
public class DiskLruCacheClient {

    private DiskLruCache cache;
    private boolean useExternalStorage;


    public DiskLruCacheClient(Context context, String sUniqueName, int maxSize, File fileDir, boolean useNewRule) {
        useExternalStorage = useNewRule;

        // A non-null fileDir wins and sUniqueName is then ignored. Only IOException is caught, so
        // a fileDir that is missing or not a directory throws IllegalArgumentException out of the
        // constructor.
        if (fileDir != null) {
            try {
                cache = createCacheInDirectory(context, fileDir, maxSize);
            } catch (IOException e) {
                PhoneManagerLog.debug("DiskLruCacheClient", "generateCache exception " + e);
            }
        } else {
            try {
                cache = createCacheInSubdir(context, sUniqueName, maxSize);
            } catch (IOException e) {
                PhoneManagerLog.debug("DiskLruCacheClient", "fileDir null, generateCache exception " + e);
            }
        }


    }

    private DiskLruCache createCacheInDirectory(Context context, File cacheDir, int maxSize) throws IOException {
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            throw new IllegalArgumentException(cacheDir + " is not a directory or does not exists. ");
        }
        // Using the app's version code as appVersion makes DiskLruCache drop entries written under
        // a different version code. The long code is cast to int, and the value 1 gives each entry
        // a single value.
        return DiskLruCache
                .open(cacheDir, (int) PackageUtilsKt.getVersionCode(context, context.getPackageName()), 1, maxSize);
    }

    private  DiskLruCache createCacheInSubdir(Context context, String sUniqueName, int maxSize) throws IOException {
        return DiskLruCache
                .open(getCacheDirectory(context, sUniqueName), (int) PackageUtilsKt.getVersionCode(context, context.getPackageName()), 1, maxSize);
    }


    public void releaseCaches(Class[] classes) {
        applyToClasses(classes, "releaseCache", null);
    }

    public void loadCaches(Class[] classes) {
        applyToClasses(classes, "loadCache", null);
    }

    // Calls the named method on the singleton returned by each class's getInstance()
    private void applyToClasses(Class[] classes, String sMethodName, String[] args) {
        // Each class is handled on its own, so one failure is logged and the remaining classes
        // still run.
        if ( classes == null || classes.length == 0) {
            PhoneManagerLog.debug("DiskLruCacheClient", "classed is null, disk cache loadDiskCache failed");
            return;
        }
        for(Class classN : classes ) {
            try {
                // getInstance is looked up as a declared no-argument method and invoked
                // statically. Its result must be a BaseResult, or the cast fails and is logged
                // like any other error.
                BaseResult instanceMethod = (BaseResult) classN.getDeclaredMethod("getInstance").invoke(null);
                classN.getDeclaredMethod(sMethodName).invoke(instanceMethod);
            }catch (Exception e) {
                PhoneManagerLog.debug("DiskLruCacheClient", "item " + classN.getSimpleName() + " method " + "apply" + " failed " + e );
            }
        }
    }

    public void close() {
        if ( cache != null && !cache.isClosed()) {
            try {
                cache.close();
            }catch (Exception e) {
                PhoneManagerLog.debug("DiskLruCacheClient", "close() error :" + e.toString());
            }
        }
    }

    public File getCacheDirectory(Context context, String uniqueName) {
        String cachePath;
        if(useExternalStorage) {
            // External storage is chosen when it is mounted, or when it is built in and not
            // removable, whatever its reported state.
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                cachePath = context.getExternalCacheDir().getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        // For example, uniqueName "thumbs" gives the folder thumbs inside the chosen cache root.
        // The folder is not created here.
        return new File(cachePath + File.separator + uniqueName);
    }

    public DiskLruCache getCache() {
        return cache;
    }
}
