/*
 * Builds static lookup tables when the class loads. They link file extensions, MIME types, numeric
 * type codes and a second set of numeric MIME codes, and the class answers extension lookups and
 * range checks on type codes. The static block first fills the extension and MIME maps through
 * register and registerWithCode, where a later call for the same key replaces the earlier entry.
 * It then fills the two MIME-code maps through registerMime, where the first entry wins. Only
 * register is package-visible, so other code in the package can add extension entries after
 * loading.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.HashMap;
import java.util.Locale;

public class MediaTypeRegistry {
    /**
     * Maps an uppercase extension to its type code and MIME type; the last registration for an
     * extension wins.
     */
    private static HashMap<String, MediaType> mediaTypesByExtension;
    /**
     * Maps a MIME type to its type code, and the last registration wins: audio/mpeg ends at 1002
     * after MP2, and text/plain at 10027 after EPUB.
     */
    private static HashMap<String, Integer> typeCodesByMime;
    private static HashMap<String, Integer> extensionCodes;
    private static HashMap<String, Integer> mimeCodes;
    /**
     * Maps a MIME code to the MIME type passed with favoritedMime set, so 14340 gives
     * image/x-ms-bmp, not image/bmp.
     */
    private static HashMap<Integer, String> mimeByCode;
    /**
     * Written only by registerMime, keeping the first code seen for each MIME type; mimeByMimeCode
     * keeps the first MIME type seen for each code.
     */
    private static final HashMap<String, Integer> mimeCodeByMime;
    private static final HashMap<Integer, String> mimeByMimeCode;

    /**
     * Immutable pair of type code and MIME type, stored per extension.
     */
    public static class MediaType {
        public final String mimeType;
        public final int type;

        MediaType(int type, String mimeType) {
            this.type = type;
            this.mimeType = mimeType;
        }
    }

    static {
        // These five maps must exist before the first register call below writes into them.
        mediaTypesByExtension = new HashMap();
        typeCodesByMime = new HashMap();
        extensionCodes = new HashMap();
        mimeCodes = new HashMap();
        mimeByCode = new HashMap();
        // MP3 passes true, so code 12297 maps back to audio/mpeg; MPGA shares the code but leaves
        // that reverse entry alone.
        registerWithCode("MP3", 1, "audio/mpeg", 12297, true);
        registerWithCode("MPGA", 1, "audio/mpeg", 12297, false);
        registerWithCode("M4A", 2, "audio/mp4", 12299, false);
        registerWithCode("WAV", 3, "audio/x-wav", 12296, true);
        register("AMR", 4, "audio/amr");
        register("3GPP", 11, "audio/3gpp");
        register("AWB", 5, "audio/amr-wb");
        // isWmaSupported returns false, so WMA gets no extension entry, though registerMime still
        // maps code 47361 further down.
        if (isWmaSupported()) {
            registerWithCode("WMA", 6, "audio/x-ms-wma", 47361, true);
        }
        registerWithCode("OGG", 7, "audio/ogg", 47362, false);
        // Replaces the OGG entry from the line above, so OGG resolves to application/ogg, while
        // audio/ogg keeps its own MIME-code entry.
        registerWithCode("OGG", 7, "application/ogg", 47362, true);
        registerWithCode("OGA", 7, "application/ogg", 47362, false);
        registerWithCode("AAC", 8, "audio/aac", 47363, true);
        registerWithCode("AAC", 8, "audio/aac-adts", 47363, false);
        register("MKA", 9, "audio/x-matroska");
        register("MID", 11, "audio/mid");
        register("MID", 11, "audio/midi");
        register("MIDI", 11, "audio/midi");
        register("XMF", 11, "audio/midi");
        register("RTTTL", 11, "audio/midi");
        register("SMF", 12, "audio/sp-midi");
        register("IMY", 13, "audio/imelody");
        register("RTX", 11, "audio/midi");
        register("OTA", 11, "audio/midi");
        register("MXMF", 11, "audio/midi");
        // MPEG and MPG are registered again later as type 200 video/mp2p, which replaces these
        // extension entries; their code 12299 in extensionCodes stays.
        registerWithCode("MPEG", 21, "video/mpeg", 12299, true);
        registerWithCode("MPG", 21, "video/mpeg", 12299, false);
        registerWithCode("MP4", 21, "video/mp4", 12299, false);
        registerWithCode("M4V", 22, "video/mp4", 12299, false);
        // The extension map later swaps MOV to type 1103 video/x-quicktime.
        registerWithCode("MOV", 201, "video/quicktime", 12299, false);
        registerWithCode("3GP", 23, "video/3gpp", 47492, true);
        // Replaces the earlier audio entry, so the 3GPP extension resolves to video type 23.
        registerWithCode("3GPP", 23, "video/3gpp", 47492, false);
        registerWithCode("3G2", 24, "video/3gpp2", 47492, false);
        registerWithCode("3GPP2", 24, "video/3gpp2", 47492, false);
        register("MKV", 27, "video/x-matroska");
        register("WEBM", 30, "video/webm");
        register("TS", 28, "video/mp2ts");
        register("AVI", 29, "video/avi");
        if (isWmvSupported()) {
            registerWithCode("WMV", 25, "video/x-ms-wmv", 47489, true);
            register("ASF", 26, "video/x-ms-asf");
        }
        registerWithCode("JPG", 31, "image/jpeg", 14337, true);
        registerWithCode("JPEG", 31, "image/jpeg", 14337, false);
        registerWithCode("GIF", 32, "image/gif", 14343, true);
        registerWithCode("PNG", 33, "image/png", 14347, true);
        registerWithCode("BMP", 34, "image/x-ms-bmp", 14340, true);
        // The BMP extension resolves to image/bmp, while code 14340 keeps image/x-ms-bmp because
        // only the earlier call is favored.
        registerWithCode("BMP", 34, "image/bmp", 14340, false);
        registerWithCode("WBMP", 35, "image/vnd.wap.wbmp", 14336, false);
        registerWithCode("WEBP", 36, "image/webp", 14336, false);
        registerWithCode("DNG", 300, "image/x-adobe-dng", 14353, true);
        registerWithCode("CR2", 301, "image/x-canon-cr2", 14349, false);
        registerWithCode("NEF", 302, "image/x-nikon-nef", 14338, false);
        registerWithCode("NRW", 303, "image/x-nikon-nrw", 14349, false);
        registerWithCode("ARW", 304, "image/x-sony-arw", 14349, false);
        registerWithCode("RW2", 305, "image/x-panasonic-rw2", 14349, false);
        registerWithCode("ORF", 306, "image/x-olympus-orf", 14349, false);
        registerWithCode("RAF", 307, "image/x-fuji-raf", 14336, false);
        registerWithCode("PEF", 308, "image/x-pentax-pef", 14349, false);
        registerWithCode("SRW", 309, "image/x-samsung-srw", 14349, false);
        registerWithCode("M3U", 41, "audio/x-mpegurl", 47633, true);
        registerWithCode("M3U", 41, "application/x-mpegurl", 47633, false);
        registerWithCode("PLS", 42, "audio/x-scpls", 47636, true);
        registerWithCode("WPL", 43, "application/vnd.ms-wpl", 47632, true);
        register("M3U8", 44, "application/vnd.apple.mpegurl");
        register("M3U8", 44, "audio/mpegurl");
        register("M3U8", 44, "audio/x-mpegurl");
        register("FL", 51, "application/x-android-drm-fl");
        registerWithCode("TXT", 100, "text/plain", 12292, true);
        registerWithCode("HTM", 101, "text/html", 12293, true);
        registerWithCode("HTML", 101, "text/html", 12293, false);
        register("PDF", 102, "application/pdf");
        registerWithCode("DOC", 104, "application/msword", 47747, true);
        registerWithCode("XLS", 105, "application/vnd.ms-excel", 47749, true);
        registerWithCode("PPT", 106, "application/mspowerpoint", 47750, true);
        registerWithCode("FLAC", 10, "audio/flac", 47366, true);
        register("ZIP", 107, "application/zip");
        register("MPG", 200, "video/mp2p");
        register("MPEG", 200, "video/mp2p");
        register("APE", 1001, "audio/ape");
        register("MP2", 1002, "audio/mpeg");
        register("CUE", 1003, "audio/cue");
        register("FLV", 1101, "video/x-flv");
        register("F4V", 1101, "video/x-flv");
        register("MOV", 1103, "video/x-quicktime");
        register("M2TS", 1104, "video/m2ts");
        register("DOCX", 104, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        register("XLSX", 105, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        register("PPTX", 106, "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        register("RAR", 10001, "application/rar");
        register("JAR", 10002, "application/java-archive");
        register("APK", 10011, "application/vnd.android.package-archive");
        register("CHM", 10021, "application/x-expandedbook");
        register("CSV", 10022, "text/comma-separated-values");
        register("ICS", 10023, "text/calendar");
        register("VCF", 10024, "text/x-vcard");
        register("VCS", 10025, "text/x-vcalendar");
        register("EBK2", 10026, "text/x-expandedbook");
        register("EBK3", 10026, "text/x-expandedbook");
        // EPUB reuses text/plain, which moves that MIME type's type code from 100 to 10027.
        register("EPUB", 10027, "text/plain");
        // These final maps are created here, before the first registerMime call, which would
        // otherwise write into a null map.
        mimeCodeByMime = new HashMap();
        mimeByMimeCode = new HashMap();
        registerMime(12297, "audio/mpeg");
        registerMime(12296, "audio/x-wav");
        registerMime(47361, "audio/x-ms-wma");
        registerMime(47362, "audio/ogg");
        registerMime(47363, "audio/aac");
        registerMime(47366, "audio/flac");
        registerMime(12295, "audio/x-aiff");
        registerMime(47491, "audio/mpeg");
        registerMime(12299, "video/mpeg");
        registerMime(47490, "video/mp4");
        registerMime(47492, "video/3gpp");
        registerMime(47492, "video/3gpp2");
        registerMime(12298, "video/avi");
        registerMime(47489, "video/x-ms-wmv");
        registerMime(12300, "video/x-ms-asf");
        registerMime(14337, "image/jpeg");
        registerMime(14343, "image/gif");
        registerMime(14347, "image/png");
        registerMime(14340, "image/x-ms-bmp");
        registerMime(14353, "image/x-adobe-dng");
        // Code 14349 first gets image/tiff, so it maps back to image/tiff rather than to any raw
        // camera type listed after it.
        registerMime(14349, "image/tiff");
        registerMime(14349, "image/x-canon-cr2");
        registerMime(14349, "image/x-nikon-nrw");
        registerMime(14349, "image/x-sony-arw");
        registerMime(14349, "image/x-panasonic-rw2");
        registerMime(14349, "image/x-olympus-orf");
        registerMime(14349, "image/x-pentax-pef");
        registerMime(14349, "image/x-samsung-srw");
        // image/tiff already holds 14349, so this call only adds the reverse entry from 14338 to
        // image/tiff; the next line adds only x-nikon-nef to 14338.
        registerMime(14338, "image/tiff");
        registerMime(14338, "image/x-nikon-nef");
        registerMime(14351, "image/jp2");
        registerMime(14352, "image/jpx");
        registerMime(47633, "audio/x-mpegurl");
        registerMime(47636, "audio/x-scpls");
        registerMime(47632, "application/vnd.ms-wpl");
        registerMime(47635, "video/x-ms-asf");
        registerMime(12292, "text/plain");
        registerMime(12293, "text/html");
        registerMime(47746, "text/xml");
        registerMime(47747, "application/msword");
        registerMime(47747, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        registerMime(47749, "application/vnd.ms-excel");
        registerMime(47749, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        registerMime(47750, "application/vnd.ms-powerpoint");
        registerMime(47750, "application/vnd.openxmlformats-officedocument.presentationml.presentation");
    }

    /**
     * Writes both maps with put, replacing any earlier entry for the same extension or MIME type.
     */
    static void register(String name, int typeCode, String mime) {
        mediaTypesByExtension.put(name, new MediaType(typeCode, mime));
        typeCodesByMime.put(mime, Integer.valueOf(typeCode));
    }

    /**
     * Adds the MIME-code entries on top of register; favoritedMime decides whether this MIME type
     * becomes the reverse lookup for mimeCode, and the last favored call for a code wins.
     */
    private static void registerWithCode(String name, int typeCode, String mime, int mimeCode, boolean favoritedMime) {
        register(name, typeCode, mime);
        extensionCodes.put(name, Integer.valueOf(mimeCode));
        mimeCodes.put(mime, Integer.valueOf(mimeCode));
        if (favoritedMime) {
            mimeByCode.put(Integer.valueOf(mimeCode), mime);
        }
    }

    // Keeps the first mapping registered for each MIME type and each code.
    private static void registerMime(int code, String mime) {
        // Example: 47491 arrives after 12297, so audio/mpeg stays at 12297 but 47491 still maps
        // back to audio/mpeg.
        if (!mimeCodeByMime.containsKey(mime)) {
            mimeCodeByMime.put(mime, Integer.valueOf(code));
        }
        if (!mimeByMimeCode.containsKey(Integer.valueOf(code))) {
            mimeByMimeCode.put(Integer.valueOf(code), mime);
        }
    }

    /**
     * Splits at the last '.' (char 46) and uppercases the suffix with Locale.ROOT, so the result
     * does not depend on the device locale. photo.tar.jpg gives JPG, type 31, image/jpeg. A name
     * with no dot or an unknown suffix gives null, and a null name throws.
     */
    public static MediaType getMediaTypeByName(String fullName) {
        int index = fullName.lastIndexOf(46);
        if (index < 0) {
            return null;
        }
        return (MediaType) mediaTypesByExtension.get(fullName.substring(index + 1).toUpperCase(Locale.ROOT));
    }

    public static boolean isAudioType(int type) {
        // True for 1 to 13 and 1001 to 1004; the first two ranges overlap at 11, the code shared
        // by the MIDI entries.
        if ((type >= 1 && type <= 11) || ((type >= 11 && type <= 13) || (type >= 1001 && type <= 1004))) {
            return true;
        }
        return false;
    }

    public static boolean isImageType(int type) {
        // True for 31 to 37 and 300 to 309, so raw camera types such as CR2 at 301 count as
        // images.
        if ((type < 31 || type > 37) && (type < 300 || type > 309)) {
            return false;
        }
        return true;
    }

    public static boolean isVideoType(int type) {
        // True for 21 to 30, 200 to 201 and 1101 to 1104, so MOV still counts as video after its
        // type moves from 201 to 1103.
        if ((type >= 21 && type <= 30) || ((type >= 200 && type <= 201) || (type >= 1101 && type <= 1104))) {
            return true;
        }
        return false;
    }

    /**
     * Returns false, so the WMA branch of the static block never runs.
     */
    private static boolean isWmaSupported() {
        return false;
    }

    /**
     * Returns false, so WMV and ASF are never registered by extension.
     */
    private static boolean isWmvSupported() {
        return false;
    }
}
