package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * One recommended tool under the boost page's result: its icon, title, summary and the action of
 * the page it opens.
 */
class RecommendItem {
    var icon: Int = 0
    var title: String = ""
    var summary: String = ""
    var action: String = ""
}
