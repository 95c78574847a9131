/*
 * Declares no members of its own and only extends UpdateComponentApi.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface Marker3 : UpdateComponentApi
