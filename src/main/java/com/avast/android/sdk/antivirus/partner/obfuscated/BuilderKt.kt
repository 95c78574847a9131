/*
 * Runs builderAction on a builder seeded from from, then returns ScopeDefinitionSetup wrapping the
 * built config and the builder's scopes.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public fun JsonConfig(
    from: JsonConfig = JsonConfig.Default,
    builderAction: JsonConfigBuilder.() -> Unit
): JsonConfig {
    val builder = JsonConfigBuilder(from)
    builder.builderAction()
    return ScopeDefinitionSetup(builder.build(), builder.scopes())
}
