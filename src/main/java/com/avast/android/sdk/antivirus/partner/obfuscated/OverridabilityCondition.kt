/*
 * Decides whether two properties with the same name can override each other, using their
 * isHiddenToOvercomeSignatureClash flags. It answers UNKNOWN for any other pair, and it declares
 * the BOTH contract.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.ExternalOverridabilityCondition

class OverridabilityCondition : ExternalOverridabilityCondition {
    override fun b(): ExternalOverridabilityCondition.Contract = ExternalOverridabilityCondition.Contract.BOTH

    override fun a(
        superDescriptor: CallableDescriptor,
        subDescriptor: CallableDescriptor,
        subClassDescriptor: ClassDescriptor?
    ): ExternalOverridabilityCondition.Result {
        // A pair that is not two properties, or two properties with different names, always ends
        // with UNKNOWN.
        if (subDescriptor is PropertyDescriptor && superDescriptor is PropertyDescriptor) {
            if (subDescriptor.name != superDescriptor.name) {
                return ExternalOverridabilityCondition.Result.UNKNOWN
            }
            val isSubPropertyHidden = subDescriptor.isHiddenToOvercomeSignatureClash
            val isSuperPropertyHidden = superDescriptor.isHiddenToOvercomeSignatureClash
            // Example: both hidden gives OVERRIDABLE, exactly one hidden gives INCOMPATIBLE, and
            // neither hidden falls through to UNKNOWN.
            if (isSubPropertyHidden && isSuperPropertyHidden) {
                return ExternalOverridabilityCondition.Result.OVERRIDABLE
            } else if (isSubPropertyHidden || isSuperPropertyHidden) {
                return ExternalOverridabilityCondition.Result.INCOMPATIBLE
            }
        }

        return ExternalOverridabilityCondition.Result.UNKNOWN
    }
}
