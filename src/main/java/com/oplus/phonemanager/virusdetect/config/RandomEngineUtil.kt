/*
 * Chooses which virus-scan engine to use by a weighted random draw over an engine-id-to-weight
 * map, and keeps both the map and the drawn id in the "main_settings" SharedPreferences.
 * updateEngineConfigInfo compares the cloud, bundled-resource and external-file config versions
 * with the last applied one, loads the map from the newest source, stores it as JSON and then
 * re-draws the engine through updateEngineId. getStoredRandomEngine returns the stored id or draws
 * one without storing it, and getSupportEngineFlag turns every engine with a nonzero weight into a
 * bit. When FeatureOption.disableTMEngine is set, engine 1 is given weight 0.
 */
package com.oplus.phonemanager.virusdetect.config

import android.content.Context
import android.content.SharedPreferences
import android.content.res.XmlResourceParser
import android.os.Build
import android.util.Xml
import com.avast.android.sdk.antivirus.partner.obfuscated.PathUtils2
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.google.gson.reflect.TypeToken
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.virusdetect.R
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.util.Random
import kotlin.math.max
import org.xmlpull.v1.XmlPullParser

object RandomEngineUtil {
    private const val TAG = "RandomEngineUtil"
    /**
     * Stored engine id; 0, which is also the value when the key is absent, means no engine has
     * been drawn yet.
     */
    private const val KEY_SCAN_ENGINE_RANDOM = "virus_scan_engine_random"
    /**
     * Engine weights stored as Gson JSON, where the Int keys become strings, e.g. {"1":2,"3":1}.
     */
    private const val KEY_SCAN_ENGINE_CONFIG_RANDOM = "virus_scan_engine_config_random"

    private const val VIRUS_CLOUD_CONFIG_VERSION = "virus_cloud_config_version"
    private const val VIRUS_CLOUD_ENGINE_CONFIG = "virus_cloud_engine_config"
    /**
     * Highest config version already applied, so that a config is loaded only when some source
     * reports a newer one.
     */
    private const val KEY_LAST_RANDOM_ENGINE_CONFIG_VERSION =
        "virus_last_random_engine_config_version"

    private const val CLOUD_LIST = "engine-random"
    private const val EXP_LIST = "exp"
    private const val EXP_LIST_CN = "cn"
    /**
     * Engines 1 to 3 with equal weight; its keys are also the only engine ids that
     * selectWeightedEngine accepts.
     */
    private val defaultEngineConfig = hashMapOf(1 to 1, 2 to 1, 3 to 1)

    @JvmStatic
    fun getCloudConfigVersion(context: Context): Long {
        return context.getSharedPreferences("main_settings", Context.MODE_PRIVATE)
            .getLong(VIRUS_CLOUD_CONFIG_VERSION, 0L)
    }

    @JvmStatic
    fun nextRandomIndex(total: Int): Int {
        // total must be positive or Random.nextInt throws; the result lies in 0 until total.
        return Random().nextInt(total)
    }

    // Picks an engine id at random, weighted by the configured engine weights.
    private fun selectWeightedEngine(config: HashMap<Int, Int>?): Int {
        val engineConfigMap =
            if (config.isNullOrEmpty()) {
                PhoneManagerLog.debug(TAG, "engineConfigMap is empty, use default config")
                defaultEngineConfig
            } else {
                config
            }

        // Keeps only entries with a positive weight and an id from 1 to 3, and drops engine 1 when
        // it is disabled; e.g. {1:2, 2:0, 4:5} becomes {1:2}.
        val filterMap =
            engineConfigMap
                .filter {
                    it.value > 0 && defaultEngineConfig.containsKey(it.key) &&
                        !(FeatureOption.disableTMEngine && it.key == 1)
                }

        if (FeatureOption.disableTMEngine && engineConfigMap.containsKey(1)) {
            engineConfigMap[1] = 0
        }

        // Everything was filtered out, e.g. all weights were 0 or only unknown ids were present,
        // so the draw falls back to equal weights.
        val finalMap =
            if (filterMap.isEmpty()) {
                PhoneManagerLog.debug(TAG, "engineConfigMap is empty for disable engine, use default config")
                defaultEngineConfig
            } else {
                filterMap
            }

        val totalWeight = finalMap.values.sum()
        // Example: with {1:2, 3:1} the total is 3 and randomIndex is 0, 1 or 2; the running sum
        // reaches 2 at engine 1 and 3 at engine 3, so indexes 0 and 1 pick engine 1 and index 2
        // picks engine 3, if the map iterates in that order.
        val randomIndex = nextRandomIndex(totalWeight)
        PhoneManagerLog.debug(TAG, "calcRandomEngine--:totalWeight:$totalWeight  randomIndex:$randomIndex")

        var currentSum = 0
        for ((key, value) in finalMap) {
            currentSum += value
            if (randomIndex < currentSum) {
                return key
            }
        }
        // Fallback for when the cumulative loop finds no key.
        return 1
    }

    private fun pickEngineFromPrefs(sp: SharedPreferences): Int {
        val raw = sp.getString(KEY_SCAN_ENGINE_CONFIG_RANDOM, null)
        // Null when nothing is stored or the JSON is malformed, and then the default weights are
        // used.
        val engineConfigMap = stringToMap(raw)
        return selectWeightedEngine(engineConfigMap ?: defaultEngineConfig)
    }

    @JvmStatic
    fun getStoredRandomEngine(sp: SharedPreferences): Int {
        // If no id is stored, a fresh draw is returned but not saved, so repeated calls can return
        // different engines.
        var engineId = sp.getInt(KEY_SCAN_ENGINE_RANDOM, 0)
        if (engineId == 0) {
            engineId = pickEngineFromPrefs(sp)
        }
        PhoneManagerLog.debug(TAG, "getStoredRandomEngine--:$engineId")
        return engineId
    }

    private fun mapEngineToFlag(engineId: Int): Int {
        // Ids become single bits (1, 2, 4) so that several engines can be ORed together; any other
        // id adds nothing.
        return when (engineId) {
            1 -> 1
            2 -> 2
            3 -> 4
            else -> 0
        }
    }

    @JvmStatic
    fun getSupportEngineFlag(context: Context): Int {
        var flags = 0
        val sp = context.getSharedPreferences("main_settings", Context.MODE_PRIVATE)
        val raw = sp.getString(KEY_SCAN_ENGINE_CONFIG_RANDOM, null)
        var engineConfigMap: HashMap<Int, Int> = stringToMap(raw) ?: defaultEngineConfig

        if (FeatureOption.disableTMEngine && engineConfigMap.containsKey(1)) {
            engineConfigMap[1] = 0
        }

        // Any nonzero weight sets the bit, negative ones included, unlike the positive-only filter
        // used for the draw; e.g. {1:1, 2:0, 3:5} gives 1 or 4 = 5, or 4 when engine 1 is
        // disabled.
        for ((engine, weight) in engineConfigMap) {
            if (weight != 0) {
                flags = flags or mapEngineToFlag(engine)
            }
        }
        PhoneManagerLog.debug(TAG, "getSupportEngineFlag:$flags")
        return flags
    }

    @JvmStatic
    fun isCnRegion(): Boolean {
        return FeatureOption.isChinaRegion()
    }

    @JvmStatic
    fun serializeEngineMap(map: HashMap<Int, Int>?): String? {
        // A null or empty map yields null, so readers of the stored key fall back to the default
        // weights.
        if (map.isNullOrEmpty()) return null
        return com.google.gson.Gson().toJson(HashMap<Int, Int>(map))
    }

    @JvmStatic
    fun parseEngineConfig(
        engines: String?,
        enginesWeight: String?
    ): HashMap<Int, Int> {
        val engineConfigMap = hashMapOf<Int, Int>()
        if (engines == null || enginesWeight == null) {
            return defaultEngineConfig
        }

        // Both strings are colon-separated lists paired by position; e.g. "1:2:3" with "5:3:2"
        // gives {1:5, 2:3, 3:2}, and a repeated engine id keeps its last weight.
        val engineArray = engines.split(":")
        val weightArray = enginesWeight.split(":")

        try {
            // Lists of different lengths cannot be paired, so the default weights are used.
            return if (engineArray.size == weightArray.size) {
                engineArray.forEachIndexed { index, engine ->
                    val key = engine.toInt()
                    val value = weightArray[index].toInt()
                    engineConfigMap[key] = value
                }
                engineConfigMap
            } else {
                defaultEngineConfig
            }
        } catch (e: NumberFormatException) {
            PhoneManagerLog.error(TAG, "parseEngineInfo() failed parsing: $e")
        }
        // Reached after a NumberFormatException, e.g. for empty strings, since "".split(":") gives
        // [""] and "".toInt() throws; any partly filled map is dropped.
        return defaultEngineConfig
    }

    private fun readEngineConfig(context: Context, isLocal: Boolean): HashMap<Int, Int> {
        // isLocal selects the bundled XML resource; otherwise the external config file is read.
        return if (isLocal) {
            readLocalRandomEngineInfo(context)
        } else {
            readRomUpdateRandomEngineInfo(context)
        }
    }

    // An item for the exact device model wins; otherwise the "defaultMODEL" item of the region is used.
    private fun parseRandomEngineTag(
        parser: XmlPullParser
    ): HashMap<Int, Int> {
        var flag = false
        var modelFlag = false
        // With no model name, only "defaultMODEL" items can match, and the first of them is
        // returned at once.
        var model = Build.MODEL ?: "defaultMODEL"
        var engine = ""
        var engineWeight = ""
        var event = XmlPullParser.START_DOCUMENT
        // Only items under the region element that matches the device region, "cn" or "exp", are
        // considered.
        val regionTag = if (FeatureOption.isChinaRegion()) EXP_LIST_CN else EXP_LIST

        try {
            while (parser.next().also { event = it } != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    XmlPullParser.START_TAG -> {
                        val startTagName = parser.name
                        // Both flags must be set, once the "engine-random" element and the region
                        // element have been opened, before "item" elements are read; neither flag
                        // is ever reset.
                        if (CLOUD_LIST == startTagName) {
                            modelFlag = true
                        } else if (regionTag == startTagName) {
                            flag = true
                        }
                        if (flag && modelFlag && "item" == startTagName) {
                            val modelName = parser.getAttributeValue(null, "model")
                            // The model match ignores case; if several "defaultMODEL" items
                            // appear, the last one read before the region closes is used.
                            if (modelName.equals(model, true)) {
                                return parseEngineConfig(
                                    parser.getAttributeValue(null, "engine"),
                                    parser.getAttributeValue(null, "engine_weight")
                                )
                            } else if (modelName.equals("defaultMODEL", true)) {
                                engine = parser.getAttributeValue(null, "engine")
                                engineWeight = parser.getAttributeValue(null, "engine_weight")
                            }
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        val endTagName = parser.name
                        // Parsing stops when the region element closes, so items in later regions
                        // are never seen.
                        if (flag && regionTag == endTagName) break
                    }
                }
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "readRandomEngineTag() failed parsing: $e")
            // On a parse error, the "defaultMODEL" values captured so far are used; if none were
            // captured, the empty strings lead to the default weights.
            return parseEngineConfig(engine, engineWeight)
        }

        return parseEngineConfig(engine, engineWeight)
    }

    private fun readLocalRandomEngineInfo(context: Context): HashMap<Int, Int> {
        var parser: XmlResourceParser? = null
        return try {
            parser =
                context.resources.getXml(R.xml.local_default_virus_config) ?: return defaultEngineConfig
            parseRandomEngineTag(parser)
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "readLocalRandomEngineInfo() failed parsing: $e")
            defaultEngineConfig
        } finally {
            try {
                parser?.close()
            } catch (e: Exception) {
                PhoneManagerLog.error(TAG, "parser close exception: $e")
            }
        }
    }

    private fun readRomUpdateRandomEngineInfo(context: Context): HashMap<Int, Int> {
        // The file name is appended directly to the directory string returned by
        // PathUtils2.getExternalDir.
        val configListFile = File(PathUtils2.getExternalDir(context) + "phonemanager_virus_config_list.xml")
        if (!configListFile.exists()) {
            PhoneManagerLog.warn(TAG, "readRomUpdateRandomEngineInfo() VIRUS_CONFIG_LIST_FILE not exist.")
            return defaultEngineConfig
        }
        var parser: XmlPullParser? = null
        return try {
            if (configListFile.exists()) {
                PhoneManagerLog.debug(TAG, "readRomUpdateRandomEngineInfo() VIRUS_CONFIG_LIST_FILE exist.")
                val pullParser = Xml.newPullParser()
                parser = pullParser
                // use closes the input stream; the parser itself is closed in the finally block
                // only if it implements Closeable.
                FileInputStream(configListFile).use { inputStream ->
                    pullParser.setInput(inputStream, null)
                    parseRandomEngineTag(pullParser)
                }
            } else {
                PhoneManagerLog.warn(TAG, "readRomUpdateRandomEngineInfo() VIRUS_CONFIG_LIST_FILE not exist also.")
                defaultEngineConfig
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "readRomUpdateRandomEngineInfo() failed parsing: $e")
            defaultEngineConfig
        } finally {
            try {
                (parser as? Closeable)?.close()
            } catch (e: Exception) {
                PhoneManagerLog.error(TAG, "parser close exception: $e")
            }
        }
    }

    private fun stringToMap(value: String?): HashMap<Int, Int>? {
        var res: HashMap<Int, Int>? = null
        try {
            if (!value.isNullOrEmpty()) {
                val type = object : TypeToken<HashMap<Int, Int>>() {}.type
                // The TypeToken turns the JSON string keys back into Int keys; malformed JSON is
                // logged and null is returned.
                res = com.google.gson.Gson().fromJson(value, type)
            }
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "stringToMap error:$e")
        }
        return res
    }

    @JvmStatic
    fun updateEngineConfigInfo(context: Context, localVersion: Long, romUpdateVersion: Long) {
        val sp = context.getSharedPreferences("main_settings", Context.MODE_PRIVATE)
        val cloudVersion = getCloudConfigVersion(context)
        val lastVersionCode = sp.getLong(KEY_LAST_RANDOM_ENGINE_CONFIG_VERSION, 0L)
        // Example: last 5, cloud 7, local 3, ROM 6 gives a maximum of 7, which is above 5, so the
        // config is reloaded; if all three were at most 5, nothing would change.
        val maxVersionCode = max(max(localVersion, romUpdateVersion), cloudVersion)

        PhoneManagerLog.debug(TAG, "updateEngineConfigInfo: lastV:$lastVersionCode cloudV:$cloudVersion localV:$localVersion romV:$romUpdateVersion")

        if (maxVersionCode > lastVersionCode) {
            val engineConfigMap =
                if (cloudVersion > localVersion.coerceAtLeast(romUpdateVersion)) {
                    stringToMap(sp.getString(VIRUS_CLOUD_ENGINE_CONFIG, null))
                        ?: defaultEngineConfig
                } else {
                    readEngineConfig(context, localVersion > romUpdateVersion)
                }

            // The map must be stored before updateEngineId runs, because that method reads it back
            // from the same preferences; apply updates the in-memory values at once.
            sp.edit()
                .putString(KEY_SCAN_ENGINE_CONFIG_RANDOM, serializeEngineMap(engineConfigMap))
                .putLong(KEY_LAST_RANDOM_ENGINE_CONFIG_VERSION, maxVersionCode)
                .apply()

            updateEngineId(context)
            PhoneManagerLog.debug(TAG, "updateEngineConfigInfo--version:$maxVersionCode config:$engineConfigMap")
        }
    }

    /**
     * Stores a randomly picked engine once, so that later reads keep the same engine until the
     * engine config changes.
     */
    @JvmStatic
    fun init(context: Context) {
        val sp = context.getSharedPreferences("main_settings", Context.MODE_PRIVATE)
        // Outside the China region updateEngineId stores nothing, so this check stays true on
        // every call.
        if (sp.getInt(KEY_SCAN_ENGINE_RANDOM, 0) == 0) {
            updateEngineId(context)
        }
    }

    @JvmStatic
    fun updateEngineId(context: Context) {
        // Only the China region stores a drawn engine; elsewhere the stored id stays 0 and each
        // getStoredRandomEngine call draws again.
        if (!isCnRegion()) return

        val sp = context.getSharedPreferences("main_settings", Context.MODE_PRIVATE)
        val engineId = pickEngineFromPrefs(sp)
        sp.edit().putInt(KEY_SCAN_ENGINE_RANDOM, engineId).apply()
        PhoneManagerLog.debug(TAG, "updateEngineId:$engineId")
    }
}
