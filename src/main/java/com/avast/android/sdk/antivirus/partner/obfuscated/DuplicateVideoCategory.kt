package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The duplicate videos: videos of the media store with the same content, in groups, as the
 * gallery cleanup page lists them.
 */
internal object DuplicateVideoCategory : DuplicateFileCategory() {
    override fun getCategoryType(): Int = 2

    override fun getCacheType(): String = "type_duplicate_video"

    override fun getCategoryTypes(): List<Int> = listOf(2)
}
