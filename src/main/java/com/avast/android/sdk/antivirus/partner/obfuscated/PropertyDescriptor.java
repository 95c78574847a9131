/*
 * Describes a property for Kotlin reflection. Beyond a callable member, it exposes its getter,
 * setter, backing and delegate fields, context receivers and a substitute method that takes a
 * TypeSubstitutor.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Collection;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor;

public interface PropertyDescriptor extends CallableMemberDescriptor, DescriptorWithAccessors {
    List<kotlin.reflect.jvm.internal.impl.descriptors.g> getContextReceivers();

    DescriptorAlias getGetter();

    ConnectionHandler getBackingField();

    ConnectionHandler getDelegateField();

    PropertyDescriptor a();

    SetterDescriptor getSetter();

    /**
     * Narrows the inherited d so its collection holds PropertyDescriptor elements.
     */
    @Override
    Collection<? extends PropertyDescriptor> d();

    PropertyDescriptor substitute(TypeSubstitutor typeSubstitutor);
}
