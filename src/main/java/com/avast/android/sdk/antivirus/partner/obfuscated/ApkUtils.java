/*
 * Reads APK files for the cloud scanner with the JDK zip API. It finds .apk files on shared
 * storage and pulls the raw AndroidManifest.xml entry out of an APK. From that entry it derives an
 * MD5 and a launcher check. It also compares an APK's native library folders with the device's
 * ABIs and looks up an installed package's version code. A failure to open or read a file becomes
 * null, false or -1 instead of an exception.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** What the cloud scanner reads from APK files. */
public final class ApkUtils {
    private ApkUtils() {
    }

    /** The APK files under the shared storage's download folder and its root. */
    public static List<File> findApkFiles() {
        List<File> result = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        // Depth 3 covers the root and three folder levels below it: root/a/b/c/x.apk is found, but
        // root/a/b/c/d/x.apk is not.
        collect(root, result, 3);
        return result;
    }

    private static void collect(File dir, List<File> result, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        // listFiles gives null for an unreadable folder or a plain file; such a branch is skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (depth > 0) collect(file, result, depth - 1);
            } else if (file.getName().toLowerCase().endsWith(".apk")) {
                result.add(file);
            }
        }
    }

    private static byte[] manifest(File file) {
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry entry = zip.getEntry("AndroidManifest.xml");
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The MD5 of the APK's AndroidManifest.xml entry, or null when it has none. */
    public static String getManifestMd5(File file) {
        byte[] bytes = manifest(file);
        // An APK keeps its manifest in compiled binary XML, so this hashes those stored bytes, not
        // source text.
        return bytes == null ? null : ListHashUtils.md5Bytes(bytes);
    }

    /** Whether the APK's manifest names the launcher category (in its UTF-16 or UTF-8 strings). */
    public static boolean hasMainLauncherFilter(String path) {
        byte[] bytes = manifest(new File(path));
        if (bytes == null) {
            return false;
        }
        String category = "android.intent.category.LAUNCHER";
        // The ISO-8859-1 decode maps each byte to one char, so it finds the ASCII category name
        // when the string pool holds it as UTF-8.
        return new String(bytes, StandardCharsets.UTF_16LE).contains(category)
                || new String(bytes, StandardCharsets.ISO_8859_1).contains(category);
    }

    /** Whether the APK holds native libraries, none of them for the device's ABIs. */
    public static boolean hasOnlyCompatibleNativeLibs(File file) {
        Set<String> abis = new HashSet<>();
        try (ZipFile zip = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // Entries look like lib/arm64-v8a/libfoo.so. Requiring the next slash past index 4
                // skips lib/x.so and lib//x.so and yields "arm64-v8a".
                if (name.startsWith("lib/") && name.endsWith(".so") && name.indexOf('/', 4) > 4) {
                    abis.add(name.substring(4, name.indexOf('/', 4)));
                }
            }
        } catch (Exception e) {
            return false;
        }
        // An APK with no native libraries gives false, as does an unreadable zip.
        if (abis.isEmpty()) {
            return false;
        }
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abis.contains(abi)) {
                // One shared ABI is enough: an APK with arm64-v8a and x86 libraries gives false on
                // an arm64-v8a device.
                return false;
            }
        }
        return true;
    }

    public static long getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.getLongVersionCode();
        } catch (Exception e) {
            // -1 covers a package that is not installed and any other lookup failure.
            return -1;
        }
    }
}
