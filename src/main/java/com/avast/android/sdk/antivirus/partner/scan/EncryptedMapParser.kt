/*
 * Decodes an encoded string with the decryptor and parses the text into a map of names to
 * integers; the built-in map is decoded once, on first read of map.
 */
package com.avast.android.sdk.antivirus.partner.scan

import com.avast.android.sdk.antivirus.partner.obfuscated.Decryptor

internal class EncryptedMapParser(private val decryptor: Decryptor) {

    private val mapLazy = lazy {
        decryptAndParse("urnGh+eg+pRAAeHj/6/gFIWHa88a7zdqNjIc02UTp1sJuiX/ES3yaaXIEQNWJAenTVkSgzKqTMYqs9OYBwuT2QbeyoTw47xEw9p2a5hfGic")
    }

    val map: Map<String, Int> by mapLazy

    fun decryptAndParse(encoded: String): Map<String, Int> {
        val map = decryptor.decrypt(encoded)
        return parseMap(map)
    }

    fun parseMap(map: String): Map<String, Int> {
        val removeEmptySpace = map.split(",").map {
            it.replace(" ", "")
        }
        return removeEmptySpace.map {
            it.split("=")
        }.associate {
            // Duplicate keys keep the last value, and a value that is not an integer throws
            // NumberFormatException.
            it.first() to it.last().toInt()
        }
    }
}
