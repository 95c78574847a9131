package com.oplus.phonemanager.dependeninjectability

import com.avast.android.sdk.antivirus.partner.obfuscated.mk4
import com.avast.android.sdk.antivirus.partner.obfuscated.r93
import com.avast.android.sdk.antivirus.partner.obfuscated.y84
import com.avast.android.sdk.antivirus.partner.obfuscated.y93

class FactoryByNameInjectLambda(
    private val thisInject: r93,
    private val qualifier: mk4?,
    private val parameters: (() -> y84)?
) : () -> Any {
    override fun invoke(): Any {
        // y93 supplies its scope through b(). Any other r93 falls back to a().j().d().
        val scope = if (thisInject is y93) thisInject.b() else thisInject.a().j().d()
        // Resolves as Any::class on every invoke, so callers must cast the result. A null
        // qualifier or parameters is passed through unchanged.
        val dataSource = scope.e<Any>(Any::class, qualifier, parameters)
        return dataSource
    }
}
