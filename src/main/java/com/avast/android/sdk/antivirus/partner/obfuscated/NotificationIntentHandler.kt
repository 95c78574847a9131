/*
 * Handles notification action intents off the calling thread. It parses the message JSON carried
 * in the intent, then either dismisses the notification or opens its target, cancelling the shown
 * notification and reporting statistics in both cases. Opening follows a fixed fallback order: a
 * third-party target from the message option first, then the message's own click action, then a
 * plain launch of the message's app. dispatchAction is the single place that turns an action type
 * code into a ClickActionHelper call, and every open path ends there.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.gson.Gson
import com.oplus.dcc.internal.biz.scenetouch.proto.entity.SimpleNotificationMessage
import org.json.JSONObject

object NotificationIntentHandler {

    fun dispatchIntent(application: Application, intent: Intent) {
        // handleIntent runs on TimeoutExecutor, so this returns before any parsing or launch
        // happens, and the caller never sees a failure.
        TimeoutExecutor.execute { handleIntent(intent, application) }
    }

    private fun handleIntent(intent: Intent, application: Application) {
        try {
            NotificationSdk.getInstance().init(application, RegionMapper.getRegion())
            val messageContent = intent.getStringExtra("messageContent")
            // Gson returns null for a missing or empty messageContent extra, and the intent is
            // then ignored. Malformed JSON throws and is logged by the catch below.
            val pushMessage = Gson().fromJson(messageContent, SimpleNotificationMessage::class.java)
            if (pushMessage != null) {
                // A missing action extra reads as 8192, which matches neither branch below, so
                // nothing is done.
                val actionType = intent.getIntExtra(
                    "message",
                    8192
                )
                val sceneId = pushMessage.sceneId
                val sceneType = pushMessage.sceneType
                val pushId = pushMessage.adid
                val messageId = pushMessage.messageId
                AppLog.info(
                    "Notification",
                    "onHandleIntent actionType:" + actionType + ", sceneId:" +
                        sceneId + ", sceneType:" +
                        sceneType + "ADID:" +
                        pushId + "messageId:" +
                        messageId
                )
                // This branch only cancels the shown notification and reports a dismissal. Nothing
                // is launched.
                if (actionType == 8197) {
                    NotificationTracker.getInstance(application)
                        .cancelNotification(pushMessage.notifyId, pushMessage.appPackageName)
                    NotificationStats.reportDismiss(sceneId, sceneType, pushMessage)
                } else if (actionType == 8196) {
                    var openMessage = openMessage(application, pushMessage)
                    AppLog.notice(
                        "Notification",
                        "onHandleIntent openMessage result:$openMessage"
                    )
                    NotificationTracker.getInstance(application)
                        .cancelNotification(pushMessage.notifyId, pushMessage.appPackageName)
                    NotificationStats.reportClick(sceneId, sceneType, pushMessage, openMessage)
                }
            }
        } catch (e: Exception) {
            // Any exception in parsing, SDK setup or dispatch ends handling here, and the intent
            // is not retried.
            AppLog.logException("Notification", "onHandleIntent err:", e)
        }
    }

    /**
     * True only when the message has an option and that option asks for a third-party page jump
     * for the message's package.
     */
    private fun shouldJumpThirdApp(msg: SimpleNotificationMessage?): Boolean {
        if (msg == null) return false
        val option = msg.option ?: return false
        return option.isJumpThirdAppPage(msg.appPackageName)
    }

    /**
     * Makes exactly one dispatch and returns its result. With an option, the order is: the
     * option's third-party action if it is available, else a plain launch of the third-party app
     * if it is installed, else the message's own action if available, else a plain launch of the
     * message's app. Without an option, only the last two steps apply.
     */
    private fun jumpToThirdApp(context: Context, msg: SimpleNotificationMessage?): Boolean {
        var jumped = false
        if (msg == null) return false
        val option = msg.option
        if (option != null) {
            // With an ad id, the third-party parameters become a JSON object that also carries it.
            // For example, {"a":1} with ad id X gains a dcc_ADID key set to X. Empty parameters
            // start from an empty object.
            if (!TextUtils.isEmpty(msg.adid)) {
                val thirdParams = option.thirdClickActionParameters
                var custom = JSONObject()
                try {
                    if (!TextUtils.isEmpty(thirdParams)) {
                        custom = JSONObject(thirdParams)
                    }
                    custom.put("dcc_ADID", msg.adid)
                } catch (e: Exception) {
                    AppLog.error("PushTransfer", "jumpThirdAppPage thirdParams build json err: $e")
                }
                val thirdParms = custom.toString()
                if (!TextUtils.isEmpty(thirdParms)) {
                    option.setThirdClickActionParameters(thirdParms)
                }
            }
            AppLog.debug(
                "PushTransfer",
                "jumpThirdAppPage thirdParams:" + option.thirdClickActionParameters
            )
            if (ClickActionHelper.isActionAvailable(
                    context,
                    option.thirdPackageName,
                    option.thirdClickActionType,
                    option.thirdClickActionActivity,
                    option.thirdClickActionUrl
                )
            ) {
                jumped = dispatchAction(
                    context,
                    option.thirdClickActionType,
                    option.thirdPackageName,
                    option.thirdClickActionParameters,
                    option.thirdClickActionActivity,
                    option.thirdClickActionUrl
                )
            } else if (!TextUtils.isEmpty(option.thirdPackageName) && ClickActionHelper.isAppAvailable(
                    context,
                    option.thirdPackageName,
                    false
                )
            ) {
                // Type 0 launches the third-party app with empty parameters, ignoring the option's
                // action details.
                jumped = dispatchAction(context, 0, option.thirdPackageName, "", "", "")
            } else if (ClickActionHelper.isActionAvailable(
                    context,
                    msg.appPackageName,
                    msg.clickActionType,
                    msg.clickActionActivity,
                    msg.clickActionUrl
                )
            ) {
                jumped = dispatchAction(
                    context,
                    msg.clickActionType,
                    msg.appPackageName,
                    msg.actionParameters,
                    msg.clickActionActivity,
                    msg.clickActionUrl
                )
            } else {
                jumped = dispatchAction(context, 0, msg.appPackageName, "", "", "")
            }
        } else if (ClickActionHelper.isActionAvailable(
                context,
                msg.appPackageName,
                msg.clickActionType,
                msg.clickActionActivity,
                msg.clickActionUrl
            )
        ) {
            jumped = dispatchAction(
                context,
                msg.clickActionType,
                msg.appPackageName,
                msg.actionParameters,
                msg.clickActionActivity,
                msg.clickActionUrl
            )
        } else {
            jumped = dispatchAction(context, 0, msg.appPackageName, "", "", "")
        }
        return jumped
    }

    /**
     * Maps the type to one launch: 0 app, 1 activity, 2 URL, 4 message page, 5 broadcast. Any
     * other value, 3 included, does nothing and returns false.
     */
    private fun dispatchAction(
        mContext: Context,
        actionType: Int,
        appPackage: String?,
        params: String?,
        actionActivity: String?,
        actionUrl: String?
    ): Boolean {
        return when (actionType) {
            0 ->
                ClickActionHelper.launchApp(mContext, appPackage, params)

            1 ->
                ClickActionHelper.launchActivity(mContext, appPackage, actionActivity, params)

            2 ->
                ClickActionHelper.openUrl(mContext, actionUrl, params)

            4 ->
                ClickActionHelper.launchMessagePage(mContext, appPackage, actionActivity, params)

            5 ->
                ClickActionHelper.sendActionBroadcast(mContext, appPackage, actionUrl, params)

            else -> false
        }
    }

    /**
     * Returns whether the chosen target was opened. A null message gives false without any launch.
     */
    private fun openMessage(context: Context, message: SimpleNotificationMessage?): Boolean {
        var push = if (message == null) {
            false
        } else if (shouldJumpThirdApp(message)) {
            // Once the option asks for a third-party jump, jumpToThirdApp decides everything,
            // including its own fallbacks to the message's app.
            jumpToThirdApp(context, message)
        } else if (ClickActionHelper.isMessageActionAvailable(context, message)) {
            dispatchAction(
                context,
                message.clickActionType,
                message.appPackageName,
                message.actionParameters,
                message.clickActionActivity, message.clickActionUrl
            )
        } else {
            // 兜底打开应用，结果不计入返回值
            dispatchAction(context, 0, message.appPackageName, "", "", "")
            false
        }
        return push
    }
}
