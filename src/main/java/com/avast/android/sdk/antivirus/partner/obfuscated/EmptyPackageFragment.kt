/*
 * Stands for a package with nothing in it. It reports the given FqName as its source, has no
 * annotations, subpackages or members, finds no annotation for any name and is never deprecated.
 * Equality and hashing use only that name, so two fragments for the same FqName can be swapped for
 * each other as map keys or set members.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public class EmptyPackageFragment(private val fqName: FqName) : BaseProvider(), PackageElement {
    override val source: FqName
        get() = fqName

    /**
     * Only another EmptyPackageFragment can match. A different PackageElement with the same source
     * is still unequal.
     */
    override fun equals(other: Any?): Boolean = other is EmptyPackageFragment && source == other.source

    override fun hashCode(): Int = source.hashCode()

    override fun toString(): String = EmptyPackageFragment::class.java.name + ": " + source

    override val annotations: List<TypeDescriptor>
        get() = listOf()

    override fun findAnnotation(fqName: FqName): TypeDescriptor? = null

    override val subPackages: Collection<PackageElement>
        get() = listOf()

    override fun getMembers(nameFilter: Function1<Name, Boolean>): Collection<@JvmSuppressWildcards JavaClass> {
        return listOf()
    }

    override fun isDeprecated(): Boolean = false
}
