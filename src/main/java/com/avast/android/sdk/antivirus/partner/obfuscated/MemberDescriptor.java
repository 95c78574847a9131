/*
 * Extends the declaration contracts with expect, actual and external flags, a modality, and a
 * visibility narrowed to this package's Visibility type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import kotlin.reflect.jvm.internal.impl.descriptors.Modality;

public interface MemberDescriptor extends DeclarationDescriptorNonRoot, ScanResult3 {
    boolean isActual();

    boolean isExpect();

    boolean isExternal();

    Modality getModality();

    @Override
    Visibility getVisibility();
}
