/*
 * Slot provider keyed image_label whose input and output slots are ImageLabelHelper and
 * ImageLabelResult objects bound to this storage.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

class ImageLabelStorage(val context: Context) : ProviderSlot<ImageLabelHelper, ImageLabelResult>(context, "image_label") {

    override fun createInputSlot(): ImageLabelHelper {
        return ImageLabelHelper(this)
    }

    override fun createOutputSlot(): ImageLabelResult {
        return ImageLabelResult(this)
    }

    override fun getInputSize(): IntArray {
        // Returns a fresh two-element array on every call.
        return intArrayOf(512, 512)
    }

    companion object
}
