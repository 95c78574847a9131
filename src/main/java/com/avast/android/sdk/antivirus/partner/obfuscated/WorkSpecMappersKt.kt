/*
 * Copies a WorkSpec's id and generation into a new Identifier.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

fun WorkSpec.toWorkInfoData(): Identifier = Identifier(id, generation)
