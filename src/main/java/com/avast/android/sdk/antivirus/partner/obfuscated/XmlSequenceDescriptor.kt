/*
 * Turns child-order information for an XML sequence into a list of child structures.
 * reorderChildren walks the order nodes and resolves each through resolveChildStructure. That
 * method fills a per-slot array at most once per slot and recurses into nested nodes first, so it
 * can decide whether a child may be an attribute. Slots never reached are dropped from the result.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import nl.adaptivity.xmlutil.serialization.OutputKind
import nl.adaptivity.xmlutil.serialization.structure.XmlOrderNode
import nl.adaptivity.xmlutil.serialization.structure.a
import nl.adaptivity.xmlutil.serialization.structure.f

internal class XmlSequenceDescriptor : XmlSerialStructure() {
    private lateinit var children: Collection<ChildOrderInfo>

    /**
     * Backs orderedChildren; it must be assigned before orderedChildren is read, or lateinit
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var childrenLazy: Lazy<List<nl.adaptivity.xmlutil.serialization.structure.a>>
    /**
     * Each structure gets a ChildElementInfo pointing at this descriptor and the given index, plus
     * the canBeAttribute flag.
     */
    private fun createStructure(xmlCodecBase: XmlCodecBase?, index: Int, canBeAttribute: Boolean): nl.adaptivity.xmlutil.serialization.structure.a = nl.adaptivity.xmlutil.serialization.structure.a.a.b(
        nl.adaptivity.xmlutil.serialization.structure.a.e, xmlCodecBase, ChildElementInfo(this, index), null, canBeAttribute)
    private val orderedChildren: List<nl.adaptivity.xmlutil.serialization.structure.a> get() = childrenLazy.value

    private fun reorderChildren(initialChildReorderInfo: Collection<ChildOrderInfo>): List<nl.adaptivity.xmlutil.serialization.structure.a> {
        // One slot per element, so each slot is built at most once even when several order nodes
        // reach it.
        val childStructures = arrayOfNulls<nl.adaptivity.xmlutil.serialization.structure.a>(getElementsCount())
        for (inputNode in f(initialChildReorderInfo, getElementsCount())) {
            for (orderNode in inputNode.a()) {
                resolveChildStructure(orderNode, childStructures, this)
            }
        }

        // Slots never reached stay null and are dropped, so the result can be shorter than the
        // element count; order follows slot position, not visit order.
        return childStructures.filterNotNull()
    }

    companion object {
        private fun resolveChildStructure(
            node: XmlOrderNode,
            structures: Array<nl.adaptivity.xmlutil.serialization.structure.a?>,
            descriptor: XmlSequenceDescriptor
        ): nl.adaptivity.xmlutil.serialization.structure.a {
            // A filled slot is returned at once, without recursing.
            var child = structures[node.c()]
            if (child == null) {
                // A child may be an attribute only if all of its nested children are attributes
                val allAttributes = node.d().all {
                    // Nested nodes are resolved and stored first; with no nested nodes, all() is
                    // true, so a leaf child may be an attribute.
                    resolveChildStructure(it, structures, descriptor).a() ==
                            OutputKind.Attribute
                }
                // prepare() runs before each new structure is created.
                descriptor.prepare()
                child = descriptor.createStructure(null, node.c(), allAttributes)
                // Stored before returning, so later lookups of the same slot reuse this structure.
                structures[node.c()] = child
            }

            return child
        }
    }
}
