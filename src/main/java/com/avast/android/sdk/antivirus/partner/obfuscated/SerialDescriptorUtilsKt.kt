/*
 * Extension property that returns SerialNames.namesOf for the receiver as a set of names.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.descriptors.a

internal val a.elementNames: Set<String> get() = SerialNames.namesOf(this)
