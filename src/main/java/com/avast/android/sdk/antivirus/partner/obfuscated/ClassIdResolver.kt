/*
 * Finds class data by asking each package fragment under the class's package in turn, consulting
 * only deserialized fragments, and returns the first non-null result, or null when none has it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class ClassIdResolver(private val packageFragmentProvider: PackageFragmentProvider) : ClassDataFinder {

    override fun resolveClass(classId: ClassId): ResolvedClassData? {
        val packageFqName = classId.packageFqName
        for (fragment in PackageFragmentProviders.collectPackageFragments(packageFragmentProvider, packageFqName)) {
            if (fragment is DeserializedPackageFragment) {
                val classData = fragment.classDataFinder.resolveClass(classId)
                if (classData != null) return classData
            }
        }
        return null
    }
}
