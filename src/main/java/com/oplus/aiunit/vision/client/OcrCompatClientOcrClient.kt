/*
 * On each invoke, calls init2 on the client from OcrClient.getInstance() and adds engine-type bit
 * 1 to its allowed mask, keeping any bits already set.
 */
package com.oplus.aiunit.vision.client

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.OcrClient
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

internal class OcrCompatClientOcrClient(private val context: Context) : ResultSupplier<OcrClient> {
    override fun invoke(): OcrClient {
        return OcrClient.getInstance().apply {
            init2(context)
            allowedEngineTypes =
                if (allowedEngineTypes != -1) {
                    // For example, mask 2 becomes 3. The unset value -1 is replaced by 1 alone,
                    // because -1 or 1 would stay -1.
                    allowedEngineTypes or 1
                } else {
                    1
                }
        }
    }
}
