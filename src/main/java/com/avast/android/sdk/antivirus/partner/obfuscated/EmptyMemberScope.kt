/*
 * Base member scope that resolves nothing: lookups by name for functions, variables and
 * classifiers give empty or null, and the name sets come from getContributedDescriptors, which is
 * empty unless a subclass overrides it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.utils.alwaysTrue

abstract class EmptyMemberScope : MemberScope {
    override fun getContributedFunctions(name: Name, location: LocationHolder): Collection<SimpleFunctionDescriptor> 
        = emptyList()

    /**
     * Collects the names of function descriptors among all contributed descriptors, so with the
     * default empty contribution the set is empty.
     */
    override fun getFunctionNames(): Set<Name> =
        getContributedDescriptors(DescriptorKindFilter.FUNCTIONS, alwaysTrue())
            .filterIsInstance<SimpleFunctionDescriptor>()
            .mapTo(mutableSetOf()) { it.name }

    override fun getContributedVariables(name: Name, location: LocationHolder): Collection<PropertyDescriptor> 
        = emptyList()

    override fun getVariableNames(): Set<Name> =
        getContributedDescriptors(DescriptorKindFilter.VARIABLES, alwaysTrue())
            .filterIsInstance<PropertyDescriptor>()
            .mapTo(mutableSetOf()) { it.name }

    override fun getContributedClassifier(name: Name, location: LocationHolder): ClassifierDescriptor? = null

    override fun getContributedDescriptors(
        kindFilter: DescriptorKindFilter,
        nameFilter: (Name) -> Boolean,
    ): Collection<DeclarationDescriptor> = emptyList()

    /**
     * Returns null rather than an empty set, unlike the function and variable name sets.
     */
    override fun getClassifierNames(): Set<Name>? = null
}
