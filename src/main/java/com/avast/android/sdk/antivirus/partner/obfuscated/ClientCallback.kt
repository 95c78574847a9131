/*
 * Declares an interface with no members, so it serves only as a type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ClientCallback
