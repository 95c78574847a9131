/*
 * A LinearLayout that inflates app_uninstall_alert_dialog_view into itself as soon as it is
 * constructed, because the init block calls initViews. initViews keeps references to the icon and
 * both buttons, and routes their clicks to the private click handlers. setButtonText and
 * setUninstallIcon act on those kept references, so they work only after inflation has filled them
 * in.
 */
package com.oplus.phonemanager.common.restore

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.avast.android.sdk.antivirus.partner.obfuscated.c40
import com.garberex.appcompat.button.COUIButton
import com.oplus.phonemanager.common.R

class AppRestoreView : LinearLayout {

    private var confirmButton: COUIButton? = null
    private var cancelButton: COUIButton? = null
    private var uninstallIcon: ImageView? = null
    private  var layoutInflater: LayoutInflater? = null


    interface ButtonListener {

    }

    constructor(context: Context) : super(context)


    init {
        initViews();
    }

    @SuppressLint("WrongConstant")
    fun initViews(){
        layoutInflater = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)) as LayoutInflater
        val mContentView = layoutInflater?.inflate(R.layout.app_uninstall_alert_dialog_view, this)

        // The cast targets non-null types, so a failed inflation or a missing id throws here and
        // never leaves a field null.
        uninstallIcon = mContentView?.findViewById<View>(R.id.app_image) as ImageView

        confirmButton = mContentView?.findViewById<View>(R.id.btn_confirm) as COUIButton
        cancelButton = mContentView?.findViewById<View>(R.id.btn_cancel) as COUIButton


        // Both buttons are known to be non-null at this point, because the casts above would have
        // thrown otherwise.
        c40.c(confirmButton!!, 5)
        c40.c(cancelButton!!, 5)

        confirmButton?.setOnClickListener { v: View? -> this.onConfirmClick(v) }
        cancelButton?.setOnClickListener { v: View? -> this.onCancelClick(v) }
    }

    private fun onConfirmClick(v: View?) {

    }

    private fun onCancelClick(v: View?) {
    }

    fun setButtonListener(listener: ButtonListener?){

    }

    fun setButtonText( text: CharSequence) {
        // Only the confirm button's text changes. The cancel button keeps its text from the
        // layout.
        confirmButton?.setText(text);
    }

    fun setUninstallIcon( layoutResId: Int){
        uninstallIcon?.setImageResource(layoutResId)
    }

    companion object
}
