/*
 * Declares a memberless interface that types can implement to mark themselves.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface MarkerInterface4
