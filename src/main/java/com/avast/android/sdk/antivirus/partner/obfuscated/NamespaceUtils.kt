/*
 * Converts a QName's prefix and namespace URI into an xmlutil Namespace, dropping its local part.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import javax.xml.namespace.QName

import nl.adaptivity.xmlutil.Namespace
import nl.adaptivity.xmlutil.XmlEvent

fun QName.toNamespace(): Namespace {
    return XmlEvent.NamespaceImpl(prefix, namespaceURI)
}
