/*
 * Exposes developer-tool commands through a content provider whose only working entry point is
 * call(); the query, insert, update, delete and getType overrides return null or 0. call()
 * switches on the method string. Most trigger branches set a shared flag, stamp a triggerTag into
 * the caller's extras and forward them to callClient as SERVER_SEND_LOG before starting work;
 * GET_STATUS skips that step. The environment branches read the current value with getEnvType,
 * store a new one with setEnvType, and hand back the caller's own bundle carrying
 * ENV_STATE_RESULT.
 */
package com.oplus.phonemanager.pmdtool.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.DebugLogMessage
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.GrayProductFeature
import com.oplus.phonemanager.pmdtool.buildLogBundle
import com.oplus.phonemanager.pmdtool.callClient
import com.oplus.phonemanager.pmdtool.cleanRoomPending
import com.oplus.phonemanager.pmdtool.debugEnabled
import com.oplus.phonemanager.pmdtool.getEnvType
import com.oplus.phonemanager.pmdtool.getVirusNum
import com.oplus.phonemanager.pmdtool.logEnabled
import com.oplus.phonemanager.pmdtool.optScorePending
import com.oplus.phonemanager.pmdtool.relaunchMainActivity
import com.oplus.phonemanager.pmdtool.scheduleSafeCenterJob
import com.oplus.phonemanager.pmdtool.setConfigValue
import com.oplus.phonemanager.pmdtool.setEnvType
import com.oplus.phonemanager.pmdtool.triggerBackgroundLightScan
import com.oplus.phonemanager.pmdtool.updateStatusPending
import com.oplus.phonemanager.pmdtool.virusNumPending

/**
 * pmdtool provider
 */
class PmdtoolProvider : ContentProvider() {

    /**
     * Returns true without any setup, because the flags and helpers this provider uses are
     * imported from the pmdtool package.
     */
    override fun onCreate(): Boolean {
        return true
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    /**
     * Only the ENV_* branches return a bundle, and only the one the caller passed in, so a call
     * with null extras gets null back.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        when (method) {
            "TRIGGER_BACKGROUND_SAFE_JOB" -> {
                debugEnabled = true
                // With null extras no tag is added, but callClient is still invoked, receiving a
                // null extra.
                extras?.putString("triggerTag", "TRIGGER_BACKGROUND_SAFE_JOB")
                callClient("SERVER_SEND_LOG", arg, extra = extras)
                scheduleSafeCenterJob(context)
            }
            "TRIGGER_BACKGROUND_SAFE_JOB_LIGHT" -> {
                debugEnabled = true
                extras?.putString("triggerTag", "TRIGGER_BACKGROUND_SAFE_JOB_LIGHT")
                callClient("SERVER_SEND_LOG", arg, extra = extras)
                triggerBackgroundLightScan(context)
            }
            "TRIGGER_VIRUS_SCAN" -> {
                updateStatusPending = true
                extras?.putString("triggerTag", "TRIGGER_VIRUS_SCAN")
                callClient("SERVER_SEND_LOG", arg, extra = extras)
                // The context is null until the provider is attached; let then skips getVirusNum.
                context?.let(::getVirusNum)
            }
            "GET_STATUS" -> {
                // All three pending flags are set before relaunchMainActivity and getVirusNum run,
                // and this branch sends no log.
                virusNumPending = true
                cleanRoomPending = true
                optScorePending = true
                relaunchMainActivity(context)
                context?.let(::getVirusNum)
            }
            "TRIGGER_CLEAN" -> {
                logEnabled = true
                extras?.putString("triggerTag", "TRIGGER_CLEAN")
                callClient("SERVER_SEND_LOG", arg, extra = extras)
                val intent = Intent("oplus.intent.action.EXTRA_CLEAN_UP")
                // Setting the package limits the broadcast to receivers inside that package;
                // scan_from is fixed at 1 for every request from here.
                intent.`package` = "com.oplus.phonemanager"
                intent.putExtra("scan_from", 1)
                context?.sendBroadcast(intent)
            }
            "GET_BLOCK_RECORD" -> {
                val blockList =
                    GrayProductFeature.getAppControlledAppList(BaseApplication.appContext)
                // Each item is appended as a newline, a space, the item and a semicolon, so the
                // list [a, b] becomes "\n a;\n b;" and an empty list leaves "".
                var controlledList = ""
                if (blockList.isNotEmpty()) {
                    blockList.forEach { item ->
                        controlledList = "$controlledList\n $item;"
                    }
                }
                // Sent with a null arg whatever arg and extras the caller supplied.
                callClient(
                    "SERVER_SEND_LOG",
                    null,
                    extra = buildLogBundle(
                        DebugLogMessage("LOG_TAG_BLOCK_LIST", true, arrayOf(controlledList))
                    )
                )
            }
            "ENV_CHANGE_STATE" -> {
                val curEnvType = getEnvType()
                // Acts as a two-way toggle: every value other than ENV_DEFAULT, such as
                // ENV_RELEASE, switches to ENV_DEFAULT, and ENV_DEFAULT switches to ENV_TEST.
                val targetEnvType = if (curEnvType != "ENV_DEFAULT") {
                    "ENV_DEFAULT"
                } else {
                    "ENV_TEST"
                }
                setEnvType(targetEnvType)
                extras?.putString("ENV_STATE_RESULT", targetEnvType)
                return extras
            }
            "ENV_CHANGE_ENV" -> {
                // ENV_TEST is the fallback, so ENV_PRE_RELEASE, ENV_DEFAULT and any unrecognised
                // value all move to ENV_TEST.
                var targetEnvType = "ENV_TEST"
                val curEnvType = getEnvType()
                // Cycles TEST -> RELEASE -> PRE_RELEASE -> TEST
                when (curEnvType) {
                    "ENV_TEST" -> {
                        targetEnvType = "ENV_RELEASE"
                    }
                    "ENV_RELEASE" -> {
                        targetEnvType = "ENV_PRE_RELEASE"
                    }
                }
                setEnvType(targetEnvType)
                if (extras != null) {
                    extras.putString("ENV_STATE_RESULT", targetEnvType)
                }
                return extras
            }
            "ENV_GET_STATE" -> {
                val curEnvType = getEnvType()
                extras?.putString("ENV_STATE_RESULT", curEnvType)
                return extras
            }
            "CONFIG_SET_VALUE" -> {
                // The whole extras bundle is passed to setConfigValue; null extras does nothing,
                // and the result is null either way.
                extras?.let { setConfigValue(it) }
                return null
            }
        }

        // Reached by the trigger branches, GET_STATUS, GET_BLOCK_RECORD and any unmatched method
        // name.
        return null
    }
}
