/*
 * Bit values for the access flags of classes, fields and methods, masks that keep only the bits
 * valid for each kind, and conversion of a flag word to text. accessFlagToString walks FLAG_TEXTS
 * in table order, so words come out in that order and not by bit value. Some names share a bit:
 * 0x20 is synchronized and super, 0x40 is volatile and bridge, and 0x80 is transient and varargs.
 * When such a bit is set, every name tied to it is printed, so callers mask the word first, as
 * castClassAccessFlags does.
 */
package com.oplus.phonemanager.library.oplusscan.constants

/** class public API */
const val ACC_PUBLIC = 0x1
const val ACC_PRIVATE = 0x2
const val ACC_PROTECTED = 0x4
const val ACC_STATIC = 0x8
const val ACC_FINAL = 0x10
const val ACC_INTERFACE = 0x200
const val ACC_ABSTRACT = 0x400
const val ACC_ANNOTATION = 0x2000
const val ACC_ENUM = 0x4000
const val ACC_SYNTHETIC = 0x1000
const val ACC_INNER_CLASS_MASK =
    (ACC_PUBLIC or ACC_PRIVATE or ACC_PROTECTED or ACC_STATIC or ACC_FINAL or ACC_INTERFACE or ACC_ABSTRACT or
        ACC_SYNTHETIC or ACC_ANNOTATION or ACC_ENUM)
/**
 * Unlike the inner-class mask, this one leaves out private, protected and static.
 */
const val ACC_CLASS_MASK =
    (ACC_PUBLIC or ACC_FINAL or ACC_INTERFACE or ACC_ABSTRACT or ACC_SYNTHETIC or ACC_ANNOTATION or ACC_ENUM)

/** field public API */
const val ACC_VOLATILE = 0x40
const val ACC_TRANSIENT = 0x80
const val ACC_FIELD_MASK =
    (ACC_PUBLIC or ACC_PRIVATE or ACC_PROTECTED or ACC_STATIC or ACC_FINAL or ACC_VOLATILE or ACC_TRANSIENT or ACC_SYNTHETIC or
        ACC_ENUM)

/** Method public API */
const val ACC_SYNCHRONIZED = 0x20
const val ACC_SUPER = 0x20
const val ACC_BRIDGE = 0x40
const val ACC_VARARGS = 0x80
const val ACC_NATIVE = 0x100
const val ACC_STRICT = 0x800

/**
 * These two sit above the low 16 bits, so they never overlap the other flags.
 */
const val ACC_CONSTRUCTOR = 0x10000
const val ACC_DECLARED_SYNCHRONIZED = 0x20000
const val ACC_METHOD_MASK =
    (ACC_PUBLIC or ACC_PRIVATE or ACC_PROTECTED or ACC_STATIC or ACC_FINAL or ACC_SYNCHRONIZED or ACC_SUPER or ACC_VARARGS or ACC_BRIDGE or ACC_NATIVE or ACC_ABSTRACT or ACC_STRICT or ACC_SYNTHETIC or
        ACC_CONSTRUCTOR or ACC_DECLARED_SYNCHRONIZED)

val FLAG_TEXTS = arrayOf(
    ACC_PUBLIC to "public",

    ACC_PRIVATE to "private",

    ACC_PROTECTED to "protected",

    ACC_STATIC to "static",

    ACC_FINAL to "final",

    ACC_SYNCHRONIZED to "synchronized",
    ACC_SUPER to "super",

    ACC_VOLATILE to "volatile",

    ACC_BRIDGE to "bridge",

    ACC_TRANSIENT to "transient",
    ACC_VARARGS to "varargs",

    ACC_NATIVE to "native",

    ACC_INTERFACE to "interface",

    ACC_ABSTRACT to "abstract",
    ACC_STRICT to "strict",

    ACC_SYNTHETIC to "synthetic",
    ACC_ANNOTATION to "annotation",
    ACC_ENUM to "enum",
    ACC_CONSTRUCTOR to "constructor",
    ACC_DECLARED_SYNCHRONIZED to "declared_synchronized"
)

fun accessFlagToString(flag: Int): String {
    val builder = StringBuilder()
    for (pair in FLAG_TEXTS) {
        // A flag matches only when all of its bits are set in the input. For example, 0x19 matches
        // public (0x1), static (0x8) and final (0x10) and gives "public static final". An input of
        // 0 matches nothing and gives an empty string.
        if ((pair.first and flag) == pair.first) {
            builder.append(pair.second)
            builder.append(" ")
        }
    }
    // trim removes the space left after the last word.
    return builder.toString().trim()
}
