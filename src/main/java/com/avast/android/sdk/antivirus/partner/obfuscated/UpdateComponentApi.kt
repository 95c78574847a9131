/*
 * Marker interface extending BaseInterface and declaring no members of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface UpdateComponentApi : BaseInterface
