/*
 * Loads a JSON array of Rule objects with Gson from an asset, a file or a raw stream, and sorts
 * them by type into four shared collections. AXML rules are grouped by their rules.name in
 * manifestRules, and FILE, ZIP and DEX rules each go to their own list. Rules of any other type
 * are dropped. After one successful load, ruleInited makes later reads return without parsing. A
 * failed load empties every collection and leaves the flag false, so a later call can try again.
 */
package com.oplus.phonemanager.library.oplusscan.rule

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicBoolean

object RuleCache {

    /**
     * AXML rules keyed by rules.name; a null name is stored under the empty key.
     */
    val manifestRules: HashMap<String, ArrayList<Rule>> by lazy { hashMapOf<String, ArrayList<Rule>>() }
    val zipRules: ArrayList<Rule> by lazy { arrayListOf() }
    val fileRules: ArrayList<Rule> by lazy { arrayListOf() }
    val dexRules: ArrayList<Rule> by lazy { arrayListOf() }

    val ruleInited = AtomicBoolean(false)

    private fun splitToMap(list: List<Rule>) {
        list.forEach {
            // prepareData runs on every rule, before the type check, so even dropped rules are
            // prepared.
            it.prepareData()
            if (it.type == RuleType.AXML.typeName) {
                val name = it.rules.name ?: ""

                if (!manifestRules.containsKey(name)) {
                    manifestRules[name] = arrayListOf<Rule>()
                }
                manifestRules[name]?.add(it)
            } else if (it.type == RuleType.FILE.typeName) {
                fileRules.add(it)
            } else if (it.type == RuleType.ZIP.typeName) {
                zipRules.add(it)
            } else if (it.type == RuleType.DEX.typeName) {
                dexRules.add(it)
            }
        }
    }

    fun clear() {
        manifestRules.clear()
        zipRules.clear()
        fileRules.clear()
        dexRules.clear()
    }

    fun readRules(context: Context, assetsPath: String) {
        readRules(context.assets.open(assetsPath))
    }

    fun readRules(file: File) {
        readRules(file.inputStream())
    }

    fun readRules(inputStream: InputStream) {
        // Rules are loaded only once; the stream is only closed if already loaded
        inputStream.use {
            // Returning inside use still closes the stream.
            if (ruleInited.get()) return
            // Any exception from parsing or prepareData lands in onFailure, and clear also
            // discards rules that splitToMap had already sorted.
            runCatching {
                val gson = Gson()
                // The TypeToken keeps the List<Rule> element type, so Gson builds Rule objects
                // rather than untyped maps.
                val list = gson.fromJson<List<Rule>>(InputStreamReader(inputStream, Charsets.UTF_8), object
                    : TypeToken<List<Rule>>() {}
                )
                splitToMap(list)
                ruleInited.set(true)
            }.onFailure {
                ruleInited.set(false)
                clear()
            }
        }
    }
}
