package com.oplus.phonemanager.common.feature

import com.avast.android.sdk.antivirus.partner.obfuscated.mk4
import com.avast.android.sdk.antivirus.partner.obfuscated.nl2
import com.avast.android.sdk.antivirus.partner.obfuscated.r93
import com.avast.android.sdk.antivirus.partner.obfuscated.y93

class RemoveFromAppControlFactory(
    private val thisInject: r93, private val qualifier: mk4?,
    private val parameters: (() -> Any?)?
) : () -> Any? {

    override fun invoke(): Any? {
        // Scope is chosen by whether thisInject is a y93. Each invoke performs a new lookup of nl2
        // with the stored qualifier and parameters.
        val scope = if (thisInject is y93) thisInject.b() else thisInject.a().j().d()
        return scope.e(nl2::class, qualifier, parameters)
    }

}
