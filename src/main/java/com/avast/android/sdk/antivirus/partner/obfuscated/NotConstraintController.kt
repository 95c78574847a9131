/*
 * Extends WorkManager's BaseConstraintController for a Boolean tracker: g returns the negation of
 * the tracked value, e returns the fixed 6, and c returns a flag read from the work spec.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.work.impl.constraints.controllers.BaseConstraintController

class NotConstraintController(tracker: kz0<Boolean>) : BaseConstraintController<Boolean>(tracker) {
    private val reason = 6

    override fun c(workSpec: pp6): Boolean {
        return workSpec.j_2.i()
    }

    override fun e(): Int = reason

    override fun g(value: Boolean): Boolean {
        return !value
    }
}
