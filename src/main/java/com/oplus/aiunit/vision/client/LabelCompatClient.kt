/*
 * Recognizes labels in a bitmap. It uses the base client's engine when that engine is ready.
 * Otherwise, if the compat check passed and the caller allows it, it falls back to the classifier
 * of the OcrClient from OcrClient.getInstance(). That OcrClient is only set up on the first
 * fallback call, and availability counts either path.
 */
package com.oplus.aiunit.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.avast.android.sdk.antivirus.partner.obfuscated.CompatChecker
import com.avast.android.sdk.antivirus.partner.obfuscated.ImageLabel
import com.avast.android.sdk.antivirus.partner.obfuscated.ImageLabelHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.ImageLabelResult
import com.avast.android.sdk.antivirus.partner.obfuscated.ImageLabelStorage
import com.avast.android.sdk.antivirus.partner.obfuscated.NearDupBaseClient
import com.avast.android.sdk.antivirus.partner.obfuscated.OcrClient

/**
 * 兼容标签分类客户端
 */
class LabelCompatClient(context: Context) :
        NearDupBaseClient<ImageLabelHelper, ImageLabelResult>(
            context,
            ImageLabelStorage(context),
            "LabelCompatClient"
        ) {

    /**
     * Lazy, so init2 and the engine-type setup run once, on the first fallback use.
     */
    private val ocrClient by
            lazy {
                OcrClient.getInstance().apply {
                    init2(context)
                    // -1 表示未设置引擎类型，此时只启用本引擎
                    allowedEngineTypes =
                            if (allowedEngineTypes != -1) {
                                // ORs bit 2 into an existing mask and keeps the other enabled
                                // types, e.g. mask 1 becomes 3.
                                allowedEngineTypes or 2
                            } else {
                                2
                            }
                }
            }

    /**
     * Evaluated once at construction, so a later change in the check's result is not seen.
     */
    private val compatEnabled: Boolean = CompatChecker.check(context) != null

    override fun isAvailable(): Boolean {
        // True when either path can serve, even if the engine itself cannot.
        return super.isAvailable() || compatEnabled
    }

    fun recognizeLabels(
            bitmap: Bitmap,
            isCompat: Boolean = true,
            isExtra: Boolean = false
    ): List<ImageLabel>? {
        return if (isEngineReady()) {
            execute {
                val helper = engine.createInputSlot()
                val result = engine.createOutputSlot()
                // A non-zero code from recognize skips process, and the call returns null.
                if (helper.recognize(bitmap, isExtra) == 0) {
                    engine.process(helper, result)
                    result.toLabels()
                } else null
            }
        } else if (isCompat && compatEnabled) {
            ocrClient
                    .classifyBlocking(bitmap)
                    ?.map { ImageLabel(it.mId, it.mScore, it.mLabel ?: "") }
        } else {
            // Reached when the engine is not ready and the fallback is disallowed or unavailable.
            null
        }
    }

    companion object
}
