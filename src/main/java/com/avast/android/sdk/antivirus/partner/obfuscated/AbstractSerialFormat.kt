/*
 * Declares an abstract subclass of BaseSerialFormat that adds no members.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

abstract class AbstractSerialFormat : BaseSerialFormat()
