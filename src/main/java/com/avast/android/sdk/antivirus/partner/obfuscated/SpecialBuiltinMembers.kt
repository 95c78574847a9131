/*
 * Maps fully qualified builtin member names to the member names used for them on the JVM, then
 * derives reverse and name-set lookups from that single table.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.builtins.d

object SpecialBuiltinMembers {
    val nameToSpecial: Map<FqName, Name> = mapOf(
        d.a.s.unsafeChild("name") to d.k,
        d.a.s.unsafeChild("ordinal") to Name.identifier("ordinal"),
        d.a.V.child("size") to Name.identifier("size"),
        d.a.Z.child("size") to Name.identifier("size"),
        d.a.g.unsafeChild("length") to Name.identifier("length"),
        d.a.Z.child("keys") to Name.identifier("keySet"),
        d.a.Z.child("values") to Name.identifier("values"),
        d.a.Z.child("entries") to Name.identifier("entrySet"),
    )

    /**
     * Inverts the table into short builtin names per special name, with duplicates removed.
     * Example: the two size entries group under size and collapse into a single size.
     */
    private val specialToNames: Map<Name, List<Name>> = nameToSpecial.entries
        .groupBy({ it.value }, { it.key.shortName() })
        .mapValues { it.value.distinct() }

    /**
     * Places each special name under the Java class mapped from the owner's parent. The non-null
     * assertion throws if an owner has no Java mapping.
     */
    private val specialFqNames: Set<FqName> = nameToSpecial.mapTo(LinkedHashSet()) { (fqName, name) ->
        ClassMapping.toJavaClassId(fqName.parent().toUnsafe())!!.asFqName().childByName(name)
    }

    val builtinFqNames: Set<FqName> = nameToSpecial.keys

    /**
     * Short names of all keys: name, ordinal, size, length, keys, values and entries.
     */
    val specialNames: Set<Name> = builtinFqNames.map { fqName -> fqName.shortName() }.toSet()

    /**
     * Example: keySet yields [keys], while a name that is not special yields an empty list.
     */
    fun getOriginalNames(name1: Name): List<Name> = specialToNames[name1] ?: emptyList()
}
