/*
 * Marker interface that adds no members to BaseInterface.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface EmptyMarker6 : BaseInterface
