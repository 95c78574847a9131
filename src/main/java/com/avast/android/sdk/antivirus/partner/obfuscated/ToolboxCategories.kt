package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The toolbox's categories as the page shows them: each with only the tools that this device
 * offers, and no category left empty.
 */
class ToolboxCategories(private val source: ToolboxCatalog) {

    fun getCategories(): List<ToolCategory> = source.getCategories().mapNotNull { category ->
        val tools = category.getToolItemList().filter { it.isEnabled }
        if (tools.isEmpty()) null else ToolCategory(category.getTitle(), category.getCategoryId(), tools)
    }
}
