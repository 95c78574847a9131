package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.mode.MessageStat;

import java.util.ArrayList;
import java.util.List;

public class PushStatisticsReporter {
    /**
     * A null message reports only the package name and str. Otherwise the message's type, ids and
     * extras are included. Either way exactly one stat is sent.
     */
    public static boolean reportMessageStat(Context context, String str, DataMessage dataMessage) {
        List<MessageStat> arrayList = new ArrayList<>();
        String packageName = context.getPackageName();
        if (dataMessage == null) {
            arrayList.add(new MessageStat(packageName, str));
        } else {
            arrayList.add(new MessageStat(dataMessage.getMessageType(), packageName, dataMessage.getGlobalId(), dataMessage.getTaskID(), str, null, dataMessage.getStatisticsExtra(), dataMessage.getDataExtra()));
        }
        return MessageStatReporter.reportStats(context, arrayList);
    }
}
