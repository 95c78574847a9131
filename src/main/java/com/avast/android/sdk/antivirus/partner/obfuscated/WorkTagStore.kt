package com.avast.android.sdk.antivirus.partner.obfuscated

interface WorkTagStore {
    /**
     * adds tags for workSpecId.
     * @param tags the tags to add
     */
    fun addTags(workSpecId: String, tags: Set<String>) {
        // Adds one WorkTag per tag through addWorkTag; an empty set adds nothing.
        for (tag in tags) {
            addWorkTag(WorkTag(tag, workSpecId))
        }
    }

    /**
     * adds a single tag.
     * @param tag to add
     */
    fun addWorkTag(tag: WorkTag)

    /**
     * @return list of tags for workSpecId.
     */
    fun getTagsForId(workSpecId: String): List<String>

    /**
     * removes the tags for workSpecId.
     */
    fun removeWorkTags(workSpecId: String)
}
