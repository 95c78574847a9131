/*
 * Static file helpers: copying, sizing, dating, fingerprinting and duplicate grouping of files,
 * plus launching a viewer app. findDuplicateFiles buckets FileWrapper items by size and
 * fingerprints only buckets with two or more members through getFileMd5, which hashes samples from
 * readFileHeader and appends a type code from FileTypeHelper. openFile and playVideo check the
 * path, resolve a content Uri from MediaStoreHelper or fall back to FileProvider, and start a VIEW
 * intent whose MIME type follows the type code. When no activity is found, openFile retries once
 * through startActivityWithMimeType. getStorageSizes and getFileSizeByPath both sum sizes through
 * getFileSize.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.category.data.FileWrapper;
import com.oplus.phonemanager.common.feature.FeatureOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no state and every member is static. Most failures are logged through PhoneManagerLog and
 * turned into false, null, zero or an empty string instead of being thrown. The two date
 * formatters and getFileSizeByPath declare Exception instead.
 */
public class DuplicateFileFinder {

    /**
     * The target path is targetDir with the file name appended directly, so targetDir must end with a
     * separator: "/sdcard/out/" plus "a.jpg" gives "/sdcard/out/a.jpg". A missing source returns
     * false. An existing target is truncated and overwritten.
     */
    public static boolean copyFile(String sourcePath, String targetDir) {
        boolean copied = false;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Copies in 1024-byte chunks; read returns -1 at end of file, and the count <= 0 test
            // ends the loop on that value.
            byte[] buffer = new byte[1024];
            File file = new File(sourcePath);
            if (file.exists()) {
                File file2 = new File(targetDir);
                // The result of mkdirs is not checked; if the directory cannot be made, opening
                // the output stream throws and the method returns false.
                if (!file2.exists()) {
                    file2.mkdirs();
                }
                String targetPath = targetDir + file.getName();
                fileInputStream = new FileInputStream(sourcePath);
                fileOutputStream = new FileOutputStream(targetPath);
                while (true) {
                    int count = fileInputStream.read(buffer);
                    if (count <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, count);
                }
                // The copy counts as done even if the scan below fails.
                copied = true;
                // Passes the new copy's path to MediaScanUtils.scanFiles, using the application
                // context held by FeatureOption.
                MediaScanUtils.scanFiles(FeatureOption.getAppContextValue(), Arrays.asList(targetPath), false);
            }
        } catch (Exception e7) {
            PhoneManagerLog.error("FileUtils", "exception : " + e7);
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be closed.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e8) {
                    PhoneManagerLog.error("FileUtils", "exception : " + e8);
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e9) {
                    PhoneManagerLog.error("FileUtils", "exception : " + e9);
                }
            }
        }
        return copied;
    }

    /**
     * Returns a map from fingerprint to the files sharing it, keeping only lists of two or more.
     * Example: sizes 10, 10 and 20 give one bucket of two; only those two files are hashed, and if
     * their fingerprints match the result has one entry holding both, while the 20-byte file is
     * never read. Files whose fingerprint is null are left out. Every hashed wrapper gets its
     * fingerprint through setFileMd5, even one that turns out unique.
     */
    public static Map<String, List<FileWrapper>> findDuplicateFiles(List<FileWrapper> files) {
        List<FileWrapper> md5Group;
        List<FileWrapper> sizeGroup;
        HashMap<String, List<FileWrapper>> duplicates = new HashMap<>();
        HashMap<Long, List<FileWrapper>> filesBySize = new HashMap<>();
        // First pass buckets by getSize, so files that cannot match are never opened.
        for (FileWrapper fileWrapper : files) {
            Long size = fileWrapper.getSize();
            if (filesBySize.containsKey(size)) {
                sizeGroup = filesBySize.get(size);
            } else {
                sizeGroup = new ArrayList<>();
            }
            if (sizeGroup == null) {
                sizeGroup = new ArrayList<>();
            }
            sizeGroup.add(fileWrapper);
            filesBySize.put(size, sizeGroup);
        }
        for (Long groupSize : filesBySize.keySet()) {
            List<FileWrapper> sameSizeFiles = filesBySize.get(groupSize);
            // A bucket of one cannot hold a duplicate, so it is not hashed.
            if (sameSizeFiles != null && sameSizeFiles.size() > 1) {
                HashMap<String, List<FileWrapper>> filesByMd5 = new HashMap<>();
                for (FileWrapper fileWrapper2 : sameSizeFiles) {
                    // Equal keys mean equal sampled content and equal type code, not necessarily
                    // byte-identical files.
                    String fileMd5 = getFileMd5(fileWrapper2.getPath());
                    if (fileMd5 != null) {
                        if (filesByMd5.containsKey(fileMd5)) {
                            md5Group = filesByMd5.get(fileMd5);
                        } else {
                            md5Group = new ArrayList<>();
                        }
                        if (md5Group == null) {
                            md5Group = new ArrayList<>();
                        }
                        fileWrapper2.setFileMd5(fileMd5);
                        md5Group.add(fileWrapper2);
                        filesByMd5.put(fileMd5, md5Group);
                    }
                }
                // Only fingerprints shared by two or more files in this size bucket are copied
                // into the result.
                for (String md5 : filesByMd5.keySet()) {
                    List<FileWrapper> sameMd5Files = filesByMd5.get(md5);
                    if (sameMd5Files != null && sameMd5Files.size() > 1) {
                        duplicates.put(md5, sameMd5Files);
                    }
                }
            }
        }
        return duplicates;
    }

    /**
     * Returns the last-modified day as yyyy-MM-dd in the default time zone. The result is an empty
     * string when the path is null or empty, when the file does not exist, or when formatting
     * throws.
     */
    public static String getModifiedDate(String path) {
        String modifiedDate = "";
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    modifiedDate = formatDate(file.lastModified());
                }
            }
            return modifiedDate;
        } catch (Exception e) {
            PhoneManagerLog.error("FileUtils", "exception : " + e);
            return modifiedDate;
        }
    }

    // Fingerprint built from sampled file content, suffixed with the file type.
    @SuppressLint({"UnsafeHashAlgorithmDetector"})
    public static String getFileMd5(String path) {
        // Returns null for a directory or missing path, and when hashing fails. Otherwise MD5 runs
        // over the fixed 1024-byte buffer from readFileHeader, not over the raw file.
        File file = new File(path);
        if (file.isFile()) {
            String digestHex = null;
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(readFileHeader(file));
                // Signum 1 makes BigInteger treat the digest as positive; toString(16) drops
                // leading zeros, so the hex part can be shorter than 32 characters.
                digestHex = new BigInteger(1, messageDigest.digest()).toString(16);
            } catch (NoSuchAlgorithmException | IOException | IllegalArgumentException e) {
                PhoneManagerLog.error("FileUtils", "exception: " + e.getMessage());
            }
            if (digestHex == null) {
                return null;
            }
            // The decimal type code is appended right after the hex, so equal samples of different
            // types get different keys; e.g. hex "9f3a..." with type 4 yields "9f3a...4".
            int fileType = FileTypeHelper.getTypeCodeForPath(file.getAbsolutePath());
            StringBuilder sb = new StringBuilder();
            sb.append(digestHex);
            sb.append(fileType);
            return sb.toString();
        }
        return null;
    }

    /**
     * Sums sizes recursively: a directory gives the total of its children and a file named
     * .nomedia gives 0. A null or missing file gives 0, and so does a directory that is empty or
     * cannot be listed. An exception stops the walk at that node but keeps what was summed so far.
     */
    public static long getFileSize(File file) {
        long fileSize = 0;
        if (file != null && file.exists()) {
            try {
                if (file.isDirectory()) {
                    File[] children = file.listFiles();
                    if (children != null && children.length > 0) {
                        for (File child : children) {
                            fileSize += getFileSize(child);
                        }
                    }
                } else if (!TextUtils.equals(".nomedia", file.getName())) {
                    fileSize = file.length();
                }
            } catch (Exception e) {
                PhoneManagerLog.warn("FileUtils", "getFileSize ERROR e: " + e);
            }
        }
        return fileSize;
    }

    /**
     * Uses the US locale and the default time zone; e.g. 0 ms on a UTC device gives 01/01/1970
     * 00:00:00. A new formatter is built on each call, so no SimpleDateFormat is shared between
     * threads.
     */
    public static String formatDateTime(long timeMillis) throws Exception {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }

    /**
     * Same approach as formatDateTime but date only; e.g. 0 ms on a UTC device gives 1970-01-01.
     */
    public static String formatDate(long timeMillis) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMillis));
    }

    /**
     * Walks rootPath breadth-first, with pendingPaths as a FIFO queue instead of recursion. Files
     * of type code 4 add to imageSize and type 16 to videoSize, and every other type is ignored. A
     * missing root yields zeros.
     */
    public static FileSizeResult getStorageSizes(Context context, String rootPath) {
        LinkedList<String> pendingPaths = new LinkedList<>();
        pendingPaths.offer(rootPath);
        long imageSize = 0;
        long videoSize = 0;
        while (!pendingPaths.isEmpty()) {
            String path = pendingPaths.poll();
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    if (file.isDirectory()) {
                        File[] children = file.listFiles();
                        // listFiles returns null for a directory that cannot be read; such a
                        // directory is skipped and adds nothing.
                        if (children == null) {
                            continue;
                        } else {
                            for (File child : children) {
                                pendingPaths.offer(child.getAbsolutePath());
                            }
                        }
                    } else {
                        int fileType = FileTypeHelper.getTypeCodeForPath(path);
                        if (fileType == 4) {
                            // On a plain file getFileSize returns its length, or 0 for .nomedia.
                            imageSize += getFileSize(file);
                        } else if (fileType == 16) {
                            videoSize += getFileSize(file);
                        }
                    }
                }
            }
        }
        return new FileSizeResult(imageSize, videoSize);
    }

    /**
     * A null or empty path gives 0L; otherwise getFileSize's rules apply, so a missing path also
     * gives 0.
     */
    public static long getFileSizeByPath(String path) throws Exception {
        return !TextUtils.isEmpty(path) ? getFileSize(new File(path)) : 0L;
    }

    /**
     * silent suppresses every toast. openBookAsText picks text/plain over the book type for type 5. Returns true
     * only when an activity was started.
     */
    public static boolean openFile(Context context, String path, int defaultType, boolean openBookAsText, boolean silent) {
        Uri videoUri;
        // A directory is rejected first, then a missing file; each shows the no-app toast unless
        // silent is set.
        PhoneManagerLog.debug("FileUtils", "filePath = " + StringUtils.maskPath(path));
        File file = new File(path);
        PhoneManagerLog.debug("FileUtils", "file.isDirectory() = " + file.isDirectory());
        if (file.isDirectory()) {
            if (!silent) {
                Toast.makeText(context, context.getString(R.string.clear_wechat_no_open_app), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        PhoneManagerLog.debug("FileUtils", "file.exists() = " + file.exists());
        if (!file.exists()) {
            if (!silent) {
                Toast.makeText(context, context.getString(R.string.clear_wechat_no_open_app), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        // The same extension string is used again for the MimeTypeMap retry in
        // startActivityWithMimeType.
        String extension = FileTypeHelper.getExtension(path, true);
        int fileType = FileTypeHelper.getTypeCode("." + extension);
        // Type 1 from the extension lookup is replaced by the caller's defaultType.
        if (fileType == 1) {
            fileType = defaultType;
        }
        // MediaStoreHelper is asked for a content Uri first. A null result falls back to a
        // FileProvider Uri under the com.oplus.phonemanager.files authority, and getUriForFile
        // throws if that provider's configuration does not cover the path.
        Uri openUri = getOpenUri(context, path, fileType);
        if (openUri == null) {
            openUri = FileProvider.getUriForFile(context, "com.oplus.phonemanager.files", file);
        }
        PhoneManagerLog.debug("FileUtils", "type = " + fileType);
        Intent intent = new Intent();
        // Types 3, 512, 1024 and 524288 bypass the chain and open as text/plain in the else branch
        // below.
        if (fileType != 3 && fileType != 512 && fileType != 1024 && fileType != 524288) {
            if (fileType == 256) {
                intent.setAction("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(openUri, "text/html");
            } else if (fileType == 4) {
                intent.setAction("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("SingleItemOnly", true);
                intent.setDataAndType(openUri, "image/*");
            } else if (fileType == 8 || fileType == 67108864 || fileType == 134217728) {
                intent.setAction("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(openUri, "audio/*");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else if (fileType == 16) {
                intent.setAction("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(openUri, "video/*");
            } else if (fileType == 5) {
                intent.setAction("android.intent.action.VIEW");
                if (openBookAsText) {
                    intent.setDataAndType(openUri, "text/plain");
                } else {
                    intent.setDataAndType(openUri, "application/x-expandedbook");
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else if (fileType == 4096) {
                intent.setAction("android.intent.action.VIEW");
                // The vCard branch ignores openUri and builds a fresh FileProvider Uri, which is
                // also passed as a string STREAM extra.
                videoUri = FileProvider.getUriForFile(context, "com.oplus.phonemanager.files", new File(path));
                intent.setDataAndType(videoUri, "text/x-vcard");
                intent.putExtra("android.intent.extra.STREAM", videoUri.toString());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else if (fileType == 2048) {
                intent.setAction("android.intent.action.VIEW");
                // This branch and type 7 set only a MIME type and no data Uri, since setType
                // clears any data. They pass the raw path as a STREAM extra and grant no Uri
                // permission.
                intent.setType("text/comma-separated-values");
                intent.putExtra("android.intent.extra.STREAM", path);
            } else if (fileType == 7) {
                intent.setAction("android.intent.action.VIEW");
                intent.setType("text/x-vmsg");
                intent.putExtra("android.intent.extra.STREAM", path);
            } else if (fileType == 32768 || fileType == 1048576) {
                intent.setAction("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(openUri, "application/vnd.ms-word");
            } else if (fileType == 2097152 || fileType == 4194304) {
                intent.setAction("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(openUri, "application/vnd.ms-excel");
            } else if (fileType == 8388608 || fileType == 16777216) {
                intent.setAction("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(openUri, "application/vnd.ms-powerpoint");
            } else if (fileType == 33554432) {
                intent.setAction("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(openUri, "application/pdf");
            } else if (fileType == 32) {
                // Type 32 sends a vendor action with the path as an extra, and no MIME type or
                // Uri.
                intent.setAction("oppo.intent.action.OPPO_PREVIEW_THEME");
                intent.putExtra("oppo_preview_theme_path", path);
            } else {
                // Any type code without a mapping gives up here, before any activity is started.
                if (!silent) {
                    Toast.makeText(context, context.getString(R.string.clear_wechat_no_open_app), Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        } else {
            intent.setAction("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(openUri, "text/plain");
        }
        // FLAG_ACTIVITY_NEW_TASK is added for every type except those opened as image, audio or
        // video above.
        if (fileType != 8 && fileType != 67108864 && fileType != 134217728 && fileType != 4 && fileType != 16) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // The CSV type goes through a chooser, so the user picks the app each time.
            if (fileType == 2048) {
                context.startActivity(Intent.createChooser(intent, null));
            } else {
                context.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e7) {
            PhoneManagerLog.error("FileUtils", StringUtils.sanitize(e7.toString()));
            // The fallback retries with the system MIME type for the extension, keeping the
            // intent's flags. It is not used on the chooser path.
            if (fileType != 2048 && startActivityWithMimeType(context, intent, extension)) {
                return true;
            }
            if (!silent) {
                Toast.makeText(context, context.getString(R.string.clear_wechat_no_open_app), Toast.LENGTH_SHORT).show();
            }
            return false;
        } catch (Exception e8) {
            PhoneManagerLog.error("FileUtils", e8.toString());
            if (!silent) {
                Toast.makeText(context, context.getString(R.string.clear_wechat_no_open_app), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

    /**
     * Unlike openFile, this always shows the toast on failure and has no silent flag. It prefers
     * MediaStoreHelper's video Uri and otherwise falls back to FileProvider.
     */
    public static boolean playVideo(Context context, String path) {
        Uri videoUri;
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(context, context.getString(R.string.clear_wechat_no_open_app), Toast.LENGTH_SHORT).show();
            return false;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            Toast.makeText(context, context.getString(R.string.clear_wechat_no_open_app), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!file.exists()) {
            Toast.makeText(context, context.getString(R.string.clear_wechat_no_open_app), Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            PhoneManagerLog.debugFormat("FileUtils", "playVideo() path = %s", path, 0);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri videoUri2 = MediaStoreHelper.getVideoUri(context, path);
            if (videoUri2 != null) {
                videoUri = videoUri2;
            } else {
                videoUri = FileProvider.getUriForFile(context, "com.oplus.phonemanager.files", file);
            }
            intent.setDataAndType(videoUri, "video/*");
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e7) {
            Toast.makeText(context, context.getString(R.string.clear_wechat_no_open_app), Toast.LENGTH_SHORT).show();
            PhoneManagerLog.error("FileUtils", "ActivityNotFoundException : " + StringUtils.sanitize(e7.toString()));
            return false;
        } catch (Exception e8) {
            Toast.makeText(context, context.getString(R.string.clear_wechat_no_open_app), Toast.LENGTH_SHORT).show();
            PhoneManagerLog.error("FileUtils", "exception : " + e8);
            return false;
        }
    }

    /**
     * Type 16 asks MediaStoreHelper for a video Uri and any other type for a file Uri; either may
     * be null, and openFile then falls back to FileProvider.
     */
    private static Uri getOpenUri(Context context, String path, int fileType) {
        return fileType == 16 ? MediaStoreHelper.getVideoUri(context, path) : MediaStoreHelper.getFileUri(context, path);
    }

    // Reads the whole file when small, otherwise four 256-byte samples spread across it.
    private static byte[] readFileHeader(File file) throws IOException, IllegalArgumentException {
        // The buffer is always 1024 bytes, so the digest input has a fixed length whatever the
        // file size.
        byte[] buffer = new byte[1024];
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
        try {
            int length = (int) randomAccessFile.length();
            // length() is a long and the int cast wraps for files of 2 GiB or more. If the wrapped
            // value is zero or negative while the file is non-empty, it is forced to
            // Integer.MAX_VALUE so the sampling branch is used.
            if (length <= 0 && randomAccessFile.length() > 0) {
                length = Integer.MAX_VALUE;
            }
            if (length <= 1024) {
                // Files up to 1024 bytes are read in one call, and the rest of the buffer stays
                // unfilled.
                randomAccessFile.read(buffer, 0, length);
            } else {
                // Example: length 4000 gives step 1000, so 256 bytes are read from offsets 0,
                // 1000, 2000 and 3000 into buffer slots 0, 256, 512 and 768.
                int step = length / 4;
                for (int sample = 0; sample < 4; sample++) {
                    randomAccessFile.seek(sample * step);
                    randomAccessFile.read(buffer, sample * 256, 256);
                }
            }
        } finally {
            randomAccessFile.close();
        }
        return buffer;
    }

    /**
     * Returns false without starting anything when MimeTypeMap knows no type for the extension, or
     * gives the type the intent already has. Otherwise it changes the caller's intent in place,
     * keeping its data Uri and flags, and tries once more. Only ActivityNotFoundException is
     * caught here.
     */
    private static boolean startActivityWithMimeType(Context context, Intent intent, String extension) {
        String type = intent.getType();
        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        PhoneManagerLog.info("FileUtils", "startActivityUseOtherMimeType ext=" + extension + "; oldMimeType=" + type + "; newMimeType=" + mimeTypeFromExtension);
        if (TextUtils.isEmpty(mimeTypeFromExtension) || mimeTypeFromExtension.equals(type)) {
            return false;
        }
        try {
            intent.setDataAndType(intent.getData(), mimeTypeFromExtension);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            PhoneManagerLog.error("FileUtils", "startActivityUseOtherMimeType ex:" + StringUtils.sanitize(e.toString()));
            return false;
        }
    }
}
