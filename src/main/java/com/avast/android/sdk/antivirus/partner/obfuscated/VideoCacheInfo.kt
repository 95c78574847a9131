/*
 * Immutable record of one cached video: its category, title, paths, optional package and source,
 * duration, size, added time and two optional extra strings.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

data class VideoCacheInfo(
    val id: Long,
    val categoryId: Int,
    val categoryName: String,
    val parentId: Int,
    val title: String,
    val path: String,
    val playPath: String,
    val iconPath: String,
    val hitPath: String?,
    val source: String?,
    val pkgName: String?,
    val duration: Long,
    val size: Long,
    val dateAdded: Long,
    val data1: String?,
    val data2: String?
)
