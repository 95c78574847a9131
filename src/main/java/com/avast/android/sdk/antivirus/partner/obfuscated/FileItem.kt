package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Row of photo_cache_info: one picture of a photo-clean category, with the group it was put in.
 */
data class FileItem(
    val id: Int = 0,
    val categoryId: Int,
    val path: String,
    val size: Long,
    val time: Long,
    val score: Float?,
    val groupId: Int,
)
