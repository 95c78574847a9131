/*
 * Declares a member-less marker interface, so implementing it tags a type without adding
 * behaviour.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ConfigMarker
