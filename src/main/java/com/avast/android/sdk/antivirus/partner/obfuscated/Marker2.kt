/*
 * An empty marker interface: implementing it adds no members or behaviour.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface Marker2
