/*
 * Declares LongConverter as a Flow of Long with no members of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class LongConverter : Flow<Long> {

}
