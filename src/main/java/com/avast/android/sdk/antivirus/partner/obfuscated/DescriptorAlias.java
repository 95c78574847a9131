/*
 * Declares no members of its own; all of its members come from the interface it extends.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface DescriptorAlias extends kotlin.reflect.jvm.internal.impl.descriptors.g {
}
