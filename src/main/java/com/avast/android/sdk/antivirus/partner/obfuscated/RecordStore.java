/*
 * Keeps encoded analytics Record messages as entries of a BurgerStore and reads them back, with
 * the entry limit and per-record event capacity taken from the ConfigProvider. saveRecord stores a
 * new record, appendEventToLastRecord tries to fold an event into the most recently saved one, and
 * loadRecords decodes the stored entries. Failures are reported by returning false or by dropping
 * entries.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.avast.analytics.sender.proto.Connection;
import com.avast.analytics.sender.proto.Event;
import com.avast.analytics.sender.proto.Identity;
import com.avast.analytics.sender.proto.Product;
import com.avast.analytics.sender.proto.Record;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RecordStore extends BurgerStore implements RecordSender {
    public final ConfigProvider settings;

    public RecordStore(ConfigProvider burgerConfig) {
        super("Records");
        this.settings = burgerConfig;
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.RecordSender
    public boolean saveRecord(Context context, Record record) {
        if (record == null) {
            return false;
        }
        // A record that encodes to zero bytes is refused and not written.
        byte[] serialized = record.encode();
        if (serialized.length == 0) {
            return false;
        }
        return save(context, serialized);
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.RecordSender
    public boolean appendEventToLastRecord(Context context, Event event, Product product, Identity identity, Connection connection) {
        // Unlocked fast path: with no file saved yet there is nothing to append to; the check is
        // repeated under the lock because this read may be stale.
        if (lastFileName == null) {
            return false;
        }
        synchronized (this) {
            if (lastFileName == null) {
                return false;
            }
            try {
                byte[] lastRecordBytes = loadLast(context);
                Record lastRecord = null;
                if (lastRecordBytes != null) {
                    lastRecord = Record.ADAPTER.decode(lastRecordBytes);
                }
                if (lastRecord != null) {
                    Logs.logger.debug("Last record event count:" + lastRecord.getEvent().size());
                }
                // Appending needs room below the configured capacity: with a capacity of 50, a
                // record already holding 50 events is refused, as is a missing or undecodable last
                // record.
                if (lastRecord != null && lastRecord.getEvent().size() < this.settings.getConfig().getEnvelopeCapacity()) {
                    // Product and identity must equal the stored ones, and both connections must
                    // be present and match by ConnectionUtils.isSameConnection; any difference
                    // returns false and nothing is written.
                    if (!product.equals(lastRecord.getProduct())) {
                        return false;
                    }
                    if (!identity.equals(lastRecord.getIdentity())) {
                        return false;
                    }
                    Connection lastConnection = lastRecord.getConnection();
                    if (lastConnection != null && connection != null && ConnectionUtils.isSameConnection(lastConnection, connection)) {
                        Record.Builder updatedRecord = lastRecord.newBuilder();
                        // The event list is copied into a new ArrayList before the event is added,
                        // and the builder then takes the new list.
                        List<Event> events = new ArrayList<>(updatedRecord.getEvent());
                        events.add(event);
                        updatedRecord.event(events);
                        // The rebuilt record, including the new event, is encoded and written with
                        // lastFileName.
                        return saveFile(context, updatedRecord.build().encode(), lastFileName);
                    }
                    return false;
                }
                return false;
            } catch (IOException e) {
                Logs.logger.warnWithCause(e, "Failed to append event to last record.");
                return false;
            } catch (Exception ex) {
                Logs.logger.fatal(ex, "Failed to append event to last record.");
                return false;
            }
        }
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.RecordSender
    public void clearRecords(Context context) {
        clear(context);
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.RecordSender
    public List<Record> loadRecords(Context context) {
        List<Record> recordList = new ArrayList<>();
        // Stored records are trimmed to getMaxEntries() before loading.
        enforceLimit(context);
        ArrayList<byte[]> recordBytes = loadEntries(context);
        if (recordBytes.isEmpty()) {
            return recordList;
        }
        Iterator<byte[]> it = recordBytes.iterator();
        while (it.hasNext()) {
            byte[] bytes = it.next();
            // An entry that fails to decode is logged and dropped, so the list can be shorter than
            // the number of stored entries.
            try {
                Record record = Record.ADAPTER.decode(bytes);
                recordList.add(record);
            } catch (IOException e) {
                Logs.logger.errorWithCause(e, "Error parsing record from byte array.");
            } catch (Exception ex) {
                Logs.logger.fatal(ex, "Error parsing record from byte array.");
            }
        }
        Logs.logger.debug("Record count:" + recordList.size());
        return recordList;
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.BurgerStore
    public int getMaxEntries() {
        // Read from the config on every call, so the limit follows the current configuration.
        return this.settings.getConfig().getMaxRecords();
    }
}
