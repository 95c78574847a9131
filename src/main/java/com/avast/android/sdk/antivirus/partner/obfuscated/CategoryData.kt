package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * One row of the gallery cleanup page's category list: a photo category (type 0), a video category
 * (type 1), the duplicate videos (type 2) or the placeholder row shown while a scan runs (type 3).
 * Its size and photo count add up to the page header's totals; mediaList holds the videos whose
 * thumbnails the row shows (photo rows take theirs from the photo category).
 */
class CategoryData(
    val key: String,
    val title: String,
    val summary: String,
    val size: Long,
    val photoCount: Int,
    val categoryId: Int = 0,
    val iconRes: Int = 0,
    val mediaList: List<Any>? = null,
    val type: Int = 0,
) {
    var selected = false
    var changed = false
}
