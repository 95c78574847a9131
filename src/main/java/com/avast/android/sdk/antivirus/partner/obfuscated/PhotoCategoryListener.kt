package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * What the gallery timeline scan found: its image and video counts and the path of the newest
 * image or video, shown on the gallery card.
 */
class PhotoCategoryListener {
    var primaryCount: Int = 0
    var secondaryCount: Int = 0
    private var imagePath: String? = null

    fun getImagePath(): String? = imagePath

    fun setImagePath(path: String?) {
        imagePath = path
    }
}
