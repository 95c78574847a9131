// Stands in for the OCR service's client (OcrClient) and its compat check (CompatChecker): no OCR service runs on this device, so nothing is recognised.
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.graphics.Bitmap

class OcrClient private constructor() {
    private var context: Context? = null

    /** -1 while no engine type is set. */
    var allowedEngineTypes: Int = -1

    class OcrLabel(@JvmField val mId: Int, @JvmField val mScore: Float, @JvmField val mLabel: String?)

    fun init2(context: Context) {
        this.context = context.applicationContext ?: context
    }

    /** The service's labels for the picture, or null when no OCR service answers. */
    fun classifyBlocking(bitmap: Bitmap): List<OcrLabel>? {
        if (context == null || bitmap.isRecycled) {
            return null
        }
        return null
    }

    companion object {
        private val instance = OcrClient()

        @JvmStatic
        fun getInstance(): OcrClient = instance
    }
}

object CompatChecker {
    private const val OCR_SERVICE_PACKAGE = "com.oplus.ocrservice"

    /** The OCR service's package when it is installed, null otherwise. */
    @JvmStatic
    fun check(context: Context): String? = try {
        context.packageManager.getPackageInfo(OCR_SERVICE_PACKAGE, 0).packageName
    } catch (e: Exception) {
        null
    }
}
