/*
 * A package fragment for the given module and name whose member scope is always MemberScope.Empty,
 * so it declares no members.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope

internal class EmptyPackageFragmentDescriptor(module: PackageDescriptor, fqName: FqName) : PackageFragment(module, fqName) {
    override val memberScope: MemberScope.Empty
        get() = MemberScope.Empty
}
