package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The bytes of the image files and of the video files under a folder (DuplicateFileFinder's
 * getStorageSizes).
 */
data class FileSizeResult(val imageSize: Long, val videoSize: Long)
