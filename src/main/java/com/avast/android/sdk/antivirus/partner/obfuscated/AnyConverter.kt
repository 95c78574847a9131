/*
 * Declares AnyConverter as a Flow of Any with no members of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class AnyConverter : Flow<Any> {

}
