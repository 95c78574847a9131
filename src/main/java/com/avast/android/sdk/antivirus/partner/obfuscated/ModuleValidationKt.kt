package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.descriptors.InvalidModuleException

private val notifierKey: ModuleCapability<InvalidModuleNotifier> = ModuleCapability("InvalidModuleNotifier")
/**
 * Checks that the module is valid.
 * If the module has no invalid-module notifier, an [InvalidModuleException] is thrown.
 */
fun ModuleDescriptor.assertValid() {
    // The exception is thrown whenever either the capability lookup or notifyInvalid yields null;
    // a non-null result returns without throwing.
    getCapability(notifierKey)?.notifyInvalid(this) ?:
    throw InvalidModuleException("Accessing invalid module descriptor $this")
}
