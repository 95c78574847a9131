/*
 * Declares an interface that extends CardMarker without adding any members.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface OptimizeCardMarker : CardMarker
