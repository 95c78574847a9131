package com.avast.android.sdk.antivirus.partner.obfuscated

/** The bytes of images and of videos found under a folder. */
data class FileSizeResult(val imageSize: Long, val videoSize: Long)
