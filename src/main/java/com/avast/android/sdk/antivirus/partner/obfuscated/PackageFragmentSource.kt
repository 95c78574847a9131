/*
 * Source element for a lazy Java package fragment: it reports no source file, and its string form
 * shows the fragment followed by the key set returned by J0().
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaPackageFragment

internal class PackageFragmentSource(private val packageFragment: LazyJavaPackageFragment) : SourceElement {
    override fun getSource(): SourceFile {
        return SourceFile.NO_SOURCE_FILE
    }

    override fun toString() = "$packageFragment: ${packageFragment.J0().keys}"
}
