/*
 * Read-only description of a Java class for the Kotlin reflection model. It gives the qualified
 * name and kind flags, the outer, inner and nested classes, and the fields, methods, constructors
 * and type parameters. It also gives the light-class origin kind and whether Javadoc marks the
 * class deprecated.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind

interface JavaClass : JavaElement, MemberDescriptor2, JavaModifierOwner {
    fun getFqName(): FqName
    val isInterface: Boolean
    val isAnnotation: Boolean
    val isEnum: Boolean
    val isRecord: Boolean
    val isSealed: Boolean
    val outerClass: JavaClass?
    val innerClassNames: Collection<Name>
    fun getInnerClasses(): Collection<ClassifierInfo>
    val fields: Collection<CardInfo>
    fun methods(): Collection<JavaMethod>
    fun getConstructors(): Collection<ReflectParameterSource>
    fun getTypeParameters(): Collection<JavaTypeOwner>
    fun getNestedClasses(): Collection<ClassifierInfo>
    fun getOriginKind(): LightClassOriginKind
    fun isDeprecatedInJavaDoc(): Boolean
}
