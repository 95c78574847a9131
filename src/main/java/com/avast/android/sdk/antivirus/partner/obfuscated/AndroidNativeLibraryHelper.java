/*
 * Supplies NativeLoader with the Android-specific steps: converting between library names and
 * lib*.so file names, listing the device's ABIs, and loading libraries by absolute path or by
 * name.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.annotation.SuppressLint;
import android.os.Build;

final class AndroidNativeLibraryHelper
        extends Object
        implements NativeLoader.NativeLoaderCallbacks {
    @Override  // com.avast.android.sdk.antivirus.partner.obfuscated.NativeLoader$NativeLoaderCallbacks
    public String getLibraryBaseName(String libraryFileName) {
        // Drops three characters from each end, e.g. "libfoo.so" becomes "foo"; a name shorter
        // than six characters throws StringIndexOutOfBoundsException.
        return libraryFileName.substring(3, libraryFileName.length() - 3);
    }

    @Override  // com.avast.android.sdk.antivirus.partner.obfuscated.NativeLoader$NativeLoaderCallbacks
    public String getLibraryFileName(String libraryName) {
        // Full file names pass through; otherwise mapLibraryName adds the platform prefix and
        // suffix, e.g. "foo" becomes "libfoo.so" on Android.
        if(libraryName.startsWith("lib") && libraryName.endsWith(".so")) {
            return libraryName;
        }

        return System.mapLibraryName(libraryName);
    }

    @Override  // com.avast.android.sdk.antivirus.partner.obfuscated.NativeLoader$NativeLoaderCallbacks
    public String[] getSupportedAbis() {
        // Prefers SUPPORTED_ABIS and falls back to the older CPU_ABI, adding CPU_ABI2 only when it
        // is non-empty.
        String[] abis = Build.SUPPORTED_ABIS;
        if(abis.length > 0) {
            return abis;
        }

        String secondaryAbi = Build.CPU_ABI2;
        if(!StringUtils2.isNullOrEmpty(secondaryAbi)) {
            return new String[]{Build.CPU_ABI, secondaryAbi};
        }

        return new String[]{Build.CPU_ABI};
    }

    @Override  // com.avast.android.sdk.antivirus.partner.obfuscated.NativeLoader$NativeLoaderCallbacks
    @SuppressLint(value = {"UnsafeDynamicallyLoadedCode"})
    public void loadAbsolutePath(String absPath) {
        // System.load needs a full path, while loadLibrary below looks up a bare name in the app's
        // library directories.
        System.load(absPath);
    }

    @Override  // com.avast.android.sdk.antivirus.partner.obfuscated.NativeLoader$NativeLoaderCallbacks
    public void loadLibrary(String libName) {
        System.loadLibrary(libName);
    }
}
