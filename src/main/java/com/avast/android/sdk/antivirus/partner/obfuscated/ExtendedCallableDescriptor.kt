/*
 * Marker that combines CallableMemberDescriptor with MemberDescriptorTrait, so one type carries
 * both contracts.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor

internal interface ExtendedCallableDescriptor : CallableMemberDescriptor, MemberDescriptorTrait
