package com.oplus.phonemanager.dependeninjectability

import com.avast.android.sdk.antivirus.partner.obfuscated.mk4
import com.avast.android.sdk.antivirus.partner.obfuscated.r93
import com.avast.android.sdk.antivirus.partner.obfuscated.y84
import com.avast.android.sdk.antivirus.partner.obfuscated.y93

class InjectFactoryLambda1Inject(
    private val thisInject: r93,
    private val qualifier: mk4?,
    private val parameters: (() -> y84)?
) : () -> Any {
    override fun invoke(): Any {
        // y93 supplies its scope through b(). Any other r93 falls back to a().j().d().
        val scope = if (thisInject is y93) thisInject.b() else thisInject.a().j().d()
        // Looked up again on each invoke as Any::class; a null qualifier or parameters is
        // forwarded as given.
        val factory = scope.e<Any>(Any::class, qualifier, parameters)
        return factory
    }
}
