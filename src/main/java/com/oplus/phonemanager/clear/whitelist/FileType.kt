/*
 * Kinds of whitelist target, each paired with the numeric code used in rule data.
 */
package com.oplus.phonemanager.clear.whitelist

enum class FileType(val intVal: Int) {
    File(0),
    Directory(1),
    Unknown(-1);
}
