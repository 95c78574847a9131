/*
 * Declares no members, so implementing it adds no obligations to a class.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ma6
