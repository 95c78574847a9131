/*
 * Raw integer fields of one start-tag attribute, which AXMLMatcher resolves through the string
 * pool.
 */
package com.oplus.phonemanager.library.oplusscan.internal.axml

data class Attribute(
    val nameSpaceUri: Int,
    val name: Int,
    val valueStr: Int,
    val type: Int,
    val data: Int
)
