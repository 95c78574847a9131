/*
 * Marker interface: a ContentSource is a ContentBase and adds no members.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ContentSource : ContentBase
