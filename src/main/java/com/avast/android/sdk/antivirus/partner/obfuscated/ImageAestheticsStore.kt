/*
 * ProviderSlot named image_aesthetics whose input slot is an ImageLabelHelper and output an
 * AiScoreResponse, both built with this store, with input size 1024 by 1024.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

class ImageAestheticsStore(
    context: Context
) : ProviderSlot<ImageLabelHelper, AiScoreResponse>(context, "image_aesthetics") {

    companion object {}
    override fun createInputSlot(): ImageLabelHelper = ImageLabelHelper(this)

    override fun createOutputSlot(): AiScoreResponse = AiScoreResponse(this)

    override fun getInputSize(): IntArray = intArrayOf(1024, 1024)
}
