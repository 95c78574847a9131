package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Creates three OptionSpec values when first used; only primaryOption is public, and derivedOption
 * comes from secondaryOption.
 */
object KeyHolder {
    val primaryOption: OptionSpec.Value = OptionSpec.create()
    private val secondaryOption: OptionSpec.Value = OptionSpec.create()
    private val derivedOption: OptionSpec.Value = OptionSpec.derive(secondaryOption)
}
