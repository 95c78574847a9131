/*
 * Receives data messages from the push SDK callback service, logs them and passes their content to
 * MessageDispatcher; a null message yields null content, which the dispatcher treats as empty.
 */
package com.oplus.phonemanager.push.service

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.DataMessageCallbackService
import com.oplus.phonemanager.push.message.MessageDispatcher

class AppPushMessageService: DataMessageCallbackService() {

	companion object{
		private const val TAG = "AppPushMessageService"
	}

	override fun processMessage(context: Context?, message: DataMessage?) {
		// The base class handles the message first, then the content is dispatched.
		super.processMessage(context, message)
		PhoneManagerLog.debug(TAG,"message:${message?.toString()}")
		MessageDispatcher.dispatch(context,message?.content)
	}

}
