/*
 * Both create overloads register a DialogActivityContract whose result goes to runResultAction,
 * which reads the result type and runs the matching action from the launch data's resultToAction
 * map. The dialog builders inflate or take a content view, fill its text views through bindText by
 * ids from DialogViewAttachInfo, and set it on an AlertDialogBuilder. The extra and parcel helpers
 * read typed values through the AndroidX compat classes.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.IntentCompat
import androidx.core.os.ParcelCompat
import androidx.fragment.app.Fragment
import java.io.Serializable
import com.oplus.phonemanager.common.DialogCrossActivity
import com.oplus.phonemanager.common.entity.DialogCrossData
import com.oplus.phonemanager.common.utils.ClearAdviceAlertInfo
import com.oplus.phonemanager.common.utils.DialogViewAttachInfo

/**
 * Launchers that start DialogCrossActivity and run the action that the caller mapped to its
 * result, and the builders of the dialogs that DialogCrossActivity shows.
 */
object DialogLauncherFactory {

    /**
     * As with any registerForActivityResult call, this must run before the activity is started,
     * for example in onCreate, or registration throws.
     */
    @JvmStatic
    fun create(activity: ComponentActivity): ActivityResultLauncher<DialogLaunchData> =
        activity.registerForActivityResult(DialogActivityContract(), ::runResultAction)

    @JvmStatic
    fun create(fragment: Fragment): ActivityResultLauncher<DialogLaunchData> =
        fragment.registerForActivityResult(DialogActivityContract(), ::runResultAction)

    /**
     * DialogCrossActivity puts its result type under "dialogResult"; a result without one runs
     * nothing.
     */
    private fun runResultAction(data: DialogLaunchData) {
        // A missing extra, or a value of another type under the key, returns without running
        // anything.
        @Suppress("DEPRECATION")
        val type = data.intent.getSerializableExtra("dialogResult") as? DialogCrossActivity.ResultType ?: return
        // A result type with no entry in resultToAction is ignored, so each type the caller cares
        // about must be mapped before launch.
        data.resultToAction[type]?.onClick()
    }

    @JvmStatic
    fun <T : Parcelable> getParcelableExtra(intent: Intent, key: String, clazz: Class<T>): T? =
        IntentCompat.getParcelableExtra(intent, key, clazz)

    @JvmStatic
    fun <T : Serializable> getSerializableExtra(intent: Intent, key: String, clazz: Class<T>): T? {
        @Suppress("DEPRECATION")
        val value = intent.getSerializableExtra(key)
        // Reads with the untyped getter and checks the class itself, so a value of another class
        // gives null instead of a ClassCastException.
        return if (clazz.isInstance(value)) clazz.cast(value) else null
    }

    @JvmStatic
    fun <T : Parcelable> readParcelable(parcel: Parcel, loader: ClassLoader?, clazz: Class<T>): T? =
        ParcelCompat.readParcelable(parcel, loader, clazz)

    /**
     * A dialog whose custom layout carries its own confirm and cancel buttons.
     */
    @JvmStatic
    fun createRestoreAppDialog(context: Context, layoutId: Int): AlertDialogBuilder =
        AlertDialogBuilder(context).apply { setView(layoutId) }

    @JvmStatic
    fun createClearAdviceDialog(
        context: Context,
        alertInfo: ClearAdviceAlertInfo?,
        viewInfo: DialogViewAttachInfo?
    ): AlertDialogBuilder {
        val builder = AlertDialogBuilder(context)
        // With no viewInfo or no content layout id, the builder comes back without a custom view.
        val content = inflateContent(context, viewInfo) ?: return builder
        // Without clearAdviceViewInfo the inflated layout is still set, showing the texts its
        // layout defines. A null alertInfo hides all five text views.
        viewInfo?.clearAdviceViewInfo?.let { ids ->
            bindText(content, ids.tipId, alertInfo?.tip)
            bindText(content, ids.nameId, alertInfo?.name)
            bindText(content, ids.sizeId, alertInfo?.size)
            bindText(content, ids.versionId, alertInfo?.version)
            bindText(content, ids.pathId, alertInfo?.path)
        }
        builder.setView(content)
        return builder
    }

    @JvmStatic
    fun createFileDialog(
        context: Context,
        alertInfo: ClearAdviceAlertInfo?,
        viewInfo: DialogViewAttachInfo?
    ): AlertDialogBuilder {
        val builder = AlertDialogBuilder(context)
        val content = inflateContent(context, viewInfo) ?: return builder
        viewInfo?.clearFileViewInfo?.let { ids ->
            bindText(content, ids.fileNameId, alertInfo?.name)
            bindText(content, ids.fileSizeId, alertInfo?.size)
            bindText(content, ids.fileDateId, alertInfo?.createTime)
            bindText(content, ids.filePathId, alertInfo?.path)
        }
        builder.setView(content)
        return builder
    }

    /**
     * A bottom dialog around the given content view, its texts from the data's virus info.
     */
    @JvmStatic
    fun createVirusInfoDialog(context: Context, data: DialogCrossData, customView: View?): AlertDialogBuilder {
        val builder = AlertDialogBuilder(context, com.support.dialog.R.style.COUIAlertDialog_Bottom)
        builder.b0(Gravity.BOTTOM)
        // A null customView still gives the bottom-styled builder, just without content.
        customView ?: return builder
        val ids = data.viewInfo?.virusViewInfo
        val info = data.virusInfo
        if (ids != null) {
            bindText(customView, ids.levelId, info?.level)
            bindText(customView, ids.nameId, info?.name)
            bindText(customView, ids.detailId, info?.detail)
            bindText(customView, ids.clearButtonId, info?.clearText)
            // The label title comes from the ids object, not from virusInfo, so it can show even
            // when virusInfo is null.
            bindText(customView, ids.labelTitleID, ids.title)
            bindText(customView, ids.labelID, info?.riskLabel)
            // The divider follows the risk label, hidden when the label is null or empty. A null
            // labelDividerID, or no view with that id, leaves it untouched.
            ids.labelDividerID?.let { customView.findViewById<View>(it) }?.visibility =
                if (info?.riskLabel.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        builder.setView(customView)
        return builder
    }

    /**
     * Inflated with no parent, so layout params on the layout's root tag are not applied.
     */
    private fun inflateContent(context: Context, viewInfo: DialogViewAttachInfo?): View? =
        viewInfo?.contentViewId?.let { View.inflate(context, it, null) }

    /**
     * An empty text hides its view.
     */
    private fun bindText(content: View, id: Int?, text: CharSequence?) {
        // A null id, or an id with no view in content, leaves everything unchanged.
        val view = id?.let { content.findViewById<TextView>(it) } ?: return
        view.text = text
        // Visibility is set on every call, so rebinding a once-empty field with text shows it
        // again.
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
