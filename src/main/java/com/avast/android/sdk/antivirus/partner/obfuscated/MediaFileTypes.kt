/*
 * Classifies file paths by extension against fixed private lists for images, video, audio,
 * documents, APKs and archives. getExtension feeds both checks: isVideoFile tests only the
 * streaming-video list, while isKnownType accepts a match in any of the six category lists. A null
 * path, or one with no dot, is never reported as a video or a known type. Since the lists never
 * change, each result depends only on the path string.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object MediaFileTypes {

    // IMAGE Extensions
    private val IMAGE_EXTENSIONS: List<String> = listOf(
        ".jpg",
        ".jpeg",
        ".gif",
        ".png",
        ".bmp",
        ".wbmp",
        ".webp",
        ".ico",
        ".tif",
        ".thumb",
        ".mpo",
        ".theme",
        ".vmsg"
    )

    // VIDEO Extensions
    private val VIDEO_EXTENSIONS: List<String> = listOf(
        ".mp4",
        ".rmvb",
        ".mkv",
        ".avi",
        ".wmv",
        ".rm",
        ".flv",
        ".mov",
        ".asf",
        ".3gp",
        ".3gpp",
        ".3g2",
        ".3gpp2",
        ".m4v",
        ".mpeg",
        ".f4v",
        ".mpg",
        ".qsv",
        ".ts",
        ".webm",
        ".m2ts",
        ".vob",
        ".opus"
    )

    // VIDEO_STREAM Extensions
    private val VIDEO_STREAM_EXTENSIONS: List<String> = listOf(
        ".mp4",
        ".flv",
        ".f4v",
        ".webm",
        ".m4v",
        ".mov",
        ".3gp",
        ".3g2",
        ".rm",
        ".rmvb",
        ".wmv",
        ".avi",
        ".mpg",
        ".mpeg",
        ".mpe",
        ".ts",
        ".div",
        ".dv",
        ".divx",
        ".vob",
        ".mkv",
        ".lavf",
        ".cpk",
        ".dirac",
        ".ram",
        ".fli",
        ".flc",
        ".mod"
    )

    // Audio Extensions
    private val AUDIO_EXTENSIONS: List<String> = listOf(
        ".mp3",
        ".wma",
        ".mp2",
        ".oga",
        ".aac",
        ".midi",
        ".flac",
        ".ape",
        ".ra",
        ".mid",
        ".awb",
        ".ogg",
        ".m4a",
        ".xmf",
        ".rtttl",
        ".smf",
        ".imy",
        ".m3u",
        ".pls",
        ".wpl",
        ".mka",
        ".snd",
        ".aiff",
        ".vmd",
        ".adp",
        ".dff",
        ".cue",
        ".ac3",
        ".wav",
        ".amr",
        ".m4r",
        ".ram"
    )

    // DOCUMENT Extensions
    private val DOCUMENT_EXTENSIONS: List<String> = listOf(
        ".doc",
        ".txt",
        ".docx",
        ".html",
        ".htm",
        ".csv",
        ".vcf",
        ".ics",
        ".opub",
        ".vcs",
        ".xls",
        ".xlsx",
        ".ppt",
        ".pptx",
        ".pdf",
        ".ebk2",
        ".ebk3",
        ".chm",
        ".lrc",
        ".epub"
    )

    // APK Extensions
    private val APK_EXTENSIONS: List<String> = listOf(
        ".apk"
    )

    // Archive Extensions
    private val ARCHIVE_EXTENSIONS: List<String> = listOf(
        ".rar",
        ".zip",
        ".tar",
        ".jar",
        ".dat"
    )

    /**
     * This checks the streaming list rather than VIDEO_EXTENSIONS. So "clip.divx" is a video but
     * not a known type, and "song.opus" is a known type but not a video.
     */
    @JvmStatic
    fun isVideoFile(path: String?): Boolean {
        val extension = getExtension(path) ?: return false
        return VIDEO_STREAM_EXTENSIONS.contains(extension)
    }

    /**
     * Returns the text from the last dot onward, with the dot included. For example,
     * "/sdcard/Photo.JPG" gives ".jpg" and "archive.tar.gz" gives ".gz".
     */
    fun getExtension(path: String?): String? {
        if (path == null) {
            return null
        }

        val lastDot: Int = path.lastIndexOf(".")

        if (lastDot == -1) {
            return null // No extension.
        }
        // Kotlin's lowercase() is locale-invariant, so matching against the lowercase lists does
        // not depend on the device language.
        return path.substring(lastDot).lowercase()
    }

    /**
     * Stops at the first list that matches. ".ram" is in both the streaming and audio lists, so
     * here it counts as known through the audio list.
     */
    fun isKnownType(path: String?): Boolean {
        val extension = getExtension(path) ?: return false

        return IMAGE_EXTENSIONS.contains(extension) ||
                VIDEO_EXTENSIONS.contains(extension) ||
                AUDIO_EXTENSIONS.contains(extension) ||
                DOCUMENT_EXTENSIONS.contains(extension) ||
                APK_EXTENSIONS.contains(extension) ||
                ARCHIVE_EXTENSIONS.contains(extension)
    }

}
