// Stand-in for the maker's push SDK: a data (pass-through) push message.
package com.heytap.msp.push.mode

class DataMessage(
    var messageType: Int = TYPE_DATA,
    var globalId: String? = null,
    var taskID: String? = null,
    var title: String? = null,
    var content: String? = null,
    var statisticsExtra: String? = null,
    var dataExtra: String? = null
) : BaseMode() {

    override fun getType(): Int = messageType

    override fun toString(): String =
        "DataMessage(messageType=$messageType, globalId=$globalId, taskID=$taskID, title=$title, content=$content)"

    companion object {
        const val TYPE_DATA = 4105
    }
}
