package com.oplus.phonemanager.dependeninjectability

import com.avast.android.sdk.antivirus.partner.obfuscated.y84
import com.avast.android.sdk.antivirus.partner.obfuscated.z84

class InjectFactoryInstanceLambda(
    private val parameters: Array<out Any?>
) : () -> y84 {
    /**
     * The stored array is the caller's own reference, so changes made before invoke are seen here.
     */
    override fun invoke(): y84 {
        @Suppress("SpreadOperator")
        return z84.b(*parameters)
    }
}
