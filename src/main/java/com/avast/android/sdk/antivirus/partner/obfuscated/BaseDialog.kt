/*
 * Wraps a loading dialog builder with an enabled flag: show and setNaviColor set it and forward to
 * the builder, while reset clears it, clears the shared loading state and finishes the builder's
 * dialog.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.DialogInterface
import com.oplus.phonemanager.common.utils.DataInjectorUtils

abstract class BaseDialog<T> protected constructor(private val builder: LoadingDialogBuilder<*>) {
    var isEnabled: Boolean = false
        private set

    open fun reset() {
        this.isEnabled = false
        DataInjectorUtils.loadingState.value = false
        DataInjectorUtils.finishLoadingDialog(this.builder.getDialog())
    }

    val isActive: Boolean
        get() = this.isEnabled

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        this.builder.setOnDismissListener(listener)
    }

    open fun show(): T {
        this.isEnabled = true
        this.builder.show()
        // This cast is unchecked, so T must be the concrete subclass for chaining to work.
        return this as T
    }

    companion object {
    }


    open fun setNaviColor(alertDialogNaviColor: Int): T {
        this.isEnabled = true
        this.builder.setNaviColor(alertDialogNaviColor)
        return this as T
    }
}
