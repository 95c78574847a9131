/*
 * Carries a dialog's launch Intent, its result code and the click action for each result type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Intent
import com.oplus.phonemanager.common.DialogCrossActivity

data class DialogLaunchData(
    val intent: Intent,
    val resultToAction: HashMap<DialogCrossActivity.ResultType, ClickAction>,
    val resultCode: Int
)
