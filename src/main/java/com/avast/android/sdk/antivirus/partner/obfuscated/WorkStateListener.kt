/*
 * Callback interface that receives a WorkSpec together with its new state value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.work.impl.constraints.a

internal interface WorkStateListener {
    fun onStateChanged(workSpec: WorkSpec, state: a)
}
