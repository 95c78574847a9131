package com.avast.android.sdk.antivirus.partner.obfuscated

/** The rule-update component: the raw resource of a bundled config, and updating the clean rules now. */
interface RuleUpdateComponent {
    /** The raw resource id of the bundled config named name, or null when none is bundled. */
    fun getBundledConfigRes(name: String): Int?

    /** Updates the clean rules and reports the result code through onFinish. */
    fun updateCleanRules(onFinish: (Int) -> kotlin.Unit)
}
