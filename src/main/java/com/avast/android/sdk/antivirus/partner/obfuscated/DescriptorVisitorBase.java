/*
 * Gives every DeclarationVisitor callback a default, so a subclass overrides only the kinds it
 * needs. Most callbacks fall through to visitDefault, which returns null; visitVariable goes
 * through visitTypeAliasDefault first, and visitScript, visitClass and visitModule route to
 * visitFunction. D is extra data passed unchanged to every call.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class DescriptorVisitorBase<R, D> implements DeclarationVisitor<R, D> {
    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.DeclarationVisitor
    public R visitPackageFragment(FlexibleTypeInfo fragmentDescriptor, D data) {
        return visitDefault(fragmentDescriptor, data);
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.DeclarationVisitor
    public R visitPackageView(PackageFragment packageFragmentDescriptor, D data) {
        return visitDefault(packageFragmentDescriptor, data);
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.DeclarationVisitor
    public R visitVariable(ValueExpression descriptor, D data) {
        // Going through visitTypeAliasDefault gives subclasses one hook for ValueDescriptor
        // arguments; left alone it still ends at visitDefault.
        return visitTypeAliasDefault(descriptor, data);
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.DeclarationVisitor
    public R visitTypeParameter(ReferenceDescriptor descriptor, D data) {
        return visitDefault(descriptor, data);
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.DeclarationVisitor
    public R visitTypeAlias(ClassDescriptor descriptor, D data) {
        return visitDefault(descriptor, data);
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.DeclarationVisitor
    public R visitProperty(PackageDescriptor descriptor, D data) {
        return visitDefault(descriptor, data);
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.DeclarationVisitor
    public R visitReceiverParameter(TypeElement descriptor, D data) {
        return visitDefault(descriptor, data);
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.DeclarationVisitor
    public R visitScript(ScriptNode descriptor, D data) {
        // Script, class and module descriptors share visitFunction, so overriding that one method
        // covers all three.
        return visitFunction(descriptor, data);
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.DeclarationVisitor
    public R visitConstructor(PackageView descriptor, D data) {
        return visitDefault(descriptor, data);
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.DeclarationVisitor
    public R visitClass(kotlin.reflect.jvm.internal.impl.descriptors.d descriptor, D data) {
        return visitFunction(descriptor, data);
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.DeclarationVisitor
    public R visitModule(DescriptorAlias descriptor, D data) {
        return visitFunction(descriptor, data);
    }

    public R visitDefault(DescriptorNode descriptor, D data) {
        // The shared fallback; callers get a null R unless a subclass overrides it.
        return null;
    }

    public R visitTypeAliasDefault(ValueDescriptor descriptor, D data) {
        // Overridable step between visitVariable and visitDefault.
        return visitDefault(descriptor, data);
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.DeclarationVisitor
    public R visitFunction(kotlin.reflect.jvm.internal.impl.descriptors.f descriptor, D data) {
        throw null;
    }
}
