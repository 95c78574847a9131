package com.avast.android.sdk.antivirus.partner.obfuscated

class ToolCategory(private val title: Int, private val categoryId: Int, private val toolItemList: List<ToolItem>) {
    /**
     * Get the category id.
     *
     * @return Category id.
     */
    fun getCategoryId(): Int {
        return categoryId
    }

    /**
     * Get the category title.
     *
     * @return Category title.
     */
    fun getTitle(): Int {
        return title
    }

    /**
     * Get the tool item list of a category.
     *
     * @return Tool item list.
     */
    fun getToolItemList(): List<ToolItem> {
        return toolItemList
    }

    /**
     * Equality covers the id, the title and the item list, matching hashCode, so instances can
     * serve as map keys.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o !is ToolCategory) {
            return false
        }
        val that = o
        if (categoryId != that.categoryId) {
            return false
        }
        if (title != that.title) {
            return false
        }
        return toolItemList == that.toolItemList
    }

    override fun hashCode(): Int {
        // A standard 31-multiplier hash over the same fields that equals compares. Keep the two in
        // step when adding a field.
        var result = title
        result = 31 * result + categoryId
        result = 31 * result + toolItemList.hashCode()
        return result
    }

    override fun toString(): String {
        return "ToolCategory(mTitle=" + title + ", mCategoryId=" + categoryId + ", mToolItemList=" + toolItemList + ")"
    }
}
