/*
 * Maps file paths to integer category codes. Static tables hold extension, MIME-type and
 * wildcard-pattern lists, and a map from dotted extensions to codes. The static block fills that
 * map in order, so a later loop overwrites an earlier entry for the same extension. classifyFile
 * and classifyMediaFile instead ask a media-type lookup and return 8 for audio, 4 for image, 16
 * for video, or 1 otherwise. A separate check tests whether a path starts with one of two log
 * directories.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.text.TextUtils;

import com.oplus.media.MediaFile;
import com.oplus.phonemanager.common.feature.FeatureOption;

import java.util.HashMap;
import java.util.Map;

public class FileClassifier {
    public static final String[] documentExtensions = new String[]{".txt", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".pdf", ".html", ".htm", ".csv", ".vcf", ".ics", ".vcs", ".ebk2", ".ebk3", ".chm", ".umd", ".epub", ".rar", ".zip", ".jar", ".tar", ".aar"};

    public static final String[] documentMimeTypes = new String[]{"chemical/x-chemdraw", "text/comma-separated-values", "text/csv", "text/calendar", "text/x-vcard", "text/x-vcalendar", "application/epub+zip", "text/plain", "text/html", "application/pdf", "application/msword", "application/vnd.ms-excel", "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.openxmlformats-officedocument.presentationml.presentation"};

    /**
     * Each entry is wrapped in single quotes and uses % as a wildcard, in the form of an SQL LIKE
     * string literal that can be placed straight into a query.
     */
    public static final String[] archiveLikePatterns = new String[]{"'%.rar'", "'%.zip'", "'%.ozip'", "'%.jar'", "'%.iso'", "'%.7z'", "'%.tar'", "'%.gz'"};

    /**
     * Unlike the archive and database patterns, these have no surrounding quotes.
     */
    public static final String[] mediaMimeLikePatterns = new String[]{"image/%", "audio/%", "video/%"};

    public static final String[] databaseLikePatterns = new String[]{"'%.db'", "'%-journal'", "'%-wal'", "'%-shm'"};

    public static final int[] categoryIds = new int[]{1, 2, 3};

    /**
     * Only these four archive extensions get code 128 in the loop below; .tar, .7z, .gz and .iso
     * do not.
     */
    private static final String[] archiveExtensions = new String[]{
            ".rar", ".zip", ".ozip",".jar"
    };

    /**
     * Keys include the leading dot. Most values are distinct powers of two, so they can be
     * combined as bit flags, but 7, 6 and 5 are plain numbers.
     */
    private static final Map<String, Integer> extensionCategories = new HashMap<>();

    /**
     * Keys here have no leading dot, unlike extensionCategories.
     */
    private static final Map<String, String> extensionMimeTypes = new HashMap<>();

    static {
        extensionCategories.put(".doc", 32768);

        // One boxed value is shared by .html and .htm, giving both code 256.
        final Integer docFix = 256;
        extensionCategories.put(".html", docFix);
        extensionCategories.put(".htm", docFix);
        extensionCategories.put(".epub", 524288);
        extensionCategories.put(".lrc", 1024);
        extensionCategories.put(".csv", 2048);
        extensionCategories.put(".vcf", 4096);
        extensionCategories.put(".ics", 8192);
        extensionCategories.put(".vcs", 16384);
        extensionCategories.put(".apk", 64);
        extensionCategories.put(".theme", 32);

        extensionCategories.put(".db", 131072);
        extensionCategories.put(".dat", 262144);

        extensionCategories.put(".docx", 1048576);
        extensionCategories.put(".xls", 2097152);
        extensionCategories.put(".xlsx", 4194304);
        extensionCategories.put(".ppt", 8388608);
        extensionCategories.put(".pptx", 16777216);
        extensionCategories.put(".pdf", 33554432);
        extensionCategories.put(".txt", 512);
        extensionCategories.put(".wav", 67108864);
        extensionCategories.put(".amr", 134217728);

        extensionCategories.put(".vmsg", 7);
        // Integer.MIN_VALUE has only the top bit set (0x80000000), so .torrent gets its own bit
        // above the 1 << 27 used for .amr.
        extensionCategories.put(".torrent", Integer.MIN_VALUE);
        extensionCategories.put(".chm", 6);

        // image files
        String[] imageExtensions = {".jpg", ".jpeg", ".gif", ".png", ".bmp", ".wbmp", ".webp",
                ".mpo"};
        final int picFix = 4;
        for (String extension : imageExtensions) {
            extensionCategories.put(extension, picFix);
        }

        // audio files (overrides the .wav and .amr entries above)
        String[] audioExtensions = {".mp3", ".mpga", ".m4a", ".wav", ".amr", ".awb", ".wma",
                ".ogg", ".oga", ".aac", ".mka", ".mid", ".midi", ".xmf", ".rtttl", ".smf",
                ".imy", ".rtx", ".ota", ".mxmf", ".flac", ".ape", ".mp2"};
        final int musicFix = 8;
        for (String extension : audioExtensions) {
            extensionCategories.put(extension, musicFix);
        }

        // video files
        String[] videoExtensions = {".mp4", ".mkv", ".avi", ".wmv", ".flv", ".mov", ".asf", ".3gp",
                ".3gpp", ".3g2", ".3gpp2", ".m4v", ".mpeg", ".f4v", ".mpg", ".ts", ".webm", ".m2ts"};
        final int videoFix = 16;
        for (String extension : videoExtensions) {
            extensionCategories.put(extension, videoFix);
        }

        // add archive files
        final int archiveFix = 128;
        // .rar, .zip and .jar have no earlier entry in this map, so these puts add keys rather
        // than replace any.
        for (String extension : archiveExtensions) {
            extensionCategories.put(extension, archiveFix);
        }

        // ebook files
        String[] ebookExtensions = {".ebk2", ".ebk3"};
        final int ebookFix = 5;
        for (String extension : ebookExtensions) {
            extensionCategories.put(extension, ebookFix);
        }

        // extension mime types
        extensionMimeTypes.put("7z", "application/x-7z-compressed");
        extensionMimeTypes.put("ogg", "audio/ogg");
        extensionMimeTypes.put("jar", "application/java-archive");
        extensionMimeTypes.put("ape", "audio/ape");
        extensionMimeTypes.put("rm", "invalid_mime_type");
    }

    /**
     * Null or empty paths, and names the registry does not recognise, give 1. Otherwise the audio
     * check runs before image and then video, so "song.mp3" yields 8 if the registry reports an
     * audio type.
     */
    public static int classifyFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return 1;
        }

        MediaTypeRegistry.MediaType mediaType = MediaTypeRegistry.getMediaTypeByName(path);
        if (mediaType == null) {
            return 1;
        }

        int ret = 1;
        if (MediaTypeRegistry.isAudioType(mediaType.type)) {
            ret = 8;
        } else if (MediaTypeRegistry.isImageType(mediaType.type)) {
            ret = 4;
        } else if (MediaTypeRegistry.isVideoType(mediaType.type)) {
            ret = 16;
        }
        return ret;
    }

    public static int classifyMediaFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return 1;
        }

        // With the legacy flag set, the result comes from MediaTypeRegistry via classifyFile
        // instead of the platform MediaFile lookup below.
        if (FeatureOption.isLegacyDeviceFlag()) {
            return classifyFile(path);
        }

        // A null file type, for a name MediaFile does not recognise, falls back to 1, the same
        // default as classifyFile.
        MediaFile.MediaFileType mediaType = MediaFile.getFileType(path);
        if (mediaType == null) {
            return 1;
        }

        // The codes 8, 4 and 16 match the audio, image and video codes in extensionCategories, so
        // both lookups agree on these categories.
        int ret = 1;
        if (MediaFile.isAudioFileType(mediaType.fileType)) {
            ret = 8;
        } else if (MediaFile.isImageFileType(mediaType.fileType)) {
            ret = 4;
        } else if (MediaFile.isVideoFileType(mediaType.fileType)) {
            ret = 16;
        }
        return ret;
    }

    /**
     * The result comes solely from FileTypeHelper.getTypeCodeForPath.
     */
    public static int getCategoryCode(String filePath) {
        return FileTypeHelper.getTypeCodeForPath(filePath);
    }

    /**
     * Returns false for null or empty paths. The match is a plain string prefix test on the raw
     * path, with no normalisation of separators or case.
     */
    public static boolean isInStoragePath(String filePath) {
        return !TextUtils.isEmpty(filePath) && (filePath.startsWith(StorageAndTimeUtils.getMtkLogDir()) ||
                filePath.startsWith(StorageAndTimeUtils.getOppoLogDir()));
    }
}
