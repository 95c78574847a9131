/*
 * Declares a named item that carries a ClassId payload and an EntryName.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ZipEntryHandle : Named {
    val payload: ClassId
    val entryName: EntryName
}
