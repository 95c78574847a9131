package com.oplus.phonemanager.grayproduct.allow

import com.avast.android.sdk.antivirus.partner.obfuscated.ca6
import com.avast.android.sdk.antivirus.partner.obfuscated.ya2

import kotlin.jvm.internal.Ref

internal class AllowedAppActivityStartCheckBoxAnimation(private val curPos: Int, private val endPos: Ref.IntRef, private val activity: AllowedAppActivity) : ya2<ca6> {
    override fun invoke(): ca6 {
        updateAdapterIfAtEnd()
        return ca6.a
    }

    fun updateAdapterIfAtEnd() {
        // Only the item whose position equals endPos does anything, and endPos is read now, so
        // changes made through the shared reference count.
        if (this.curPos == this.endPos.element) {
            val adapter = AllowedAppActivity.getAllowedDataAdapter(this.activity)
            // The payload lets bound rows update for the edit state.
            adapter.notifyItemRangeChanged(0, adapter.itemCount, "edit")
        }
    }
}
