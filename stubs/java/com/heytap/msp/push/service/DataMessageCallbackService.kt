// Stand-in for the maker's push SDK: the service that receives data messages and hands each to processMessage.
package com.heytap.msp.push.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.heytap.msp.push.mode.DataMessage

/**
 * The push channel starts this service with the message in the intent's extras (keys named like
 * DataMessage's fields: "messageType", "globalId", "taskID", "title", "content",
 * "statisticsExtra", "dataExtra"); the service turns them into a DataMessage for processMessage.
 */
open class DataMessageCallbackService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        processMessage(applicationContext, intent?.let { parse(it) })
        return START_NOT_STICKY
    }

    open fun processMessage(context: Context?, message: DataMessage?) {
    }

    companion object {
        fun parse(intent: Intent): DataMessage? {
            val extras = intent.extras ?: return null
            return DataMessage(
                messageType = extras.getInt("messageType", DataMessage.TYPE_DATA),
                globalId = extras.getString("globalId"),
                taskID = extras.getString("taskID"),
                title = extras.getString("title"),
                content = extras.getString("content"),
                statisticsExtra = extras.getString("statisticsExtra"),
                dataExtra = extras.getString("dataExtra")
            )
        }
    }
}
