// Stand-in for the maker's push SDK: one statistics record about a received push message.
package com.heytap.msp.push.mode

class MessageStat(
    val type: Int,
    val appPackage: String?,
    val globalID: String?,
    val taskID: String?,
    val eventID: String?,
    val property: String?,
    val statisticsExtra: String?,
    val dataExtra: String?
) {
    constructor(appPackage: String?, eventID: String?) :
        this(DataMessage.TYPE_DATA, appPackage, null, null, eventID, null, null, null)

    /** When the event was recorded. */
    val eventTime: Long = System.currentTimeMillis()
}
