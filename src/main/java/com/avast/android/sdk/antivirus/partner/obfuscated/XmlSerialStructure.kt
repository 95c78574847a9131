/*
 * Declares an abstract subclass that adds no members of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

abstract class XmlSerialStructure: nl.adaptivity.xmlutil.serialization.structure.a()
