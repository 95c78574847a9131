/*
 * Read-only view of a package node exposing its module, fqName, fragments, optional memberScope
 * and an emptiness flag.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope

interface PackageView : DescriptorNode {
    val module: PackageDescriptor

    val fqName: a92

    val fragments: List<ReferenceDescriptor>

    val memberScope: MemberScope?

    val isEmpty: Boolean
}
