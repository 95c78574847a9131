/*
 * Declares no members; implementing it only adds the type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface MarkerInterface2
