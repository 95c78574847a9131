/*
 * Implementations supply delegate and a mutable namespaceContext. next pulls from the delegate and
 * calls itself again to pass over unwanted events. It hands non-wrapper element starts to
 * XmlNamespaceHelper, and non-wrapper element ends replace namespaceContext.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import nl.adaptivity.xmlutil.EventType
import nl.adaptivity.xmlutil.util.impl.FragmentNamespaceContext

/** Reader that skips document-level events and wrapper elements of its delegate and tracks a fragment namespace context. */
internal interface XmlEventFilter : XmlEventReader {
    var namespaceContext: FragmentNamespaceContext

    val delegate: XmlEventReader

    override val namespaceContextProvider: NamespaceContextProvider
        get() = namespaceContext

    override fun next(): EventType {
        var next = delegate.next()
        when (next) {
            EventType.START_DOCUMENT,
            EventType.PROCESSING_INSTRUCTION,
            EventType.DOCDECL
            -> {
                // Calling next rather than delegate.next filters the following event too, so a run
                // of skipped events collapses to the first kept one.
                next = next()
            }
            EventType.START_ELEMENT -> {
                if ("http://wrapperns".contentEquals(delegate.namespaceURI)) {
                    next = next()
                } else {
                    XmlNamespaceHelper.handleStart(this)
                }
            }
            EventType.END_ELEMENT -> {
                if ("http://wrapperns".contentEquals(delegate.namespaceURI)) {
                    // After a wrapper end, the following event comes straight from the delegate,
                    // so it is returned without the skipping or namespace handling above.
                    next = delegate.next()
                } else {
                    // Leaving the element: return to the parent namespace context
                    namespaceContext = namespaceContext.e() ?: namespaceContext
                }
            }
            else -> {}
        }

        return next
    }
}
