package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.types.TypeSubstitution
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner

/**
 * @see TypeSubstitutionScope.getSubstitutedMemberScope
 */
public fun ClassDescriptor.getSubstitutedMemberScope(
    typeSubstitution: TypeSubstitution, kotlinTypeRefiner:
    KotlinTypeRefiner
): MemberScope =
    TypeSubstitutionScope.getSubstitutedMemberScope(this, typeSubstitution, kotlinTypeRefiner)

/**
 * @see TypeSubstitutionScope.getMemberScope
 */
public fun ClassDescriptor.getMemberScope(kotlinTypeRefiner: KotlinTypeRefiner): MemberScope =
    TypeSubstitutionScope.getMemberScope(this, kotlinTypeRefiner)
