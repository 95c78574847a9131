/*
 * Picks one JSON config per feature, either a bundled raw resource or a cloud-supplied file, and
 * hands it to a component resolved from Injector. Most public savers share one flow: read and
 * parse the raw resource, take its "version", compare it with the cloud version, and pass the
 * winning JSON and its version to a private helper or an imported save function. Each helper
 * resolves its component inside runCatching, so a missing binding is logged instead of thrown.
 * saveSystemClearRule, saveDeepfakeCallRawConfig and saveCommonFunctionConfig skip the version
 * check and pass their input straight through.
 */
package main.java.com.oplus.phonemanager.update.util

import android.content.Context
import android.util.Log
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.CloudFileInstaller
import com.avast.android.sdk.antivirus.partner.obfuscated.ConfigApplier
import com.avast.android.sdk.antivirus.partner.obfuscated.CommonFunctionConfigCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.ConfigListener
import com.avast.android.sdk.antivirus.partner.obfuscated.Injector
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemClearRuleComponent
import com.avast.android.sdk.antivirus.partner.obfuscated.toJsonObjectOrNull
import com.oplus.phonemanager.common.notification.saveNotificationConfig
import com.oplus.phonemanager.common.uninstall.saveSuggestConfig
import com.oplus.phonemanager.update.R
import java.io.File
import java.io.InputStreamReader
import org.json.JSONObject
import org.koin.core.component.inject

/**
 * Applies the clear-dialog config through saveSuggestConfig. The cloud file is read only when it
 * wins the version comparison, so a stale download is never parsed. Any failure in reading the
 * resource, reading the file or saving is caught below and only logged, so the caller cannot tell
 * whether a config was applied.
 */
fun saveClearDialogConfig(context: Context, file: File?, cloudVersion: Long?) {
    try {
        val localConfig =
            context.resources.openRawResource(R.raw.clear_dialog_config).use { rawInput ->
                InputStreamReader(rawInput).use { rawReader -> rawReader.readText().toJsonObjectOrNull() }
            }
        // org.json optLong returns 0 when the key is missing or not numeric, so a parsed resource
        // without "version" counts as version 0. localVersion is null only when localConfig is
        // null.
        val localVersion = localConfig?.optLong("version")
        PhoneManagerLog.debug(
            tag = TAG,
            message = "saveClearDialogConfig(), cloud date=$cloudVersion, local date=$localVersion",
        )
        // With neither version known there is nothing to compare, so no config is applied at all.
        if (cloudVersion == null && localVersion == null) {
            return
        }
        // A null cloudVersion compares as 0, and a tie goes to the local config. For example,
        // cloud 5 against local 3 takes the cloud branch; cloud 3 against local 3 and cloud null
        // against local 3 both take the local branch; local null with cloud 7 takes the cloud
        // branch.
        if (localVersion == null || (cloudVersion ?: 0) > localVersion) {
            // When file is null, rawFile is null, yet it is still forwarded together with
            // cloudVersion. The callee then receives no JSON for that version.
            val rawFile = file?.readText()?.toJsonObjectOrNull()
            saveSuggestConfig(context, rawFile, cloudVersion)
        } else {
            saveSuggestConfig(context, localConfig, localVersion)
        }
    } catch (e: Throwable) {
        PhoneManagerLog.error(
            tag = TAG,
            message = "saveClearDialogConfig() throw:$e",
        )
    }
}

/**
 * With a null file and a null cloudVersion, each saver compares 0 against its bundled version. The
 * local config is therefore applied unless that version is negative or the resource failed to
 * parse. If it failed to parse, the saver returns without applying anything. Only these four
 * feature configs are refreshed here.
 */
fun saveAllConfigs(context: Context) {
    saveVirusRawConfig(context, null, null)
    saveTrashScanRawConfig(context, null, null)
    saveCarrierAdSupportRawConfig(context, null, null)
    saveNotificationRawConfig(context, null, null)
}

/**
 * Does no version check and no parsing. The string goes unchanged to whatever
 * CommonFunctionConfigCallback the Injector provides.
 */
fun saveCommonFunctionConfig(config: String) {
    PhoneManagerLog.debug(
        tag = TAG,
        message = "saveCommonFunctionConfig",
    )
    // The by-inject delegate is lazy, and returning component reads it. That read makes resolution
    // happen inside runCatching, so a missing definition becomes null here instead of throwing at
    // a later use.
    val configCallback = runCatching {
        val component: CommonFunctionConfigCallback by Injector.inject()
        component
    }.onFailure {
        Log.e("Injector", "inject has error:${it.message}")
    }.getOrNull()
    if (configCallback != null) {
        configCallback.applyConfig(config)
    } else {
        PhoneManagerLog.error(
            tag = TAG,
            message = "saveCommonFunctionConfig component not found!",
        )
    }
}

/**
 * Same version rule as saveClearDialogConfig, applied to similar_pkg_compare_config through
 * ScanComponent.
 */
fun saveSimilarPkgCompareRawConfig(context: Context, file: File?, cloudVersion: Long?) {
    try {
        val localConfig =
            context.resources.openRawResource(R.raw.similar_pkg_compare_config).use { rawInput ->
                InputStreamReader(rawInput).use { rawReader -> rawReader.readText().toJsonObjectOrNull() }
            }
        val localVersion = localConfig?.optLong("version")
        PhoneManagerLog.debug(
            tag = TAG,
            message = "saveSimilarPkgCompareRawConfig(), cloud date=$cloudVersion, local date=$localVersion",
        )
        if (cloudVersion == null && localVersion == null) {
            return
        }
        // When the cloud side wins, the file is parsed here. The resource JSON is used only for
        // its version.
        if (localVersion == null || (cloudVersion ?: 0) > localVersion) {
            val rawFile = file?.readText()?.toJsonObjectOrNull()
            saveSimilarPkgCompareConfig(context, rawFile, cloudVersion)
        } else {
            saveSimilarPkgCompareConfig(context, localConfig, localVersion)
        }
    } catch (e: Throwable) {
        PhoneManagerLog.error(
            tag = TAG,
            message = "saveSimilarPkgCompareRawConfig() throw:$e",
        )
    }
}

/**
 * Does nothing when file is null, and version is passed through unchanged with no comparison
 * against a bundled copy. Failures inside applySystemClearRule are not caught here.
 */
fun saveSystemClearRule(context: Context, file: File?, version: Long?) {
    PhoneManagerLog.debug(
        tag = TAG,
        message = "saveSystemClearRule",
    )
    if (file != null) {
        val systemClearRuleComponent = runCatching {
            val component: SystemClearRuleComponent by Injector.inject()
            component
        }.onFailure {
            Log.e("Injector", "inject has error:${it.message}")
        }.getOrNull()
        if (systemClearRuleComponent != null) {
            systemClearRuleComponent.applySystemClearRule(context, file, version)
        } else {
            PhoneManagerLog.error(
                tag = TAG,
                message = "saveSystemClearRule component not found!",
            )
        }
    }
}

/**
 * Unlike the other raw-config savers, this works on raw strings: the resource text is parsed only
 * to read its version, and the chosen text itself is forwarded. Called with no arguments, it
 * applies the bundled string whenever that string parses, because the null cloudVersion compares
 * as 0.
 */
fun savePopupBootingThresholdConfig(
    context: Context,
    config: String? = null,
    cloudVersion: Long? = null,
) {
    try {
        val localConfig =
            context.resources.openRawResource(R.raw.booting_popup_config).use { rawInput ->
                InputStreamReader(rawInput).use {
                    it.readText()
                }
            }
        // The parsed object is discarded. If the text does not parse, localVersion is null and the
        // cloud config string is used, even when it is null.
        val localVersion = localConfig.toJsonObjectOrNull()?.optLong("version")
        PhoneManagerLog.debug(
            tag = TAG,
            message = "savePopupBootingThresholdConfig(), cloud date=$cloudVersion, local date=$localVersion",
        )
        if (cloudVersion == null && localVersion == null) {
            PhoneManagerLog.warn(TAG, "cloud and local config not exists!")
            return
        }

        // Same rule as the other savers. For example, cloudVersion 10 against local 9 sends
        // config, and 9 against 9 sends the bundled text.
        if (localVersion == null || (cloudVersion ?: 0) > localVersion) {
            // cloud config
            savePopupBootingThresholdConfigStr(config)
        } else {
            // local config
            savePopupBootingThresholdConfigStr(localConfig)
        }
    } catch (e: Throwable) {
        PhoneManagerLog.error(
            tag = TAG,
            message = "savePopupBootingThresholdConfig() throw:$e",
        )
    }
}

/**
 * Only a non-null file is installed, through CloudFileInstaller, with no local resource or version
 * comparison. There is no try block, so an exception from installCloudFile reaches the caller;
 * only injection failure is contained.
 */
fun saveDeepfakeCallRawConfig(context: Context, file: File?, version: Long?) {
    PhoneManagerLog.debug(TAG, "saveDeepfakeCallRawConfig")
    if (file != null) {
        val cloudFileInstaller = runCatching {
            val component: CloudFileInstaller by Injector.inject()
            component
        }.onFailure {
            Log.e("Injector", "inject has error:${it.message}")
        }.getOrNull()
        if (cloudFileInstaller != null) {
            cloudFileInstaller.installCloudFile(context, file, version)
        } else {
            PhoneManagerLog.error(
                tag = TAG,
                message = "saveDeepfakeCallConfig component not found!",
            )
        }
    }
}

/**
 * Resolves ScanComponent on every call instead of caching it. rawConfig may be null when the cloud
 * branch had no readable file, and it is forwarded as is.
 */
private fun saveSimilarPkgCompareConfig(context: Context, rawConfig: JSONObject?, date: Long?) {
    val scanComponent = runCatching {
        val component: ScanComponent by Injector.inject()
        component
    }.onFailure {
        Log.e("Injector", "inject has error:${it.message}")
    }.getOrNull()
    if (scanComponent != null) {
        scanComponent.applySimilarPkgCompareConfig(context, rawConfig, date)
    } else {
        PhoneManagerLog.error(
            tag = TAG,
            message = "saveSimilarPkgCompareConfig component not found!",
        )
    }
}

/**
 * Same version rule as saveClearDialogConfig, using virus_scan_config. A Throwable is caught, so
 * the caller never sees a failure.
 */
fun saveVirusRawConfig(context: Context, file: File?, cloudVersion: Long?) {
    try {
        val localConfig =
            context.resources.openRawResource(R.raw.virus_scan_config).use { rawInput ->
                InputStreamReader(rawInput).use { rawReader -> rawReader.readText().toJsonObjectOrNull() }
            }
        val localVersion = localConfig?.optLong("version")
        PhoneManagerLog.debug(
            tag = TAG,
            message = "saveVirusRawConfig, cloud date=$cloudVersion, local date=$localVersion",
        )
        if (cloudVersion == null && localVersion == null) {
            return
        }
        // A null cloudVersion never selects the cloud branch unless localVersion is null or
        // negative. In that case rawFile comes from file, which is usually null on the
        // saveAllConfigs path.
        if (localVersion == null || (cloudVersion ?: 0) > localVersion) {
            val rawFile = file?.readText()?.toJsonObjectOrNull()
            saveVirusConfig(context, rawFile, cloudVersion)
        } else {
            saveVirusConfig(context, localConfig, localVersion)
        }
    } catch (t: Throwable) {
        PhoneManagerLog.error(
            tag = TAG,
            message = "saveVirusRawConfig throws:$t",
        )
    }
}

/**
 * Same version rule as saveClearDialogConfig, using trash_scan_config and ClearComponent.
 */
fun saveTrashScanRawConfig(context: Context, file: File?, cloudVersion: Long?) {
    try {
        val localConfig =
            context.resources.openRawResource(R.raw.trash_scan_config).use { rawInput ->
                InputStreamReader(rawInput).use { rawReader -> rawReader.readText().toJsonObjectOrNull() }
            }
        val localVersion = localConfig?.optLong("version")
        PhoneManagerLog.debug(
            tag = TAG,
            message = "saveTrashScanRawConfig(), cloud date=$cloudVersion, local date=$localVersion",
        )
        if (cloudVersion == null && localVersion == null) {
            return
        }

        // The cloud branch passes cloudVersion, not localVersion, as the date, so the component
        // records the version of whichever source won.
        if (localVersion == null || (cloudVersion ?: 0) > localVersion) {
            val rawFile = file?.readText()?.toJsonObjectOrNull()
            saveTrashScanConfig(context, rawFile, cloudVersion)
        } else {
            saveTrashScanConfig(context, localConfig, localVersion)
        }
    } catch (e: Throwable) {
        PhoneManagerLog.error(
            tag = TAG,
            message = "saveTrashScanRawConfig() throw:$e",
        )
    }
}

/**
 * Same version rule as saveClearDialogConfig, using carrier_ad_config and ConfigApplier.
 */
fun saveCarrierAdSupportRawConfig(context: Context, file: File?, cloudVersion: Long?) {
    try {
        val localConfig =
            context.resources.openRawResource(R.raw.carrier_ad_config).use { rawInput ->
                InputStreamReader(rawInput).use { rawReader -> rawReader.readText().toJsonObjectOrNull() }
            }
        val localVersion = localConfig?.optLong("version")
        PhoneManagerLog.debug(
            tag = TAG,
            message = "saveCarrierAdSupportRawConfig, cloud date=$cloudVersion, local date=$localVersion",
        )
        if (cloudVersion == null && localVersion == null) {
            return
        }
        // For example, cloud 20 against local 12 installs the parsed file with version 20, while
        // cloud 12 against local 12 keeps the bundled config and version 12.
        if (localVersion == null || (cloudVersion ?: 0) > localVersion) {
            val rawFile = file?.readText()?.toJsonObjectOrNull()
            saveCarrierAdSupportConfig(context, rawFile, cloudVersion)
        } else {
            saveCarrierAdSupportConfig(context, localConfig, localVersion)
        }
    } catch (t: Throwable) {
        PhoneManagerLog.error(
            tag = TAG,
            message = "saveCarrierAdSupportRawConfig throws:$t",
        )
    }
}

/**
 * Same version rule as saveClearDialogConfig, using notification_config. The saving itself is
 * done by saveNotificationConfig from the common notification package.
 */
fun saveNotificationRawConfig(context: Context, file: File?, cloudVersion: Long?) {
    try {
        val localConfig =
            context.resources.openRawResource(R.raw.notification_config).use { rawInput ->
                InputStreamReader(rawInput).use { rawReader -> rawReader.readText().toJsonObjectOrNull() }
            }
        val localVersion = localConfig?.optLong("version")
        PhoneManagerLog.debug(
            tag = TAG,
            message = "saveNotificationConfig, cloud date=$cloudVersion, local date=$localVersion",
        )
        if (cloudVersion == null && localVersion == null) {
            return
        }
        // The cloud branch parses the file only here, so a malformed file gives a null config
        // rather than an exception. A throwing readText is still caught below.
        if (localVersion == null || (cloudVersion ?: 0) > localVersion) {
            val rawFile = file?.readText()?.toJsonObjectOrNull()
            saveNotificationConfig(context, rawFile, cloudVersion)
        } else {
            saveNotificationConfig(context, localConfig, localVersion)
        }
    } catch (t: Throwable) {
        PhoneManagerLog.error(
            tag = TAG,
            message = "saveNotificationConfig throws:$t",
        )
    }
}

/**
 * Uses the same ScanComponent binding as saveSimilarPkgCompareConfig but calls its virus-specific
 * apply method. A missing binding means the virus config is silently skipped apart from the log.
 */
private fun saveVirusConfig(context: Context, rawConfig: JSONObject?, date: Long?) {
    val scanComponent = runCatching {
        val component: ScanComponent by Injector.inject()
        component
    }.onFailure {
        Log.e("Injector", "inject has error:${it.message}")
    }.getOrNull()
    if (scanComponent != null) {
        scanComponent.applyVirusConfig(context, rawConfig, date)
    } else {
        PhoneManagerLog.error(
            tag = TAG,
            message = "saveVirusConfig component not found!",
        )
    }
}

/**
 * Resolves ClearComponent for the trash-scan path. If resolution fails, the config is dropped and
 * only an error is logged.
 */
private fun saveTrashScanConfig(context: Context, rawConfig: JSONObject?, date: Long?) {
    val clearComponent = runCatching {
        val component: ClearComponent by Injector.inject()
        component
    }.onFailure {
        Log.e("Injector", "inject has error:${it.message}")
    }.getOrNull()
    if (clearComponent != null) {
        clearComponent.applyConfig(context, rawConfig, date)
    } else {
        PhoneManagerLog.error(
            tag = TAG,
            message = "saveTrashScanConfig component not found!",
        )
    }
}

/**
 * Resolves ConfigApplier for the carrier-ad path, with the same null and failure handling as the
 * other private helpers.
 */
private fun saveCarrierAdSupportConfig(context: Context, rawConfig: JSONObject?, date: Long?) {
    val configApplier = runCatching {
        val component: ConfigApplier by Injector.inject()
        component
    }.onFailure {
        Log.e("Injector", "inject has error:${it.message}")
    }.getOrNull()
    if (configApplier != null) {
        configApplier.applyConfig(context, rawConfig, date)
    } else {
        PhoneManagerLog.error(
            tag = TAG,
            message = "saveCarrierAdSupportConfig component not found!",
        )
    }
}

/**
 * Tag for PhoneManagerLog messages. Injection failures are written instead through android Log
 * under the fixed tag "Injector".
 */
private const val TAG = "SaveConfigFeature"

/**
 * Final step of the popup-booting path. A null config becomes an empty string, so the listener is
 * still called when the cloud branch was chosen without any config text.
 */
private fun savePopupBootingThresholdConfigStr(config: String?) {
    PhoneManagerLog.debug(
        tag = TAG,
        message = "savePopupBootingThresholdConfigStr",
    )
    val configListener = runCatching {
        val component: ConfigListener by Injector.inject()
        component
    }.onFailure {
        Log.e("Injector", "inject has error:${it.message}")
    }.getOrNull()
    if (configListener != null) {
        configListener.onConfigReceived(config ?: "")
    } else {
        PhoneManagerLog.error(
            tag = TAG,
            message = "savePopupBootingThresholdConfigStr component not found!",
        )
    }
}
