/*
 * Passes a dialog launch through the Activity Result API while keeping its result-to-action map:
 * createIntent stores the map from the input, and parseResult hands it back with the result code
 * and intent.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

import com.oplus.phonemanager.common.DialogCrossActivity

class DialogActivityContract : ActivityResultContract<DialogLaunchData, DialogLaunchData>(){

    lateinit var resultToAction: HashMap<DialogCrossActivity.ResultType, ClickAction>

    override fun createIntent(context: Context, input: DialogLaunchData): Intent {
        PhoneManagerLog.debug(TAG, "createIntent")
        resultToAction = input.resultToAction
        return input.intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): DialogLaunchData {
        PhoneManagerLog.debug(TAG, "parseResult")
        // A null result intent becomes an empty one, and if parseResult runs before createIntent
        // on this instance, the map falls back to an empty HashMap instead of throwing.
        val resultIntent = intent ?: Intent()
        if (!this::resultToAction.isInitialized) {
            PhoneManagerLog.debug(TAG, "parseResult() resultToAction not init")
            resultToAction = HashMap()
        }
        return DialogLaunchData(
                intent = resultIntent,
                resultToAction = resultToAction,
                resultCode = resultCode
        )
    }

    companion object {
        private const val TAG = "DialogActivityResultContract"
    }
}
