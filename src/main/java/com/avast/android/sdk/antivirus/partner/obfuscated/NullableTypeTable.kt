/*
 * Wraps a protobuf type table for lookup by index and marks every type from firstNullable onward
 * as nullable. For example, with firstNullable 2 and four types, entries 2 and 3 are rebuilt with
 * nullable set and entries 0 and 1 stay as stored.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf

class NullableTypeTable(typeTable: ProtoBuf.TypeTable) {
    private val types: List<ProtoBuf.Type>

    init {
        var types: List<ProtoBuf.Type> = typeTable.typeList
        if (typeTable.hasFirstNullable()) {
            val firstNullable = typeTable.firstNullable
            types = run {
                types.mapIndexed { i, type -> if (i >= firstNullable) type.toBuilder().setNullable(true).build() else type }
            }
        }
        this.types = types
    }

    operator fun get(index: Int): ProtoBuf.Type = types[index]
}
