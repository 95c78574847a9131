/*
 * Parses each push payload as JSON, picks a handler by its "function" field and ends the app's own
 * process once no handler is still running. dispatch raises handlingMessageCount under the
 * object's lock before the handler is queued on TaskExecutor. The handler reports back through
 * handleFinishAction, which lowers the count and checks again. Empty content, bad JSON and unknown
 * functions go straight to killProcessIfIdle.
 */
package com.oplus.phonemanager.push.message

import android.content.Context
import android.os.Process
import com.avast.android.sdk.antivirus.partner.obfuscated.PushFunctions
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import org.json.JSONException
import org.json.JSONObject

object MessageDispatcher {

    private const val TAG = "MessageDispatcher"

    /**
     * SupervisorJob keeps one failed finish coroutine from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(SupervisorJob())
    /**
     * Handlers started but not yet finished; read and written only while holding the lock on this
     * object.
     */
    private var handlingMessageCount =0

    // Called by a message handler when it is done with its message.
    private val handleFinishAction: (Int) -> Unit by lazy {
        { code ->
            PhoneManagerLog.debug(TAG,"handleMessageFinish() retCode: $code")
            // The return code is only logged and does not change what happens next.
            scope.launch(DispatcherProvider.main()) {
                synchronized(this@MessageDispatcher) {
                    // For example, two dispatched messages give 2; the first finish leaves 1 and
                    // the process lives, the second leaves 0 and the process is killed.
                    handlingMessageCount--
                    PhoneManagerLog.debug(TAG,"handleMessageFinish() handingMessageCount: $handlingMessageCount")
                    killProcessIfIdle()
                }
            }
        }
    }

    @JvmStatic
    fun dispatch(context: Context?,content: String?) {
        if(null == content || 0 == content.length){
            PhoneManagerLog.error(TAG,"dispatch() with null or empty content")
            killProcessIfIdle()
            return
        }
        try {
            val jsonObject = JSONObject(content)
            val function = jsonObject.optString("function","")
            val messageHandler = PushFunctions.createHandler(function)
            PhoneManagerLog.debug(TAG,"dispatch() function: $function, match result: ${(null != messageHandler)}")
            if(null != messageHandler){
                // Raised before the task is queued, so a concurrent idle check cannot kill the
                // process while this message waits to run.
                val count = synchronized(this) { ++handlingMessageCount }
                PhoneManagerLog.debug(TAG,"dispatch() handlingMessageCount: $count")
                TaskExecutor.executeDeprecated { messageHandler.handlePushMessage(context,jsonObject,handleFinishAction) }
            }else{
                // With nothing to handle, the process ends at once unless another message is still
                // in progress.
                killProcessIfIdle()
            }
        }catch (e: JSONException){
            PhoneManagerLog.error(TAG,"dispatch() JSONException $e")
            killProcessIfIdle()
        }
    }

    // Ends the push process once no message is being handled any more.
    @JvmStatic
    fun killProcessIfIdle(){
        synchronized(this) {
            // Uses <= so a count that fell below zero still counts as idle.
            if(0 >= handlingMessageCount){
                Process.killProcess(Process.myPid())
            }
        }
    }
}
