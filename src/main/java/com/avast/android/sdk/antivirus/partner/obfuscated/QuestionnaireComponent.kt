package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.View
import androidx.activity.ComponentActivity
import java.lang.ref.WeakReference

/**
 * The questionnaire component, bound in Koin where the questionnaire is offered: it shows its card
 * in the main page's top tips place.
 */
interface QuestionnaireComponent {
    fun showCard(
        activity: WeakReference<ComponentActivity?>,
        targetView: Int,
        topMargin: Int,
        contentViewTopMarginOffset: Int,
        btnGotoOptMarginTop: Int,
        contentView: WeakReference<View?>,
        btnGotoOpt: WeakReference<View?>
    )
}
