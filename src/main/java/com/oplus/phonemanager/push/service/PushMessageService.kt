/*
 * Receives data messages through the SDK's compatible callback service and forwards their content
 * to MessageDispatcher in the same way, so payloads are handled the same whichever path delivers
 * them.
 */
package com.oplus.phonemanager.push.service

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService
import com.oplus.phonemanager.push.message.MessageDispatcher

class PushMessageService: CompatibleDataMessageCallbackService() {

	companion object{
		private const val TAG = "PushMessageService"
	}

	override fun processMessage(context: Context?, message: DataMessage?) {
		super.processMessage(context, message)
		PhoneManagerLog.debug(TAG,"message:${message?.toString()}")
		MessageDispatcher.dispatch(context,message?.content)
	}

}
