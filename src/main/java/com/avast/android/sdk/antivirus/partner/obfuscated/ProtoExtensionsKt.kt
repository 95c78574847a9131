/*
 * Null-returning wrappers for reading protobuf-lite extensions: a single value only when the
 * extension is present, and a repeated element only when its index is below the element count.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite

fun <M : GeneratedMessageLite.ExtendableMessage<M>, T> GeneratedMessageLite.ExtendableMessage<M>.getExtensionOrNull(
    extension: GeneratedMessageLite.GeneratedExtension<M, T>
): T?
    = if (hasExtension(extension)) getExtension(extension) else null

fun <M : GeneratedMessageLite.ExtendableMessage<M>, T> GeneratedMessageLite.ExtendableMessage<M>.getRepeatedExtensionOrNull(
    extension: GeneratedMessageLite.GeneratedExtension<M, List<T>>,
    index: Int
): T?
    = if (index < getExtensionCount(extension)) getExtension(extension, index) else null
