/*
 * Declares Tagged3, an interface with no members or default methods.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface Tagged3
