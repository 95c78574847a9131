package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

class ImageLabelStorage(val context: Context) : ProviderSlot<ImageLabelHelper, ImageLabelResult>(context, "image_label") {

    override fun createHelper(): ImageLabelHelper {
        return ImageLabelHelper(this)
    }

    override fun createResult(): ImageLabelResult {
        return ImageLabelResult(this)
    }

    /**
     * Returns a new array on each call; both entries are 512, so their order does not matter.
     */
    override fun inputSize(): IntArray {
        return intArrayOf(512, 512)
    }

    companion object
}
