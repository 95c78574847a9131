/*
 * Hook for checking a type's supertypes for inheritance loops. checkLoops takes the current
 * constructor, its supertypes, a neighbor lookup and a loop callback, and returns the supertypes
 * to keep. The Default object returns superTypes unchanged and never calls neighbors or
 * reportLoop.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface SupertypeLoopChecker {
    fun checkLoops(
        currentTypeConstructor: ClassifierType,
        superTypes: Collection<AbstractKotlinType>,
        neighbors: (ClassifierType) -> Iterable<AbstractKotlinType>,
        reportLoop: (AbstractKotlinType) -> Unit
    ): Collection<AbstractKotlinType>

    object Default : SupertypeLoopChecker {
        override fun checkLoops(
            currentTypeConstructor: ClassifierType,
            superTypes: Collection<AbstractKotlinType>,
            neighbors: (ClassifierType) -> Iterable<AbstractKotlinType>,
            reportLoop: (AbstractKotlinType) -> Unit
        ): Collection<AbstractKotlinType> = superTypes
    }
}
