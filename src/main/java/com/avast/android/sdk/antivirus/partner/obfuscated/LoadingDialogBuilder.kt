package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.DialogInterface
import androidx.activity.result.ActivityResultLauncher
import com.oplus.phonemanager.common.DialogCrossActivity
import com.oplus.phonemanager.common.entity.DialogCrossData
import com.oplus.phonemanager.common.utils.DataInjectorUtils

/**
 * Builds a loading dialog that DialogCrossActivity shows (StartType.LOADING) through the caller's
 * launcher. The dialog stays until its loading state, kept by DataInjectorUtils under getDialog(),
 * is finished.
 */
abstract class LoadingDialogBuilder<T : DialogInterface>(
    protected val context: Context,
    protected val style: Int,
    private val launcher: ActivityResultLauncher<DialogLaunchData>?
) {
    /**
     * What DialogCrossActivity is started with; callers may set its animations.
     */
    val launchData = DialogCrossData(DialogCrossActivity.StartType.LOADING)
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var naviColor = 0
    private var dialog: T? = null

    fun setTitle(titleId: Int): LoadingDialogBuilder<T> {
        launchData.title = context.getString(titleId)
        return this
    }

    fun setTitle(title: String?): LoadingDialogBuilder<T> {
        launchData.title = title
        return this
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?): LoadingDialogBuilder<T> {
        dismissListener = listener
        return this
    }

    fun setNaviColor(color: Int) {
        naviColor = color
    }

    /**
     * The id of this dialog's loading state in DataInjectorUtils.
     */
    fun getDialog(): Int = System.identityHashCode(this)

    protected abstract fun build(): T

    /**
     * Without a launcher there is nothing to show the dialog with, and null is returned.
     */
    fun create(): T? {
        launcher ?: return null
        return build().also { dialog = it }
    }

    /**
     * The dismiss listener runs when DialogCrossActivity reports the dialog gone.
     */
    fun show() {
        val launcher = launcher ?: return
        DataInjectorUtils.startLoadingDialog(getDialog())
        val actions = HashMap<DialogCrossActivity.ResultType, ClickAction>()
        dismissListener?.let { listener ->
            actions[DialogCrossActivity.ResultType.DISMISS] = ClickAction { listener.onDismiss(dialog) }
        }
        launchData.typicalId = getDialog()
        DialogCrossActivity.launchWithResult(
            context,
            launchData,
            launcher,
            actions,
            naviColor
        )
    }
}
