/*
 * A FlagBase that holds a node and fixes its deprecation level at ERROR.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.resolve.deprecation.DeprecationLevelValue

class ErrorDeprecation(private val target: VisitableNode) : FlagBase() {

    override val deprecationLevel: DeprecationLevelValue
        get() = DeprecationLevelValue.ERROR
}
