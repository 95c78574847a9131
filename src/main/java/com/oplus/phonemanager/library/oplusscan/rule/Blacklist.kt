/*
 * Decides whether an archive entry name is worth scanning. It rejects names that equal a listed
 * whole name, start with a listed resource directory prefix, or end with a listed media, font,
 * signature or other extension. The name is lowercased and the lists are lowercase, so the
 * comparison is case-insensitive.
 */
package com.oplus.phonemanager.library.oplusscan.rule

object Blacklist {

    private val fileExtensions by lazy {
        arrayListOf(".png",
            ".jpg",
            ".gif",
            ".mp3",
            ".mp4",
            ".ogg",
            ".fsh",
            ".glsl",
            ".vert",
            ".html",
            ".sf",
            ".rsa",
            ".mf",
            ".ttf",
            ".properties",
            ".kotlin_builtins",
            ".webp",
            ".mov",
            ".3gp",
            "m4v",
        ".avi",
        ".mkv",
        ".flv",
        ".wmv",
        ".asf",
        ".asx",
        ".rm",
        ".rmvb",
            ".otf",
        ".svg",
        ".svga",
            ".m4a",
            ".frag",
            ".irs",
            ".swf")
    }

    /**
     * Prefixes are compared as plain string starts, so "res/drawable" also covers directories such
     * as res/drawable-hdpi.
     */
    private val filePrefix by lazy {
        arrayListOf("res/drawable",
        "res/color",
        "res/layout",
        "res/anim",
        "res/menu",
        "res/navigation",
        "res/values",
        "res/xml",
        "res/mipmap",
        "res/raw",
        "res/transition",
        "res/interceptor",
        "res/interpolator")
    }

    private val wholeNames by lazy {
        arrayListOf("resources.arsc")
    }

    /**
     * Returns false on the first list hit, checking whole names first, then prefixes, then
     * extensions. Any other name, including an empty one, returns true. Example:
     * "RES/Layout/main.xml" lowercases to a res/layout prefix and is rejected, while "classes.dex"
     * passes.
     */
    fun checkFileNameExtensionAllow(fileName: String): Boolean {
        val lowercaseName = fileName.lowercase()
        for (name in wholeNames) {
            if (lowercaseName == name) {
                return false
            }
        }
        for (systemPrefix in filePrefix) {
            if (lowercaseName.startsWith(systemPrefix)) {
                return false
            }
        }

        for (systemSuffix in fileExtensions) {
            if (lowercaseName.endsWith(systemSuffix)) {
                return false
            }
        }
        return true
    }
}
