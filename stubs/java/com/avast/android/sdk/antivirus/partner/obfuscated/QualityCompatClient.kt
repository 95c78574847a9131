// Stands in for the AI unit SDK's image-quality (aesthetics) client: scores a picture in the AI unit service.
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.graphics.Bitmap

class QualityCompatClient(context: Context) :
    NearDupBaseClient<ImageLabelHelper, AiScoreResponse>(context, ImageAestheticsStore(context), "QualityCompatClient") {

    /** The picture's quality score, 0 when the service gives none. */
    fun evaluate(bitmap: Bitmap, isExtra: Boolean): Float {
        return execute {
            val input = engine.createInputSlot()
            val output = engine.createOutputSlot()
            if (input.recognize(bitmap, isExtra) == 0) {
                engine.process(input, output)
                output.score
            } else 0f
        } ?: 0f
    }
}
