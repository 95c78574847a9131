/*
 * Builds a property descriptor from a getter method, an optional setter and an overridden
 * property. It passes empty annotations and the declaration kind to the base class, passes whether
 * a setter exists as a flag, and takes the name from the overridden property.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.h

class PropertyGetterDescriptor(
    ownerDescriptor: ClassDescriptor,
    private val getterMethod: h,
    private val setterMethod: h?,
    private val overriddenProperty: PropertyDescriptor
) : BasePropertyDescriptor(
    ownerDescriptor,
    Annotations.empty(),
    getterMethod.o(),
    getterMethod.getVisibility(),
    setterMethod != null,
    overriddenProperty.getName(),
    getterMethod.getSource(),
    null,
    CallableMemberDescriptor.Kind.DECLARATION,
    false,
    null
) {
}
