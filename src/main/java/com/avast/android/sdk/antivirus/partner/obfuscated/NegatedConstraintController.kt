/*
 * Applies to a WorkSpec whose constraints report isRequired, reports the fixed reasonCode 5 from
 * e(), and inverts the tracked Boolean in f().
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.work.impl.constraints.controllers.BaseConstraintController

class NegatedConstraintController(tracker: ConstraintTracker<Boolean>) :
    BaseConstraintController<Boolean>(tracker) {
    private val reasonCode: Int = 5

    override fun c(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.isRequired
    }

    override fun e(): Int {
        return reasonCode
    }

    // Constrained while the tracked value is false
    override fun f(value: Boolean): Boolean {
        return !value
    }
}
