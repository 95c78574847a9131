/*
 * Describes a class by its FqName source, its sealed subclasses and a name-filtered lookup of
 * JavaClass members.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ClassDescriptor2 : DescriptorBase, Provider {

    val source: FqName

    val sealedSubclasses: Collection<ClassDescriptor2>

    fun getMembers(nameFilter: (Name) -> Boolean): Collection<JavaClass>

}
