/*
 * Extends MemberDescriptor with a read-only integer modifiers value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public interface ModifierListOwner : MemberDescriptor {

  public val modifiers: Int
}
