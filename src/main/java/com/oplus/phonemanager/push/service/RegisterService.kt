/*
 * Bound service that lets a client start push registration through an IRegisterService binder.
 * registerPush queues HeytapPushManager.register with the app key, secret and the callback below.
 * A successful register stores the current success time and a successful unregister resets it to
 * 0L. Both then ask MessageDispatcher whether the process can end. The other callbacks only log.
 */
package com.oplus.phonemanager.push.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.avast.android.sdk.antivirus.partner.obfuscated.PushSdkHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.PushFunctions
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.IRegisterService
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.oplus.phonemanager.push.message.MessageDispatcher

private const val TAG = "RegisterService"

class RegisterService: Service() {

	// Binder whose call registers this app at the push service.
	private val binder: IBinder by lazy {
		// Created lazily on first bind and returned to every later bind.
		object : IRegisterService.Stub() {
			override fun registerPush() {
				TaskExecutor.executeDeprecated {
					HeytapPushManager.register(applicationContext,PushFunctions.appKey(),PushFunctions.appSecret(),callback)
				}
			}
		}
	}

	override fun onBind(intent: Intent): IBinder {
		return binder
	}


	/**
	 * Initialised with the service instance, so it is ready before any binder call can reach
	 * register.
	 */
	private val callback = object : ICallBackResultService{
		override fun onError(code: Int, message: String?) {
			PhoneManagerLog.debug(TAG,"onError code : $code   message : $message")
		}

		override fun onGetNotificationStatus(code: Int, status: Int) {
			PhoneManagerLog.debug(TAG,"onGetNotificationStatus")
		}

		override fun onGetPushStatus(code: Int, status: Int) {
			PhoneManagerLog.debug(TAG,"onGetPushStatus")
		}

		override fun onRegister(rCode: Int, rMessage: String?) {
			PhoneManagerLog.debug(TAG,"onRegister, success=${(0 == rCode)}, msg:$rMessage")

			// The idle check runs after the stored time is written, so the write is done before
			// the process can end.
			TaskExecutor.executeDeprecated {
				if(0 == rCode){
					applicationContext?.let { PushSdkHelper.setLastRegisterSuccessTime(it) }
				}
				MessageDispatcher.killProcessIfIdle()
			}
		}

		override fun onSetPushTime(code: Int, result: String?) {
			PhoneManagerLog.debug(TAG,"onSetPushTime")
		}

		override fun onUnRegister(code: Int) {
			PhoneManagerLog.debug(TAG,"onUnRegister, success=${(0 == code)}")
			TaskExecutor.executeDeprecated {
				if(0 == code){
					// 0L replaces the stored success time after an unregister.
					applicationContext?.let { PushSdkHelper.setLastRegisterSuccessTime(it, 0L) }
				}
				MessageDispatcher.killProcessIfIdle()
			}
		}

	}

}
