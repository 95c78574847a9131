package com.avast.android.sdk.antivirus.partner.obfuscated

import android.icu.text.Transliterator
import java.util.Locale

/**
 * Sort keys of app names: a name's index is its section (0..25 for A..Z by the first letter of
 * its Latin spelling, 26 for anything else) and its pinyin is the upper-case Latin spelling
 * (Chinese characters spelt in pinyin).
 */
class PinyinHelper private constructor() {

    private val toLatin: Transliterator? by lazy {
        runCatching { Transliterator.getInstance("Han-Latin; Latin-ASCII") }.getOrNull()
    }

    fun getPinyin(index: Int, name: String): String {
        val latin = runCatching { toLatin?.transliterate(name) }.getOrNull() ?: name
        return latin.uppercase(Locale.ROOT)
    }

    fun getIndex(name: String): Int {
        val first = getPinyin(OTHER, name).firstOrNull() ?: return OTHER
        return if (first in 'A'..'Z') first - 'A' else OTHER
    }

    /** The letter of a section: A..Z, "#" for the rest. */
    fun getSectionLetter(index: Int): String = if (index in 0 until OTHER) ('A' + index).toString() else "#"

    companion object {
        private const val OTHER = 26

        private val holder by lazy { PinyinHelper() }

        @JvmStatic
        fun getInstance(): PinyinHelper = holder
    }
}
