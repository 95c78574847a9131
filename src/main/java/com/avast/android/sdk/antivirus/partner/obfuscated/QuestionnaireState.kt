package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * Whether the user is done with the questionnaire card (answered or closed it), so that it is
 * not shown again.
 */
object QuestionnaireState {
    @JvmStatic
    fun isDone(context: Context): Boolean = SharedPreferencesUtil.getValue(context, "questionnaire_card_done", false)
}
