/*
 * Declares an empty internal class with no members, constructor arguments or state.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class Placeholder11
