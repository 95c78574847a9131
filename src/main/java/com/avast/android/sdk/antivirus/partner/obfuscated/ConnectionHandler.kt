/*
 * A marker interface that adds no members beyond those of Annotated.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal interface ConnectionHandler : Annotated
