/*
 * Base location that a rule's relative path is resolved against, each with its numeric code.
 */
package com.oplus.phonemanager.clear.whitelist

enum class PathType(val intVal: Int) {
    Sandbox(1),
    Sdcard(2),
    Private(3),
    Unknown(-1);
}
