/*
 * Visitor over descriptor kinds: each method takes one descriptor plus a caller-supplied value of
 * type D and returns an R, so one implementation computes a single result type across all thirteen
 * kinds.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface DeclarationVisitor<R, D> {
    R visitClass(kotlin.reflect.jvm.internal.impl.descriptors.d classDescriptor, D d);

    R visitConstructor(p36 descriptor, D d);

    R visitFunction(kotlin.reflect.jvm.internal.impl.descriptors.f functionDescriptor, D d);

    R visitModule(ni4 descriptor, D d);

    R visitPackageFragment(k74 descriptor, D d);

    R visitPackageView(hn4 packageDescriptor, D d);

    R visitProperty(ci0 descriptor, D d);

    R visitReceiverParameter(wu3 descriptor, D d);

    R visitScript(si4 scriptDescriptor, D d);

    R visitTypeAlias(q46 descriptor, D d);

    R visitTypeParameter(m84 descriptor, D d);

    R visitValueParameter(pi4 descriptor, D d);

    R visitVariable(ud6 descriptor, D d);
}
