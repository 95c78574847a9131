/*
 * Keeps analytics records on the device between uploads. RecordUploader reads all of them with
 * loadRecords, sends them in one envelope, and calls clearRecords only after the server accepted
 * the batch, so after a failed upload they remain for the next try.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.avast.analytics.sender.proto.Connection;
import com.avast.analytics.sender.proto.Event;
import com.avast.analytics.sender.proto.Identity;
import com.avast.analytics.sender.proto.Product;
import com.avast.analytics.sender.proto.Record;

import java.util.List;

/**
 * The analytics client's stored records, which the upload sends.
 */
public interface RecordSender {
    boolean saveRecord(Context context, Record record);

    boolean appendEventToLastRecord(Context context, Event event, Product product, Identity identity, Connection connection);

    void clearRecords(Context context);

    List<Record> loadRecords(Context context);
}
