/*
 * Describes a member's modifier flags: expect, visibility, abstract and final.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface MemberDescriptor2 : Provider {

    val isExpect: Boolean

    val visibility: VisibilityState

    val isAbstract: Boolean

    val isFinal: Boolean
}
