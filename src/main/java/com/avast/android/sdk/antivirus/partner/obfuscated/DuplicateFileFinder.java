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
 * File helpers for duplicate detection, size totals, dates and opening a file in another app.
 * Failures are logged and turned into false, null, "" or 0. Only the two date formatters declare
 * an exception.
 */
public class DuplicateFileFinder {

    /**
     * The target path is str2 with the file name appended directly, so str2 must end with a
     * separator: "/sdcard/out/" plus "a.jpg" gives "/sdcard/out/a.jpg". A missing source returns
     * false. An existing target is truncated and overwritten.
     */
    public static boolean copyFile(String str, String str2) {
        boolean z6 = false;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            byte[] bArr = new byte[1024];
            File file = new File(str);
            if (file.exists()) {
                File file2 = new File(str2);
                if (!file2.exists()) {
                    file2.mkdirs();
                }
                String str3 = str2 + file.getName();
                fileInputStream = new FileInputStream(str);
                fileOutputStream = new FileOutputStream(str3);
                while (true) {
                    int i7 = fileInputStream.read(bArr);
                    // read returns -1 at end of stream. With a non-empty buffer it never returns
                    // 0, so this check stops only at the end.
                    if (i7 <= 0) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, i7);
                }
                // The copy counts as done even if the scan below fails.
                z6 = true;
                MediaScanUtils.scanFiles(FeatureOption.getAppContextValue(), Arrays.asList(str3), false);
            }
        } catch (Exception e7) {
            Logger9.error("FileUtils", "exception : " + e7);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e8) {
                    Logger9.error("FileUtils", "exception : " + e8);
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e9) {
                    Logger9.error("FileUtils", "exception : " + e9);
                }
            }
        }
        return z6;
    }

    /**
     * Groups files by size first, then by content fingerprint. The result maps a fingerprint to a
     * list of at least two files, and empty input gives an empty map. Every file that gets hashed
     * has its fingerprint stored on it, even if it ends up without a match.
     */
    public static Map<String, List<FileWrapper>> findDuplicateFiles(List<FileWrapper> list) {
        List<FileWrapper> arrayList;
        List<FileWrapper> arrayList2;
        HashMap<String, List<FileWrapper>> map = new HashMap<>();
        HashMap<Long, List<FileWrapper>> map2 = new HashMap<>();
        for (FileWrapper fileWrapper : list) {
            Long size = fileWrapper.getSize();
            if (map2.containsKey(size)) {
                arrayList2 = map2.get(size);
            } else {
                arrayList2 = new ArrayList<>();
            }
            if (arrayList2 == null) {
                arrayList2 = new ArrayList<>();
            }
            arrayList2.add(fileWrapper);
            map2.put(size, arrayList2);
        }
        // Size groups of one are skipped, so a file whose size is unique is never read from disk.
        for (Long l7 : map2.keySet()) {
            List<FileWrapper> list2 = map2.get(l7);
            if (list2 != null && list2.size() > 1) {
                HashMap<String, List<FileWrapper>> map3 = new HashMap<>();
                for (FileWrapper fileWrapper2 : list2) {
                    String fileMd5 = getFileMd5(fileWrapper2.getPath());
                    // Files whose fingerprint is null are left out of every group.
                    if (fileMd5 != null) {
                        if (map3.containsKey(fileMd5)) {
                            arrayList = map3.get(fileMd5);
                        } else {
                            arrayList = new ArrayList<>();
                        }
                        if (arrayList == null) {
                            arrayList = new ArrayList<>();
                        }
                        fileWrapper2.setFileMd5(fileMd5);
                        arrayList.add(fileWrapper2);
                        map3.put(fileMd5, arrayList);
                    }
                }
                for (String str : map3.keySet()) {
                    List<FileWrapper> list3 = map3.get(str);
                    if (list3 != null && list3.size() > 1) {
                        map.put(str, list3);
                    }
                }
            }
        }
        return map;
    }

    /**
     * Returns "" for an empty or missing path, and also when formatting fails.
     */
    public static String getModifiedDate(String str) {
        String str2 = "";
        try {
            if (!TextUtils.isEmpty(str)) {
                File file = new File(str);
                if (file.exists()) {
                    str2 = formatDate(file.lastModified());
                }
            }
            return str2;
        } catch (Exception e7) {
            Logger9.error("FileUtils", "exception : " + e7);
            return str2;
        }
    }

    // Fingerprint built from sampled file content, suffixed with the file type.
    @SuppressLint({"UnsafeHashAlgorithmDetector"})
    public static String getFileMd5(String str) {
        // Returns null for directories, missing paths and read failures.
        File file = new File(str);
        if (file.isFile()) {
            String bigInteger = null;
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(readFileHeader(file));
                // Signum 1 keeps the value non-negative. Leading zeros are dropped, so the hex
                // part can be shorter than 32 characters.
                bigInteger = new BigInteger(1, messageDigest.digest()).toString(16);
            } catch (NoSuchAlgorithmException | IOException | IllegalArgumentException e7) {
                Logger9.error("FileUtils", "exception: " + e7.getMessage());
            }
            if (bigInteger == null) {
                return null;
            }
            // The type code is appended, so files with the same sampled bytes but different types
            // never share a key. For example, hex "9f3a..." with type 4 becomes "9f3a...4".
            int iSizeLimitForPath = FileTypeHelper.getSizeLimitForPath(file.getAbsolutePath());
            StringBuilder sb = new StringBuilder();
            sb.append(bigInteger);
            sb.append(iSizeLimitForPath);
            return sb.toString();
        }
        return null;
    }

    /**
     * Returns the recursive byte total. A null or missing file gives 0, and files named .nomedia
     * are not counted. An exception stops the walk and returns what was summed so far.
     */
    public static long getFileSize(File file) {
        long fileSize = 0;
        if (file != null && file.exists()) {
            try {
                if (file.isDirectory()) {
                    File[] fileArrListFiles = file.listFiles();
                    if (fileArrListFiles != null && fileArrListFiles.length > 0) {
                        for (File file2 : fileArrListFiles) {
                            fileSize += getFileSize(file2);
                        }
                    }
                } else if (!TextUtils.equals(".nomedia", file.getName())) {
                    fileSize = file.length();
                }
            } catch (Exception e7) {
                Logger9.warn("FileUtils", "getFileSize ERROR e: " + e7);
            }
        }
        return fileSize;
    }

    /**
     * Locale.US keeps the digits ASCII whatever the device locale is. A new formatter is made per
     * call because SimpleDateFormat is not thread-safe. Uses the device's default time zone.
     */
    public static String formatDateTime(long j7) throws Exception {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(new Date(j7));
    }

    public static String formatDate(long j7) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(j7));
    }

    /**
     * Walks the tree breadth-first with a queue, so deep trees do not grow the call stack. Only
     * files of type 4 or 16 are counted, into the first and second result fields. Unlistable
     * directories add nothing.
     */
    public static FileSizeResult getStorageSizes(Context context, String str) {
        LinkedList linkedList = new LinkedList();
        linkedList.offer(str);
        long j7 = 0;
        long j8 = 0;
        while (!linkedList.isEmpty()) {
            String str2 = (String) linkedList.poll();
            if (str2 != null) {
                File file = new File(str2);
                if (file.exists()) {
                    if (file.isDirectory()) {
                        File[] fileArrListFiles = file.listFiles();
                        if (fileArrListFiles == null) {
                            continue;
                        } else {
                            for (File file2 : fileArrListFiles) {
                                linkedList.offer(file2.getAbsolutePath());
                            }
                        }
                    } else {
                        int sizeLimitForPath = FileTypeHelper.getSizeLimitForPath(str2);
                        if (sizeLimitForPath == 4) {
                            j7 += getFileSize(file);
                        } else if (sizeLimitForPath == 16) {
                            j8 += getFileSize(file);
                        }
                    }
                }
            }
        }
        return new FileSizeResult(j7, j8);
    }

    public static long getFileSizeByPath(String str) throws Exception {
        return !TextUtils.isEmpty(str) ? getFileSize(new File(str)) : 0L;
    }

    /**
     * z7 suppresses every toast. z6 picks text/plain over the book type for type 5. Returns true
     * only when an activity was started.
     */
    public static boolean openFile(Context context, String str, int i7, boolean z6, boolean z7) {
        Uri videoUri;
        Logger9.debug("FileUtils", "filePath = " + StringUtils.maskPath(str));
        File file = new File(str);
        Logger9.debug("FileUtils", "file.isDirectory() = " + file.isDirectory());
        if (file.isDirectory()) {
            if (!z7) {
                Toast.makeText(context, context.getString(R.string.clear_wechat_no_open_app), 0).show();
            }
            return false;
        }
        Logger9.debug("FileUtils", "file.exists() = " + file.exists());
        if (!file.exists()) {
            if (!z7) {
                Toast.makeText(context, context.getString(R.string.clear_wechat_no_open_app), 0).show();
            }
            return false;
        }
        String extension = FileTypeHelper.getExtension(str, true);
        int sizeLimit = FileTypeHelper.getSizeLimit("." + extension);
        // Type 1 from the extension lookup is replaced by the caller's i7.
        if (sizeLimit == 1) {
            sizeLimit = i7;
        }
        // A media-store URI is preferred. The FileProvider URI is used only when none is found.
        Uri openUri = getOpenUri(context, str, sizeLimit);
        if (openUri == null) {
            openUri = FileProvider.getUriForFile(context, "com.oplus.phonemanager.files", file);
        }
        Logger9.debug("FileUtils", "type = " + sizeLimit);
        Intent intent2 = new Intent();
        if (sizeLimit != 3 && sizeLimit != 512 && sizeLimit != 1024 && sizeLimit != 524288) {
            if (sizeLimit == 256) {
                intent2.setAction("android.intent.action.VIEW");
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, so the receiving app can read the
                // content URI.
                intent2.addFlags(1);
                intent2.setDataAndType(openUri, "text/html");
            } else if (sizeLimit == 4) {
                intent2.setAction("android.intent.action.VIEW");
                intent2.addFlags(1);
                intent2.putExtra("SingleItemOnly", true);
                intent2.setDataAndType(openUri, "image/*");
            } else if (sizeLimit == 8 || sizeLimit == 67108864 || sizeLimit == 134217728) {
                intent2.setAction("android.intent.action.VIEW");
                intent2.addFlags(1);
                intent2.setDataAndType(openUri, "audio/*");
                // 536870912 is FLAG_ACTIVITY_SINGLE_TOP.
                intent2.addFlags(536870912);
            } else if (sizeLimit == 16) {
                intent2.setAction("android.intent.action.VIEW");
                intent2.addFlags(1);
                intent2.setDataAndType(openUri, "video/*");
            } else if (sizeLimit == 5) {
                intent2.setAction("android.intent.action.VIEW");
                if (z6) {
                    intent2.setDataAndType(openUri, "text/plain");
                } else {
                    intent2.setDataAndType(openUri, "application/x-expandedbook");
                }
                intent2.addFlags(1);
            } else if (sizeLimit == 4096) {
                intent2.setAction("android.intent.action.VIEW");
                videoUri = FileProvider.getUriForFile(context, "com.oplus.phonemanager.files", new File(str));
                intent2.setDataAndType(videoUri, "text/x-vcard");
                intent2.putExtra("android.intent.extra.STREAM", videoUri.toString());
                intent2.addFlags(1);
            } else if (sizeLimit == 2048) {
                intent2.setAction("android.intent.action.VIEW");
                intent2.setType("text/comma-separated-values");
                intent2.putExtra("android.intent.extra.STREAM", str);
            } else if (sizeLimit == 7) {
                intent2.setAction("android.intent.action.VIEW");
                intent2.setType("text/x-vmsg");
                intent2.putExtra("android.intent.extra.STREAM", str);
            } else if (sizeLimit == 32768 || sizeLimit == 1048576) {
                intent2.setAction("android.intent.action.VIEW");
                intent2.addFlags(1);
                intent2.setDataAndType(openUri, "application/vnd.ms-word");
            } else if (sizeLimit == 2097152 || sizeLimit == 4194304) {
                intent2.setAction("android.intent.action.VIEW");
                intent2.addFlags(1);
                intent2.setDataAndType(openUri, "application/vnd.ms-excel");
            } else if (sizeLimit == 8388608 || sizeLimit == 16777216) {
                intent2.setAction("android.intent.action.VIEW");
                intent2.addFlags(1);
                intent2.setDataAndType(openUri, "application/vnd.ms-powerpoint");
            } else if (sizeLimit == 33554432) {
                intent2.setAction("android.intent.action.VIEW");
                intent2.addFlags(1);
                intent2.setDataAndType(openUri, "application/pdf");
            } else if (sizeLimit == 32) {
                intent2.setAction("oppo.intent.action.OPPO_PREVIEW_THEME");
                intent2.putExtra("oppo_preview_theme_path", str);
            } else {
                if (!z7) {
                    Toast.makeText(context, context.getString(R.string.clear_wechat_no_open_app), 0).show();
                }
                return false;
            }
        } else {
            intent2.setAction("android.intent.action.VIEW");
            intent2.addFlags(1);
            intent2.setDataAndType(openUri, "text/plain");
        }
        // 268435456 is FLAG_ACTIVITY_NEW_TASK. It is added for every type except those opened as
        // image, audio or video above.
        if (sizeLimit != 8 && sizeLimit != 67108864 && sizeLimit != 134217728 && sizeLimit != 4 && sizeLimit != 16) {
            intent2.addFlags(268435456);
        }
        try {
            // CSV alone goes through a chooser, and it is not retried with another MIME type on
            // failure.
            if (sizeLimit == 2048) {
                context.startActivity(Intent.createChooser(intent2, null));
            } else {
                context.startActivity(intent2);
            }
            return true;
        } catch (ActivityNotFoundException e7) {
            Logger9.error("FileUtils", StringUtils.sanitize(e7.toString()));
            // Tries once more with the MIME type derived from the extension before reporting
            // failure.
            if (sizeLimit != 2048 && startActivityWithMimeType(context, intent2, extension)) {
                return true;
            }
            if (!z7) {
                Toast.makeText(context, context.getString(R.string.clear_wechat_no_open_app), 0).show();
            }
            return false;
        } catch (Exception e8) {
            Logger9.error("FileUtils", e8.toString());
            if (!z7) {
                Toast.makeText(context, context.getString(R.string.clear_wechat_no_open_app), 0).show();
            }
            return false;
        }
    }

    /**
     * Unlike openFile, a toast is always shown on failure.
     */
    public static boolean playVideo2(Context context, String str) {
        Intent intent;
        Uri videoUri;
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(context, context.getString(R.string.clear_wechat_no_open_app), 0).show();
            return false;
        }
        File file = new File(str);
        if (file.isDirectory()) {
            Toast.makeText(context, context.getString(R.string.clear_wechat_no_open_app), 0).show();
            return false;
        }
        if (!file.exists()) {
            Toast.makeText(context, context.getString(R.string.clear_wechat_no_open_app), 0).show();
            return false;
        }
        try {
            Logger9.debugFormat("FileUtils", "playVideo() path = %s", str, 0);
            Intent intent2 = new Intent("android.intent.action.VIEW");
            intent2.addFlags(1);
            Uri videoUri2 = MediaStoreHelper.getVideoUri(context, str);
            if (videoUri2 != null) {
                intent = intent2;
                videoUri = videoUri2;
            } else {
                videoUri = FileProvider.getUriForFile(context, "com.oplus.phonemanager.files", file);
                intent = intent2;
            }
            intent.setDataAndType(videoUri, "video/*");
            context.startActivity(intent2);
            return true;
        } catch (ActivityNotFoundException e7) {
            Toast.makeText(context, context.getString(R.string.clear_wechat_no_open_app), 0).show();
            Logger9.error("FileUtils", "ActivityNotFoundException : " + StringUtils.sanitize(e7.toString()));
            return false;
        } catch (Exception e8) {
            Toast.makeText(context, context.getString(R.string.clear_wechat_no_open_app), 0).show();
            Logger9.error("FileUtils", "exception : " + e8);
            return false;
        }
    }

    private static Uri getOpenUri(Context context, String str, int i7) {
        return i7 == 16 ? MediaStoreHelper.getVideoUri(context, str) : MediaStoreHelper.getFileUri(context, str);
    }

    // Reads the whole file when small, otherwise four 256-byte samples spread across it.
    private static byte[] readFileHeader(File file) throws IOException, IllegalArgumentException {
        // The buffer is always 1024 bytes. Smaller files leave the tail zero, so the digest always
        // covers exactly 1024 bytes.
        byte[] bArr = new byte[1024];
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
        try {
            int length = (int) randomAccessFile.length();
            // A length above Integer.MAX_VALUE can cast to a non-positive int. Forcing MAX_VALUE sends
            // such files to the sampling branch.
            if (length <= 0 && randomAccessFile.length() > 0) {
                length = Integer.MAX_VALUE;
            }
            if (length <= 1024) {
                randomAccessFile.read(bArr, 0, length);
            } else {
                // Example: a length of 4000 gives a step of 1000. Samples are read from offsets 0,
                // 1000, 2000 and 3000 into buffer slots 0, 256, 512 and 768. Bytes between the samples
                // are never read.
                int i7 = length / 4;
                for (int i8 = 0; i8 < 4; i8++) {
                    randomAccessFile.seek(i8 * i7);
                    randomAccessFile.read(bArr, i8 * 256, 256);
                }
            }
        } finally {
            randomAccessFile.close();
        }
        return bArr;
    }

    /**
     * Returns false without starting anything when the extension has no known MIME type, or when
     * it equals the type just tried.
     */
    private static boolean startActivityWithMimeType(Context context, Intent intent, String str) {
        String type = intent.getType();
        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(str);
        Logger9.info("FileUtils", "startActivityUseOtherMimeType ext=" + str + "; oldMimeType=" + type + "; newMimeType=" + mimeTypeFromExtension);
        if (TextUtils.isEmpty(mimeTypeFromExtension) || mimeTypeFromExtension.equals(type)) {
            return false;
        }
        try {
            intent.setDataAndType(intent.getData(), mimeTypeFromExtension);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e7) {
            Logger9.error("FileUtils", "startActivityUseOtherMimeType ex:" + StringUtils.sanitize(e7.toString()));
            return false;
        }
    }
}
