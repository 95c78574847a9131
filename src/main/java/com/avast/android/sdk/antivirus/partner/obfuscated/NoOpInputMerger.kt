/*
 * Factory singleton that never creates a merger: every class name yields null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

object NoOpInputMerger : InputMergerFactory() {
    override fun createInputMerger(className: String): Nothing? {
        return null
    }
}
