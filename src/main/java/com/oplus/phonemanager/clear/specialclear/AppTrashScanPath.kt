/*
 * Loads a decrypted rule XML into memory and serves what it holds: lists of scan paths per key,
 * large-file size limits and a storage threshold. init stores the context and runs initXmlParser,
 * which walks the pull-parser events and passes each start and end tag to handleStartTag and
 * handleEndTag. Both share one ParseData, so a start tag can set state such as the current
 * section, region flag, path key or sizes, and the matching end tag commits it. Path lists land in
 * scanPaths and are read back through getPaths; sizes go to ClearSettings and the threshold to
 * shared preferences. The one instance is created lazily and reached through instance.
 */
package com.oplus.phonemanager.clear.specialclear

import android.content.Context
import android.content.res.XmlResourceParser
import android.os.Build
import android.text.TextUtils
import android.util.Xml

import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearDataPaths
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearSettings
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.clear.utils.StorageUtil
import com.oplus.phonemanager.common.crypto.CryptoUtil
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.library.cleansdk_op.parse.ParseEngine

import java.io.BufferedWriter
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.util.Locale

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class AppTrashScanPath private constructor() {
    private var context: Context? = null

    /**
     * Maps a path key to the item texts collected under that path element. Entries are added or
     * replaced per key and never removed, so a second init keeps keys that the new rules no longer
     * list.
     */
    private val scanPaths by lazy { HashMap<String?, Array<String>>() }

    /**
     * Synchronized so two init calls cannot fill scanPaths at the same time.
     */
    @Synchronized
    private fun initXmlParser(context: Context) {
        val parser = Xml.newPullParser()
        val result = parseTopAppRules(context)
        // Null means there is no rule file and an empty string means decryption failed; both stop
        // here before any parsing and leave earlier state as it was.
        if (result == null || result.isEmpty()) {
            PhoneManagerLog.error(TAG, "[initXmlParser] result: $result")
            return
        }

        var fis: InputStreamReader? = null
        try {
            // The decrypted text is turned back into UTF-8 bytes and read through a reader so the
            // pull parser gets a character stream.
            val byteBuffer = result.toByteArray(StandardCharsets.UTF_8)
            val bais = ByteArrayInputStream(byteBuffer)
            fis = InputStreamReader(bais)
            parser.setInput(fis)
        } catch (e1: FileNotFoundException) {
            PhoneManagerLog.warn(TAG, "[initXmlParser] Couldn't find or open file e: $e1")
        } catch (e1: XmlPullParserException) {
            PhoneManagerLog.warn(TAG, "[initXmlParser] Couldn't find or parse file e: $e1")
        }
        PhoneManagerLog.debug(TAG, "[initXmlParser] parser is null: " + (parser == null))
        if (parser == null) return

        var eventType: Int
        val parseData = ParseData()
        // An XmlPullParserException, IOException or NumberFormatException (a numeric attribute
        // that doesn't parse) ends the walk, but path lists and settings committed before that
        // point stay in place.
        try {
            eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        handleStartTag(context, parser, parseData)
                    }

                    XmlPullParser.END_TAG -> {
                        handleEndTag(context, parser.name, parseData)
                    }
                }
                eventType = parser.next()
            }
            if (fis != null) {
                fis.close()
            }
            PhoneManagerLog.debug(TAG, "[initXmlParser] parse finished.")
        } catch (e: XmlPullParserException) {
            PhoneManagerLog.error(TAG, "[initXmlParser] xml pull parser exception e : $e")
        } catch (e: IOException) {
            PhoneManagerLog.error(TAG, "[initXmlParser] io exception e : $e")
        } catch (e: NumberFormatException) {
            PhoneManagerLog.error(TAG, "[initXmlParser] number format exception e : $e")
        } finally {
            try {
                if (parser is XmlResourceParser) {
                    parser.close()
                }
            } catch (e: IOException) {
                PhoneManagerLog.debug(TAG, " close parser exception=$e")
            }
        }
    }

    /**
     * Commits what the start tag and its items gathered: config writes the three sizes, path
     * stores the collected list under its key, and cn or exp resets the region flag so later
     * engine items are read again.
     */
    private fun handleEndTag(context: Context, name: String?, parseData: ParseData) {
        when (name) {
            "config" -> {
                PhoneManagerLog.debug(
                    TAG,
                    "large file, other: " +
                            parseData.otherSize +
                            ", audio: " +
                            parseData.audioSize +
                            ", video: " +
                            parseData.videoSize
                )
                ClearSettings.setOtherFilterSize(context, parseData.otherSize)
                ClearSettings.setAudioFilterSize(context, parseData.audioSize)
                ClearSettings.setVideoFilterSize(context, parseData.videoSize)
            }

            "engine" -> {
                PhoneManagerLog.debug(
                    TAG,
                    "clear engine end, auto: ${parseData.auto}, disable: ${parseData.disable}"
                )
            }

            "cn" -> {
                parseData.enabled = false
            }

            "exp" -> {
                parseData.enabled = false
            }

            "path" -> {
                // toTypedArray copies the list, so clearing items at the next path start leaves
                // the stored array unchanged.
                scanPaths[parseData.pathKey] = parseData.items.toTypedArray()
            }
        }
    }

    /**
     * Sets up ParseData for the section that opens and reads item attributes into it; a storage
     * tag is handled at once and writes straight to preferences.
     */
    private fun handleStartTag(context: Context, xmlParser: XmlPullParser, parseData: ParseData) {
        when (xmlParser.name) {
            "storage" -> {
                val total = xmlParser.getAttributeValue(null, "total").toInt()
                val threshold = xmlParser.getAttributeValue(null, "threshold").toLong()
                // Example: total="128" on a device whose total data size is 128,000,000,000 gives
                // 128 == 128, so a threshold of 500 is stored as 500,000,000; any other total
                // skips the write.
                if (total == (StorageUtil.getTotalDataSize() / 1000000000L).toInt()) {
                    // Save the threshold value read from the xml.
                    SharedPreferencesUtil.put(context, STORAGE_CARD_THRESHOLD, threshold * 1000000L)
                    PhoneManagerLog.debug(TAG, "storage card threshold：$threshold  total:$total")
                }
            }

            "config" -> {
                parseData.tagName = "config"
            }

            "engine" -> {
                parseData.tagName = "engine"
            }

            "cn" -> {
                // Engine items are read only while enabled is false, so inside cn they are skipped
                // when isAllExpRegion() is true, and inside exp when isChinaRegion() is true.
                parseData.enabled = FeatureOption.isAllExpRegion()
            }

            "exp" -> {
                parseData.enabled = FeatureOption.isChinaRegion()
            }

            "item" -> {
                // The section an item belongs to comes from tagName, which the last config, engine
                // or path start tag set; end tags don't reset it.
                when {
                    parseData.tagName == "path" -> {
                        if (!TextUtils.isEmpty(parseData.pathKey)) {
                            // nextText reads the item's text and leaves the parser on the item's
                            // end tag, so the main loop carries on after it. Items under a path
                            // whose key is empty or missing are dropped.
                            parseData.items.add(xmlParser.nextText())
                        }
                    }

                    parseData.tagName == "config" -> {
                        // An item with no model, or a model other than other, audio or video,
                        // changes nothing, so the ParseData defaults stay.
                        val model = xmlParser.getAttributeValue(null, "model") ?: ""
                        when (model) {
                            "other" -> {
                                parseData.otherSize = xmlParser.getAttributeValue(null, "size").toInt()
                                PhoneManagerLog.debug(TAG, "other large file, size: ${parseData.otherSize}")
                            }
                            "audio" -> {
                                parseData.audioSize = xmlParser.getAttributeValue(null, "size").toInt()
                                PhoneManagerLog.debug(TAG, "audio large file, size: ${parseData.audioSize}")
                            }
                            "video" -> {
                                parseData.videoSize = xmlParser.getAttributeValue(null, "size").toInt()
                                PhoneManagerLog.debug(TAG, "video large file, size: ${parseData.videoSize}")
                            }
                        }
                    }

                    parseData.tagName == "engine" -> {
                        if (!parseData.enabled) {
                            val model = xmlParser.getAttributeValue(null, "model") ?: ""
                            if (model == "defaultMODEL") {
                                parseData.auto = xmlParser.getAttributeValue(null, "auto").toInt()
                                parseData.disable = xmlParser.getAttributeValue(null, "disable").toInt()
                                PhoneManagerLog.debug(TAG, "default model, auto: ${parseData.auto}, disables: ${parseData.disable}")
                            }
                            // A defaultMODEL item and an item matching the device model (compared
                            // in lower case) both set auto and disable, so whichever comes later
                            // in the file wins.
                            if (model.lowercase(Locale.getDefault()) == parseData.model) {
                                parseData.auto = xmlParser.getAttributeValue(null, "auto").toInt()
                                parseData.disable = xmlParser.getAttributeValue(null, "disable").toInt()
                                PhoneManagerLog.debug(TAG, "model matched, auto: ${parseData.auto}, disables: ${parseData.disable}")
                            }
                        }
                    }
                }
            }

            "path" -> {
                parseData.items.clear()
                // The key is the first attribute's value, whatever its name; items is cleared so a
                // path never inherits the previous path's entries.
                parseData.pathKey = xmlParser.getAttributeValue(0)
                parseData.tagName = "path"
            }
        }
    }

    /**
     * Returns null when ParseEngine yields no rule file, the decrypted text when decryption works,
     * and an empty string when it throws.
     */
    private fun parseTopAppRules(context: Context): String? {
        val xmlFile = ParseEngine(context).parseTopAppRuleFile()
        if (xmlFile != null) {
            return try {
                CryptoUtil.decryptFile(xmlFile)
            } catch (e: Throwable) {
                PhoneManagerLog.error(TAG, "[parseTopAppRules] decrypt file failed, exception: $e")
                ""
            }
        } else {
            return null
        }
    }

    /**
     * Gives an empty array for a null or empty key and for a key that no parsed path element
     * defined, so callers never get null.
     */
    fun getPaths(key: String?): Array<String> {
        val emptyPaths = arrayOf<String>()
        if(key.isNullOrEmpty()) return emptyPaths
        return scanPaths[key] ?: emptyPaths
    }

    /**
     * A stored value below zero, including the -1 default when nothing was saved, means unset. In
     * that case the value is computed from the total data size and cached, so later calls read it
     * from preferences.
     */
    fun getStorageCardThreshold(context: Context): Long {
        var threshold = SharedPreferencesUtil.getValue(context.applicationContext,
            STORAGE_CARD_THRESHOLD, -1L)
        if (threshold!! < 0L){
            threshold = StorageUtil.getThresholdForTotal(StorageUtil.getTotalDataSize())
            SharedPreferencesUtil.put(context, STORAGE_CARD_THRESHOLD, threshold)
        }
        return threshold!!
    }

    /**
     * Parses on the calling thread; getPaths returns only empty arrays until this has run.
     */
    fun init(context: Context) {
        this.context = context
        initXmlParser(context)
    }

    /**
     * Writes jsonStr and a line break as UTF-8 to fileName in the external data directory,
     * replacing what the file held. A null or empty string or an empty name writes nothing, and
     * write errors are only logged.
     */
    fun saveScanPathFile(context: Context?, jsonStr: String?, fileName: String) {
        if (jsonStr.isNullOrEmpty() || fileName.isEmpty()) {
            return
        }
        val file = File(ClearDataPaths.getExternalDataDir(context) + File.separator + fileName)
        var fos: FileOutputStream? = null
        var out: OutputStreamWriter? = null
        var bw: BufferedWriter? = null
        try {
            fos = FileOutputStream(file)
            out = OutputStreamWriter(fos, StandardCharsets.UTF_8)
            bw = BufferedWriter(out)
            bw.write(jsonStr)
            bw.newLine()
            bw.close()
            out.close()
        } catch (e: FileNotFoundException) {
            PhoneManagerLog.error(TAG, "saveAppTrashScanPathFile failed " + e.message)
        } catch (e: IOException) {
            PhoneManagerLog.error(TAG, "saveAppTrashScanPathFile failed " + e.message)
        } finally {
            try {
                bw?.close()
            } catch (e: IOException) {
                PhoneManagerLog.error(TAG, "close error: $e")
            }
        }
    }

    companion object {
        private const val TAG = "AppTrashScanPath"
        private const val STORAGE_CARD_THRESHOLD = "storage_card_threshold"

        /**
         * Kotlin's default lazy is synchronized, so every caller gets the same instance.
         */
        private val instanceLazy = lazy {
            AppTrashScanPath()
        }

        @JvmStatic
        val instance by instanceLazy
    }

    /**
     * Mutable state for one parse run; fields keep their last value across sections until a start
     * tag overwrites them.
     */
    private class ParseData {
        var enabled = false
        val items: MutableList<String> by lazy { mutableListOf<String>() }
        var pathKey: String? = null
        var tagName = ""
        /**
         * Device model in lower case, read once per parse and compared with each engine item's
         * model.
         */
        val model: String by lazy { Build.MODEL.lowercase(Locale.getDefault()) }
        /**
         * Stay -1 when no engine item applies; both are only logged at the engine end tag.
         */
        var auto = -1
        var disable = -1

        /**
         * Kept when the config section has no item for that model, and passed unchanged to
         * ClearSettings.
         */
        var otherSize = 10
        var audioSize = 20
        var videoSize = 500
    }
}
