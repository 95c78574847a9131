/*
 * Declares a marker interface that adds no members to MarkerInterface2.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ApiMarker : MarkerInterface2
