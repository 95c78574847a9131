/*
 * On each invoke, calls init2 on the client from OcrClient.getInstance() and adds engine-type bit
 * 4 to its allowed mask, keeping bits already set.
 */
package com.oplus.aiunit.vision.client

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.OcrClient
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

internal class PredictCompatClientOcrClient(private val context: Context) :
    ResultSupplier<OcrClient> {
    override fun invoke(): OcrClient {
        return OcrClient.getInstance().apply {
            init2(context)
            allowedEngineTypes =
                if (allowedEngineTypes != -1) {
                    // For example, mask 3 becomes 7. The unset value -1 is replaced by 4, because
                    // -1 or 4 would remain -1.
                    allowedEngineTypes or 4
                } else {
                    4
                }
        }
    }
}
