package com.brarilia.mavapi;

import android.content.Context;
import android.util.Log;

import com.brarilia.mavapi.utils.AssetExtractionManager;
import com.brarilia.mavapi.utils.FileUtils;
import com.getkeepsafe.relinker.ReLinker;

import java.io.File;
import java.io.IOException;

/**
 * Static entry point. isInitialized reports true only after initialize has completed every step.
 */
public class Mavapi {
    private final static String TAG = Mavapi.class.getSimpleName();
    private static boolean initialized = false;
    private static MavapiConfig config;

    /**
     * Returns the configuration of the Mavapi.
     *
     * @return the {@link MavapiConfig}.
     */
    public static MavapiConfig getConfig() {
        return config;
    }

    /**
     * Initializes the Mavapi (AntiVirusEngine).
     *
     * @param context the {@link Context} used to access application assets.
     * @param config  the {@link MavapiConfig} used to specify the paths needed for updating and scanning.
     * @return {@code true} if the engines has been properly initialized; {@code false} otherwise.
     * @see #getConfig().
     */
    public static synchronized boolean initialize(Context context, MavapiConfig config) {

        // Check parameters
        if (context == null || config == null) {
            Log.e(TAG, "Null parameter was give");
            return false;
        }

        // The config is stored before any step can fail, so getConfig returns it even when
        // initialize returns false.
        Mavapi.config = config;

        // The steps run in this order: temp folder, native library, then assets. The first failure
        // returns false and leaves initialized unchanged.
        try {
            // Create the temporary folder
            if (!FileUtils.prepareDir(config.getTempPath())) {
                Log.e(TAG, "Failed to create temporary folder " + config.getTempPath());
                return false;
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to prepare directory structure");
            Log.e(TAG, e.toString());
            return false;
        }

        try {
            Mavapi.loadNativeLibs(context);
        } catch (Exception e) {
            Log.w(TAG, "Failed to load libantivirus.so");
            Log.e(TAG, e.toString());
            return false;
        }

        try {
            // Install files
            File instDir = new File(config.getInstallPath());
            // An absolute path is passed, so a relative install path resolves against the process
            // working directory.
            String absInstallPath = instDir.getAbsolutePath();
            // Extract the "antivirus" asset files into the install directory
            AssetExtractionManager.extract(context.getAssets(),
                    "antivirus",
                    absInstallPath,
                    context.getSharedPreferences("mavapi_pref", Context.MODE_PRIVATE));
        } catch (IOException e) {
            Log.w(TAG, "Failed to extract assets files", e);
            return false;
        }

        // This is set only after every step succeeds and is never reset to false.
        initialized = true;
        return true;
    }

    static boolean isInitialized() {
        return initialized;
    }

    /**
     * Exceptions from loading are logged here and passed on to the caller.
     */
    synchronized static void loadNativeLibs(Context context) {
        try {
            ReLinker.log(new ReLinker.Logger() {
                @Override
                public void log(String s) {
                    Log.i(TAG, s);
                }
            }).loadLibrary(context, "antivirus");
        } catch (Exception e) {
            Log.e(TAG, "Unable to load native av lib", e);
            throw e;
        }
    }
}
