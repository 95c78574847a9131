/*
 * Resolves string and qualified-name indexes from protobuf metadata tables into names.
 * buildNameParts follows parent links from an index up to the root, and both public name queries
 * rebuild that result on each call without caching.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.LinkedList
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.QualifiedNameTable.QualifiedName.Kind

class TableNameResolver(private val strings: ProtoBuf.StringTable, private val qualifiedNames: ProtoBuf.QualifiedNameTable) : NameResolver {
    private fun buildNameParts(index: Int): Triple<List<String>, List<String>, Boolean> {
        val packageParts = LinkedList<String>()
        val classes = LinkedList<String>()
        var local = false
        var current = index
        // -1 marks the root. Prepending while climbing from the innermost name leaves both lists
        // outermost first, and LOCAL entries count as classes but mark the result local.
        while (current != -1) {
            val nameProto = qualifiedNames.getQualifiedName(current)
            val name = strings.getString(nameProto.shortName)
            when (nameProto.kind) {
                Kind.PACKAGE -> {
                    packageParts.addFirst(name)
                }
                Kind.CLASS -> {
                    classes.addFirst(name)
                }
                Kind.LOCAL -> {
                    classes.addFirst(name)
                    local = true
                }
            }
            current = nameProto.parentQualifiedName
        }
        return Triple(packageParts, classes, local)
    }

    override fun isLocalClassName(index: Int): Boolean = buildNameParts(index).third

    override fun getQualifiedClassName(index: Int): String {
        val (packageParts, classNames, _) = buildNameParts(index)
        val className = classNames.joinToString(separator = ".")
        // Example: kotlin, collections, Map, Entry yields kotlin/collections/Map.Entry, and with
        // no package parts only Map.Entry is returned.
        return if (packageParts.isEmpty()) className
        else packageParts.joinToString(separator = "/") + "/" + className
    }

    override fun getString(index: Int): String = strings.getString(index)
}
