package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.mode.MessageStat;

import java.util.ArrayList;
import java.util.List;

public class PushStatisticsReporter {
    /**
     * A null message reports only the package name and eventId. Otherwise the message's type, ids
     * and extras are included. Either way exactly one stat is sent.
     */
    public static boolean reportMessageStat(Context context, String eventId, DataMessage dataMessage) {
        List<MessageStat> stats = new ArrayList<>();
        String packageName = context.getPackageName();
        if (dataMessage == null) {
            stats.add(new MessageStat(packageName, eventId));
        } else {
            stats.add(new MessageStat(dataMessage.getMessageType(), packageName, dataMessage.getGlobalId(), dataMessage.getTaskID(), eventId, null, dataMessage.getStatisticsExtra(), dataMessage.getDataExtra()));
        }
        return MessageStatReporter.reportStats(context, stats);
    }
}
