/*
 * Empty class with no members or behavior of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class Placeholder8 {
}
