/*
 * Combines namespace resolution with iteration over Namespace entries.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import nl.adaptivity.xmlutil.Namespace
import nl.adaptivity.xmlutil.SimpleNamespaceContext

interface NamespaceContextProvider : NamespaceResolver, Iterable<Namespace> {

    /**
     * Prefix lookup uses the NamespaceResolver default implementation.
     */
    override fun getPrefixes(namespaceURI: String): Iterator<String> {
        return super<NamespaceResolver>.getPrefixes(namespaceURI)
    }

    /**
     * Creates a simple namespace context from this one.
     */
    fun toSimpleContext(): NamespaceContextProvider = SimpleNamespaceContext(this)
}
