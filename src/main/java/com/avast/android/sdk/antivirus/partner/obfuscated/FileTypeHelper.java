/*
 * Maps file extensions to integer codes, and reads a file's first bytes to find an extension when
 * its name has none. The static initializer fills three tables once: extension to category,
 * extension to type code, and hex header prefix to extension. Path and File lookups try the name's
 * extension first. Only when that is empty do they read ten bytes, hex-encode them and match a
 * prefix. Table keys carry a leading dot and are looked up lower-cased, while header matches give
 * bare extensions, so callers prepend the dot.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class FileTypeHelper {
    /**
     * File type code per extension, with a leading dot and in lower case. Unknown extensions fall
     * back to 1 in getTypeCode.
     */
    private static final Map<String, Integer> fileTypeCodes = new HashMap();
    /**
     * Category per dotted extension: 1 for the imgs list, 2 for videos, 4 for audios and 8 for
     * docs; anything absent falls back to 16 in getExtensionCategory.
     */
    private static final Map<String, Integer> typeCategories = new HashMap();
    /**
     * Upper-case hex prefix of a file's first bytes, mapped to an extension without a dot;
     * matchSignature tests it with startsWith.
     */
    private static final HashMap<String, String> magicSignatures = new HashMap<>();

    static {
        String[] imgs = {".jpg", ".jpeg", ".gif", ".png", ".bmp", ".wbmp", ".webp", ".mpo", ".thumb"};
        for (String ext : imgs) {
            typeCategories.put(ext, 1);
        }
        String[] docs = {".doc", ".txt", ".docx", ".html", ".htm", ".csv", ".vcf", ".ics", ".vcs", ".xls", ".xlsx",
                ".ppt", ".pptx", ".pdf", ".ebk2", ".ebk3", ".chm", ".umd", ".epub", ".rar", ".zip", ".7z", ".jar",
                ".tar", ".apk", ".aar"};
        for (String ext : docs) {
            typeCategories.put(ext, 8);
        }
        String[] audios = {".mp3", ".wma", ".mp2", ".oga", ".aac", ".midi", ".flac", ".ape", ".mid", ".awb", ".ogg",
                ".m4a", ".xmf", ".rtttl", ".smf", ".imy", ".m3u", ".pls", ".wpl", ".mka", ".snd", ".aiff", ".vmd",
                ".adp", ".dff", ".opus"};
        for (String ext : audios) {
            typeCategories.put(ext, 4);
        }
        String[] videos = {".mp4", ".mkv", ".avi", ".wmv", ".flv", ".mov", ".asf", ".3gp", ".3gpp", ".3g2", ".3gpp2",
                ".m4v", ".mpeg", ".f4v", ".mpg", ".ts", ".webm", ".m2ts", ".vob"};
        for (String ext : videos) {
            typeCategories.put(ext, 2);
        }
        // Hex prefixes of file headers mapped to their extensions
        magicSignatures.put("FFD8FF", "jpg");
        magicSignatures.put("89504E47", "png");
        magicSignatures.put("47494638", "gif");
        magicSignatures.put("49492A00", "tif");
        magicSignatures.put("424D", "bmp");
        magicSignatures.put("0000001866747", "mp4");
        magicSignatures.put("2E524D46", "rmvb");
        magicSignatures.put("1A45DFA393428288", "mkv");
        magicSignatures.put("41564920", "avi");
        magicSignatures.put("3026B2", "wmv");
        magicSignatures.put("464C5601", "flv");
        magicSignatures.put("6D6F6F76", "mov");
        magicSignatures.put("000000NN66747970", "3gp");
        magicSignatures.put("0000002066747970", "m4v");
        magicSignatures.put("000001BA", "mpg");
        magicSignatures.put("000001B3", "mpg");
        magicSignatures.put("494433", "mp3");
        magicSignatures.put("FFFB50", "mp3");
        magicSignatures.put("3026B2", "wma");
        magicSignatures.put("4D546864", "midi");
        magicSignatures.put("234558", "m3u");
        magicSignatures.put("464F524D00", "aiff");
        magicSignatures.put("0D444F43", "doc");
        magicSignatures.put("1234567890FF", "doc");
        magicSignatures.put("31BE000000AB0000", "doc");
        magicSignatures.put("7FFE340A", "doc");
        magicSignatures.put("3C2144", "html");
        magicSignatures.put("3C48544D4C3E", "html");
        magicSignatures.put("3C68746D6C3E", "html");
        magicSignatures.put("68746D6C3E", "htm");
        magicSignatures.put("424547494E3A5643", "vcf");
        magicSignatures.put("255044", "pdf");
        magicSignatures.put("495453", "chm");
        magicSignatures.put("526172", "rar");
        magicSignatures.put("504B03", "zip");
        magicSignatures.put("504B3030", "zip");
        magicSignatures.put("377ABCAF271C", "7z");
        magicSignatures.put("5F27A889", "jar");
        // Most codes are single bits, e.g. .pdf 33554432 is 1<<25, while .vmsg 7, .jar 1879048192
        // and .7z 1610612736 combine several bits.
        fileTypeCodes.put(".doc", 32768);
        fileTypeCodes.put(".html", 256);
        fileTypeCodes.put(".htm", 256);
        fileTypeCodes.put(".epub", 524288);
        fileTypeCodes.put(".lrc", 1024);
        fileTypeCodes.put(".csv", 2048);
        fileTypeCodes.put(".vcf", 4096);
        fileTypeCodes.put(".ics", 8192);
        fileTypeCodes.put(".vcs", 16384);
        fileTypeCodes.put(".apk", 64);
        fileTypeCodes.put(".theme", 32);
        fileTypeCodes.put(".db", 131072);
        fileTypeCodes.put(".dat", 262144);
        fileTypeCodes.put(".docx", 1048576);
        fileTypeCodes.put(".xls", 2097152);
        fileTypeCodes.put(".xlsx", 4194304);
        fileTypeCodes.put(".ppt", 8388608);
        fileTypeCodes.put(".pptx", 16777216);
        fileTypeCodes.put(".pdf", 33554432);
        fileTypeCodes.put(".txt", 512);
        fileTypeCodes.put(".wav", 67108864);
        fileTypeCodes.put(".amr", 134217728);
        fileTypeCodes.put(".vmsg", 7);
        fileTypeCodes.put(".rar", 1073741824);
        fileTypeCodes.put(".jar", 1879048192);
        fileTypeCodes.put(".zip", 536870912);
        fileTypeCodes.put(".7z", 1610612736);
        // Reuses the imgs array from the category setup, so every image extension gets type code
        // 4.
        for (String s : imgs) {
            fileTypeCodes.put(s, 4);
        }
        // Same extensions as audios above, declared again; editing one list does not change the
        // other.
        String[] audios2 = {".mp3", ".wma", ".mp2", ".oga", ".aac", ".midi", ".flac", ".ape", ".mid", ".awb", ".ogg",
                ".m4a", ".xmf", ".rtttl", ".smf", ".imy", ".m3u", ".pls", ".wpl", ".mka", ".snd", ".aiff", ".vmd",
                ".adp", ".dff", ".opus"};
        for (String ext : audios2) {
            fileTypeCodes.put(ext, 8);
        }
        String[] videos2 = {".mp4", ".mkv", ".avi", ".wmv", ".flv", ".mov", ".asf", ".3gp", ".3gpp", ".3g2", ".3gpp2",
                ".m4v", ".mpeg", ".f4v", ".mpg", ".ts", ".webm", ".m2ts", ".vob"};
        for (String ext : videos2) {
            fileTypeCodes.put(ext, 16);
        }
        // These three get code 5 here, though they share category 8 with the docs list.
        String[] ebooks = {".ebk2", ".ebk3", ".chm"};
        for (String ext : ebooks) {
            fileTypeCodes.put(ext, 5);
        }
    }

    /**
     * b & 0xff turns a negative byte such as -1 into 255, giving "FF" rather than a sign-extended
     * value. A value below 16, such as 5, is padded to "05".
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder ret = new StringBuilder();
        if (bytes == null || bytes.length <= 0) {
            return "";
        }
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xff).toUpperCase(Locale.getDefault());
            if (hex.length() < 2) {
                ret.append(0);
            }
            ret.append(hex);
        }
        return ret.toString();
    }

    /**
     * Expects a dotted extension: ".JPG" is lower-cased with Locale.US to ".jpg" and yields 1. An
     * unlisted or empty key yields 16, and a null argument throws NullPointerException.
     */
    public static int getExtensionCategory(String type) {
        Integer n = typeCategories.get(type.toLowerCase(Locale.US));
        if (n == null) {
            return 16;
        }
        return n;
    }

    /**
     * A missing file or a directory also lands on 16, since getFileExtension then gives "".
     * Otherwise the dot is added, so "song.MP3" gives ".MP3" and category 4.
     */
    public static int getFileCategory(File file) {
        String ext = getFileExtension(file);
        if (TextUtils.isEmpty(ext)) {
            return 16;
        }
        return getExtensionCategory("." + ext);
    }

    /**
     * Gives "" for a null, missing or non-regular file. The name's extension wins, and only an
     * empty one triggers a header read. Any exception is logged, and the value found so far is
     * returned.
     */
    public static String getFileExtension(File file) {
        String result = "";
        if (file != null) {
            try {
                if (file.exists() && file.isFile()) {
                    result = FilenameUtils.getExtension(file.getName());
                    if (TextUtils.isEmpty(result)) {
                        result = getExtensionFromHeader(file.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                PhoneManagerLog.warn("TypeHelper", "getExtension exception : " + e);
            }
        }
        return result;
    }

    /**
     * Does not check that the file exists, though readFileHeader yields "" for a missing path. A
     * null path gives null rather than "". With useHeadCheck false, the name's extension is
     * returned even when empty.
     */
    public static String getExtension(String path, boolean useHeadCheck) {
        if (path == null) {
            return null;
        }
        String ext = FilenameUtils.getExtension(path);
        if (!useHeadCheck || !TextUtils.isEmpty(ext)) {
            return ext;
        }
        return getExtensionFromHeader(path);
    }

    private static String getExtensionFromHeader(String filePath) {
        return matchSignature(readFileHeader(filePath));
    }

    /**
     * Keys are tried in the HashMap's unspecified iteration order, and the first one that prefixes
     * head is returned; an empty head matches nothing.
     */
    private static String matchSignature(String head) {
        for (String pattern : magicSignatures.keySet()) {
            if (!TextUtils.isEmpty(head) && head.startsWith(pattern)) {
                return magicSignatures.get(pattern);
            }
        }
        return "";
    }

    /**
     * One read of at most 10 bytes, and the whole buffer is encoded, so success always gives 20
     * characters. A 3-byte file FF D8 FF gives "FFD8FF" plus 14 zeros, matching "jpg". An empty
     * file gives 20 zeros after logging the -1 count. A missing path or an exception gives "".
     */
    public static String readFileHeader(String path) {
        if (!new File(path).exists()) {
            return "";
        }
        FileInputStream fis = null;
        String ret = "";
        try {
            fis = new FileInputStream(path);
            byte[] head = new byte[10];
            int count = fis.read(head, 0, 10);
            if (count == -1) {
                PhoneManagerLog.debug("TypeHelper", "getFileHeader filePath head is null.");
            }
            ret = toHexString(head);
        } catch (Exception e) {
            PhoneManagerLog.warn("TypeHelper", "getFileHeader exception : " + e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    PhoneManagerLog.warn("TypeHelper", "getFileHeader finally exception : " + e);
                }
            }
        }
        return ret;
    }

    /**
     * Needs the leading dot: ".PDF" becomes ".pdf" and 33554432. Null, "", "." and unlisted
     * extensions give 1.
     */
    public static int getTypeCode(String ext) {
        if (TextUtils.isEmpty(ext) || ".".equals(ext)) {
            return 1;
        }
        Integer n = fileTypeCodes.get(ext.toLowerCase(Locale.US));
        if (n == null) {
            return 1;
        }
        return n.intValue();
    }

    /**
     * Follows the same order as getExtension with the header check on, then adds the dot.
     * "/x/report.DOCX" gives "DOCX", then ".DOCX", then 1048576; a null or unresolved path gives
     * 1.
     */
    public static int getTypeCodeForPath(String path) {
        if (path == null) {
            return 1;
        }
        String ext = FilenameUtils.getExtension(path);
        if (TextUtils.isEmpty(ext)) {
            ext = getExtensionFromHeader(path);
        }
        if (!TextUtils.isEmpty(ext)) {
            return getTypeCode("." + ext);
        }
        return 1;
    }
}
