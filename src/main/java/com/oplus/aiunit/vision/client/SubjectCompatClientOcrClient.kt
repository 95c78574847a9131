/*
 * On each invoke, calls init2 on the client from OcrClient.getInstance() and adds engine-type bit
 * 8 to its allowed mask, preserving bits already set.
 */
package com.oplus.aiunit.vision.client

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.OcrClient
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

internal class SubjectCompatClientOcrClient(private val context: Context) :
        ResultSupplier<OcrClient> {
    override fun invoke(): OcrClient {
        return OcrClient.getInstance().apply {
            init2(context)
            allowedEngineTypes =
                    if (allowedEngineTypes != -1) {
                        // For example, mask 5 becomes 13. The unset value -1 is replaced by 8
                        // alone, since -1 or 8 would stay -1.
                        allowedEngineTypes or 8
                    } else {
                        8
                    }
        }
    }
}
