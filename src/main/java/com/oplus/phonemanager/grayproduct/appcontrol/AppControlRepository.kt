/*
 * Calls methods of an app-control content provider through an unstable ContentProviderClient and
 * turns each returned Bundle into a plain result. isAvailable asks for the provider's version,
 * addPackages sends package names to be controlled, and getPackages reads back the controlled
 * list. Each call acquires its own client and closes it with use, so no client is kept between
 * calls, and a failed provider call ends in false or an empty list.
 */
package com.oplus.phonemanager.grayproduct.appcontrol

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

/**
 * 执行应用管控相关的ContentProvider提供的方法并获取执行结果
 */
public object AppControlRepository : AppControlComponent {
    private const val TAG = "AppControlRepository"

    // 应用管控appcontrol的uri
    private val appControlUri: Uri by lazy {
        Uri.parse("content://com.oplus.securitypermission.AppControlCenterProvider")
    }

    override fun isAvailable(context: Context): Boolean {
        // The lookup runs through TaskExecutor.executeWithDefault with false as its default;
        // inside the block, a missing provider or a thrown call also ends in false.
        val result = TaskExecutor.executeWithDefault(
            versionCheck@{
                val client = context.contentResolver.acquireUnstableContentProviderClient(
                    appControlUri
                ) ?: return@versionCheck false
                client.use {
                    try {
                        val bundle = it.call(
                            "getAppControlCenterVersion",
                            null,
                            Bundle()
                        )
                        if (bundle != null) {
                            val version = bundle.getInt("version")
                            PhoneManagerLog.debug(TAG, "isAppControlV2Support, result version:$version")
                            // Only version 2 counts as available: getInt returns 0 when the key is
                            // absent, so 0, 1 or 3 all give false.
                            return@versionCheck version == 2
                        }
                    } catch (duplicate: Throwable) {
                        PhoneManagerLog.warn(TAG, "isAppControlV2Support onFailure, ${duplicate.message}")
                    }
                }
                return@versionCheck false
            },
            false,
        )
        PhoneManagerLog.debug(TAG, "isAppControlV2Support, result = $result")
        return result
    }


    override fun addPackages(context: Context, pkgList: List<String>): Boolean {
        val client = context.contentResolver.acquireUnstableContentProviderClient(
            appControlUri
        ) ?: kotlin.run {
            PhoneManagerLog.warn(TAG, "addToAppControl, provider not found")
            return false
        }
        return client.use {
            val extraData = Bundle()
            // Each package name becomes a key mapped to null, so a repeated name in pkgList is
            // sent once and an empty list sends an empty map.
            extraData.putSerializable(
                "applist",
                HashMap<String, Any?>().apply {
                    pkgList.forEach { put(it, null) }
                }, // pkgName -- null
            )
            try {
                val bundle = it.call(
                    "makeRiskAppControlled",
                    null,
                    extraData
                )
                // A null Bundle or a missing result key both give false.
                return bundle?.getBoolean("result") ?: false
            } catch (throwable: Throwable) {
                PhoneManagerLog.warn(TAG, "addToAppControl onFailure, ${throwable.message}")
            }
            return false
        }
    }

    override fun getPackages(context: Context): List<String> {
        // Unlike addPackages, the acquire step sits inside the try, so a throw there also yields
        // an empty list.
        try {
            val client = context.contentResolver.acquireUnstableContentProviderClient(
                appControlUri
            ) ?: kotlin.run {
                PhoneManagerLog.warn(TAG, "getAppControlledAppList, provider not found")
                return emptyList()
            }
            return client.use {
                val bundle = it.call(
                    "getAppControlledAppList",
                    null,
                    Bundle()
                )
                bundle?.getStringArrayList("applist") ?: emptyList()
            }
        } catch (throwable: Throwable) {
            PhoneManagerLog.error(TAG, "getAppControlledAppList onFailure, ${throwable.message}")
        }
        return emptyList()
    }
}
