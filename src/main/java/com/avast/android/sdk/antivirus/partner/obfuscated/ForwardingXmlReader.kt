/*
 * Wraps another XmlEventReader and passes its queries straight to it, so a subclass needs to
 * override only the calls whose behaviour it changes. The delegate is protected, so subclasses can
 * also reach the wrapped reader directly. The wrapper keeps no state of its own. Depth, event
 * type, text, namespace and attribute data all reflect the delegate's current position, so
 * whatever moves the delegate also changes every answer given here.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import nl.adaptivity.xmlutil.EventType
import nl.adaptivity.xmlutil.Namespace

/**
 * A base, XmlEventReader to allow easy adjustments to behavior
 */
public open class ForwardingXmlReader protected constructor(
    protected val delegate: XmlEventReader
) : XmlEventReader {
    override fun getEncoding(): String? = delegate.getEncoding()

    override fun getVersion(): String = delegate.getVersion()

    override fun hasNext(): Boolean = delegate.hasNext()

    override fun getDepth(): Int = delegate.getDepth()

    override fun getStandalone(): Boolean? = delegate.getStandalone()

    override fun getText(): String = delegate.getText()

    override fun getPrefix(): String = delegate.getPrefix()

    override fun getNamespaceDecls(): List<Namespace?> = delegate.getNamespaceDecls()

    /**
     * The attribute index should lie in 0 until getAttributeCount() for the current event. This
     * method and the other indexed getters leave any range checking to the delegate.
     */
    override fun getAttributeNamespace(index: Int): String = delegate.getAttributeNamespace(index)

    override fun getLocalName(): String = delegate.getLocalName()

    override fun getNamespaceUri(): String = delegate.getNamespaceUri()

    override fun getAttributePrefix(index: Int): String? = delegate.getAttributePrefix(index)

    override fun getAttributeCount(): Int {
        return delegate.getAttributeCount()
    }

    override fun isStarted(): Boolean {
        return delegate.isStarted()
    }

    override fun getPiTarget(): String {
        return delegate.getPiTarget()
    }

    override fun getAttributeLocalName(index: Int): String {
        return delegate.getAttributeLocalName(index)
    }

    override fun getAttributeValue(index: Int): String {
        return delegate.getAttributeValue(index)
    }

    override fun getEventType(): EventType {
        return delegate.getEventType()
    }

    /**
     * Removal is always refused, whatever the delegate allows, so this reader can't be used to
     * change the event sequence.
     */
    override fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    /**
     * Closing the wrapper closes the wrapped reader too, so the delegate can't be read on its own
     * after this call.
     */
    override fun close() {
        delegate.close()
    }
}
