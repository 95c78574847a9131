/*
 * Provider interface that also exposes a name of type Name.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface NamedDeclaration : Provider {
    val name: Name
}
