/*
 * Resolves a Java class to a class descriptor by one of three paths. A named class whose origin is
 * SOURCE is looked up in the cache. A nested class is found in the scope of its outer class, which
 * is resolved recursively first. Any other named class is looked up in the package fragment of its
 * parent name.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaPackageFragmentProvider
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaPackageFragment
import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind

public class JavaClassResolver(
  public val packageFragmentProvider: LazyJavaPackageFragmentProvider,
  private val javaResolverCache: JavaResolverCache,
) {
  public fun resolveClass(javaClass: JavaClass): ClassDescriptor? {
    val fqName = javaClass.getFqName()
    // A binary class, or one with no name, skips the cache and goes to the structural lookups
    // below.
    if (fqName != null && javaClass.getOriginKind() === LightClassOriginKind.SOURCE) {
      return javaResolverCache.b(fqName)
    }

    val outerClass = javaClass.outerClass
    if (outerClass != null) {
      // nested classes are looked up in the scope of their resolved outer class
      val outerClassDescriptor = resolveClass(outerClass)
      val classifier =
        outerClassDescriptor
          ?.O()
          ?.getContributedClassifier(javaClass.name, NoLookupLocation.FROM_JAVA_LOADER)
      // This is null when the outer class fails to resolve or the classifier found is not a
      // ClassDescriptor.
      return classifier as? ClassDescriptor
    }

    if (fqName == null) {
      return null
    }

    // Only the first fragment of the parent package is searched, and if there is none the result
    // is null.
    val packageFragment = packageFragmentProvider.getPackageFragments(fqName.parent()).firstOrNull() as LazyJavaPackageFragment?

    return packageFragment?.findClassifierByJavaClass(javaClass)
  }
}
