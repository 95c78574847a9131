/*
 * Wraps a serialization descriptor to describe its nullable form. Every structural query is
 * delegated to the original, the serial name gets a trailing question mark, and isNullable is
 * forced to true.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.descriptors.SerialDescriptor

class NullableSerialDescriptor(
  val original: SerialDescriptor
) : SerialDescriptor, CachedSerialNames {

  /**
   * Computed once, so an original named "Point" yields "Point?", which keeps it distinct from the
   * non-null descriptor's name.
   */
  override val serialName: String = "${original.serialName}?"
  override val kind: SerialKind
    get() = original.kind

  override val elementsCount: Int
    get() = original.elementsCount

  override fun getElementName(index: Int): String = original.getElementName(index)
  override fun getElementIndex(name: String): Int = original.getElementIndex(name)
  override fun getElementAnnotations(index: Int): List<Annotation> = original.getElementAnnotations(index)
  override fun getElementDescriptor(index: Int): SerialDescriptor = original.getElementDescriptor(index)
  override fun isElementOptional(index: Int): Boolean = original.isElementOptional(index)

  override val annotations: List<Annotation>
    get() = original.annotations

  override val isNullable: Boolean = true
  override val isInline: Boolean
    get() = original.isInline

  /**
   * Gathered once from the original descriptor at construction.
   */
  override val serialNames: Set<String> = collectSerialNames(original)

  /**
   * Equality depends only on the wrapped descriptor, so two wrappers around equal originals
   * compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is NullableSerialDescriptor) return false

    return original == other.original
  }

  override fun hashCode(): Int {
    // Derived only from the original's hash, so it stays consistent with equals.
    return original.hashCode() * 31
  }

  override fun toString(): String {
    return "$original?"
  }
}
