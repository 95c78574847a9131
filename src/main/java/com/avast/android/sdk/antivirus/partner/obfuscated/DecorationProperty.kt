package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * How RecyclerItemDecorations pads and spaces a row of a card list by its place in the list: the
 * first row takes paddingTop and marginTop, the last paddingBottom and marginBottom, the others
 * paddingDefault; a null value keeps the row's own.
 */
class DecorationProperty {
    var hasBackground: Boolean = true
    var paddingTop: Int? = null
    var paddingBottom: Int? = null
    var paddingDefault: Int? = null
    var marginTop: Int? = null
    var marginBottom: Int? = null
    /** The row's start and end margin and whether it draws a divider, for the list that owns it. */
    var horizontalMargin: Int? = null
    var dividerEnabled: Boolean = true
}
