/*
 * Reads per-app permission-request and privacy-protection rows from two tables of a content
 * provider and compares them. Each query method turns the returned rows into a bitmask per package
 * over four data types: call 8, contacts 4, sms 2 and calendar 1. It matches packages with an IN
 * clause built by buildPlaceholders. findOpenablePackages keeps packages whose request mask is
 * nonzero and shares no bit with their protect mask. Clients and cursors are closed by use blocks,
 * and a missing provider or null cursor leaves the map empty.
 */
package com.oplus.phonemanager.grayproduct.utils

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.avast.android.sdk.antivirus.partner.obfuscated.isValidIndex
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

object PrivacyProtectUtil {

    private const val TAG = "PrivacyProtectUtil"

    private val authorityUri = Uri.parse("content://com.oplusos.provider.PermissionProvider")
    private val ppPermissionUri = Uri.withAppendedPath(authorityUri, "pp_permission")
    private val privacyProtectUri = Uri.withAppendedPath(authorityUri, "privacy_protect")

    /**
     * Keys become read_ and write_ column suffixes in pp_permission through isTypeAccessAllowed;
     * the bits must equal those in protectTypeFlagMap so the two masks can be ANDed.
     */
    val permissionTypeFlagMap by lazy {
        mapOf(
            "call" to 0b1000, "contacts" to 0b100, "sms" to 0b10, "calendar" to 0b1
        )
    }

    /**
     * Keys are used directly as privacy_protect column names, so their spelling must match that
     * table; the bits mirror permissionTypeFlagMap.
     */
    val protectTypeFlagMap by lazy {
        mapOf(
            "call" to 0b1000, "contact" to 0b100, "sms" to 0b10, "calendar" to 0b1
        )
    }

    @JvmStatic
    fun buildPlaceholders(count: Int): String {
        return StringBuilder().apply {
            append("(")
            repeat(count) { index ->
                if (index > 0) append(",")
                append("?")
            }
            append(")")
        }.toString()
    }

    /**
     * 找到请求了权限但未受隐私保护的包名列表
     */
    @JvmStatic
    fun findOpenablePackages(context: Context, pkgNameList: List<String>): List<String> {
        val openablePkgNameList = mutableListOf<String>()
        val requestFlagMap = queryPermissionRequestFlags(context, pkgNameList)
        val protectFlagMap = queryPrivacyProtectFlags(context, pkgNameList)
        requestFlagMap.forEach { (pkgName, requestFlag) ->
            val protectFlag = protectFlagMap[pkgName] ?: 0
            // For example, request 0b1100 and protect 0b0010 AND to 0, so the package is openable;
            // protect 0b0100 gives 4 and it is skipped. A package missing from protectFlagMap
            // counts as 0, and one missing from requestFlagMap is never considered.
            if (requestFlag > 0 && protectFlag and requestFlag == 0) {
                PhoneManagerLog.debugLazy(TAG) { "find openable:${StringUtils.mask(pkgName)}, request: $requestFlag, protect:$protectFlag" }
                openablePkgNameList.add(pkgName)
            }
        }
        return openablePkgNameList
    }

    /**
     * 获取【隐私保护】中不允许的权限
     */
    @SuppressLint("Range")
    @JvmStatic
    fun queryPrivacyProtectFlags(
        context: Context,
        pkgNameList: List<String>
    ): MutableMap<String, Int> {
        val protectFlagMap = mutableMapOf<String, Int>()
        // The number of placeholders equals the list size, so each package name binds to one "?".
        val selection = "pkg_name IN ${buildPlaceholders(pkgNameList.size)}"
        val selectionArgs = pkgNameList.toTypedArray()
        context.contentResolver.acquireUnstableContentProviderClient(privacyProtectUri)?.use {
            val cursor = it.query(privacyProtectUri, null, selection, selectionArgs, null)
                ?: return@use
            cursor.use { cs ->
                while (cs.moveToNext()) {
                    val index = cs.getColumnIndex("pkg_name")
                    // A row without a pkg_name column is skipped.
                    if (index < 0) continue
                    val pkgName = cs.getString(index)
                    protectTypeFlagMap.forEach { (type, flag) ->
                        val columnIndex = cs.getColumnIndex(type)
                        // Only the exact string "1" sets a bit; a missing column is ignored.
                        if (columnIndex.isValidIndex() && cs.getString(columnIndex) == "1") {
                            // OR-ing accumulates bits across types and across repeated rows for
                            // the same package.
                            protectFlagMap[pkgName] = (protectFlagMap[pkgName] ?: 0) or flag
                        }
                    }
                }
            }
        }
        return protectFlagMap
    }

    /**
     * 获取应用请求的权限
     */
    @SuppressLint("Range")
    @JvmStatic
    fun queryPermissionRequestFlags(
        context: Context,
        pkgNameList: List<String>
    ): MutableMap<String, Int> {
        val requestFlagMap = mutableMapOf<String, Int>()
        val subSelection = "pkg_name IN ${buildPlaceholders(pkgNameList.size)}"
        val selection =
            "$subSelection AND ( read_call = ? OR read_contacts = ? OR read_sms = ? OR read_calendar = ? )"
        // With two packages this gives [p0, p1, "1", "1", "1", "1"]; it relies on
        // permissionTypeFlagMap having four entries to fill the four extra "?" in the selection.
        val selectionArgs =
            Array(pkgNameList.size + permissionTypeFlagMap.size) { index ->
                if (index in pkgNameList.indices) {
                    pkgNameList[index]
                } else {
                    "1"
                }
            }

        context.contentResolver.acquireUnstableContentProviderClient(ppPermissionUri)?.use {
            val cursor = it.query(ppPermissionUri, null, selection, selectionArgs, null)
                ?: return@use
            cursor.use { cs ->
                while (cs.moveToNext()) {
                    val index = cs.getColumnIndex("pkg_name")
                    if (index < 0) continue
                    val pkgName = cs.getString(index)
                    // Resetting to 0 on each row means a later row for the same package replaces
                    // earlier bits, and a row with no allowed type stays 0, which
                    // findOpenablePackages filters out.
                    requestFlagMap[pkgName] = 0
                    permissionTypeFlagMap.forEach { (k, v) ->
                        if (isTypeAccessAllowed(cs, k)) {
                            val originFlag = requestFlagMap[pkgName] ?: 0
                            val finalFlag = originFlag or v
                            requestFlagMap[pkgName] = finalFlag
                        }
                    }
                }
            }
        }
        return requestFlagMap
    }

    @JvmStatic
    fun isTypeAccessAllowed(cursor: Cursor, type: String): Boolean {
        // For type "sms" this reads the columns read_sms and write_sms.
        val readIndex = cursor.getColumnIndex("read_$type")
        val writeIndex = cursor.getColumnIndex("write_$type")

        // granted if read or write enabled
        val readGranted = readIndex.isValidIndex() && cursor.getString(readIndex) == "1"
        val writeGranted = writeIndex.isValidIndex() && cursor.getString(writeIndex) == "1"
        // Either column being "1" is enough; a missing column counts as not granted.
        return readGranted || writeGranted
    }
}
