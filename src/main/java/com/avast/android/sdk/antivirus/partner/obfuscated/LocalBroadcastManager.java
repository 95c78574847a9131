/*
 * Keeps an in-process registry of broadcast receivers in two indexes, one keyed by receiver and
 * one by action, and owns a main-looper Handler that drains queued broadcasts. registerReceiver
 * adds a filter under its receiver and a ReceiverRecord under each action of that filter;
 * unregisterReceiver walks that receiver's filters to strip those records out again. All three
 * collections are guarded by the receivers map's monitor, and one process-wide instance is reached
 * through getInstance.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps track of broadcast receivers registered within the process, indexed both by receiver
 * and by intent action.
 */
public class LocalBroadcastManager {

    /**
     * Monitor used only for creating the singleton, separate from the lock that guards the
     * collections.
     */
    public final static Object INSTANCE_LOCK = new Object();

    public final Context context;
    public final Handler handler;
    /**
     * Maps each receiver to an ArrayList of the IntentFilters it registered, with one entry added
     * per registerReceiver call.
     */
    public final HashMap receivers = new HashMap();
    /**
     * Maps each action to an ArrayList of ReceiverRecords; unregisterReceiver drops an action once
     * its list empties.
     */
    public final HashMap receiversByAction = new HashMap();
    public final ArrayList pendingBroadcasts = new ArrayList();

    /**
     * Declared volatile so the unlocked first check in getInstance sees a fully built object.
     */
    public static volatile LocalBroadcastManager instance;

    public static LocalBroadcastManager getInstance(Context c) {
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    // Keeps the application context, so the singleton does not hold on to
                    // whichever component called first.
                    instance = new LocalBroadcastManager(c.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public LocalBroadcastManager(Context context) {
        this.context = context;
        // Bound to the main looper, so executePendingBroadcasts runs on the main thread when
        // message 1 arrives.
        this.handler = new Handler(context.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // message 1 asks for the pending broadcasts to be executed
                if (msg.what != 1) {
                    super.handleMessage(msg);
                } else {
                    executePendingBroadcasts();
                }
            }
        };
    }

    /**
     * Registers a new receiver to receive broadcasts matching the IntentFilter.
     *
     * @param receiver The BroadcastReceiver to handle the broadcast.
     * @param filter   Selects the Intent broadcasts to be received.
     * @see #unregisterReceiver
     */
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) {
            ReceiverRecord entry = new ReceiverRecord(filter, receiver);
            ArrayList filters = (ArrayList) this.receivers.get(receiver);
            if (filters == null) {
                filters = new ArrayList(1);
                this.receivers.put(receiver, filters);
            }

            // Registering the same receiver twice, even with the same filter, appends again and
            // creates duplicate records for each action.
            filters.add(filter);

            // One shared ReceiverRecord goes under each action; a filter with no actions adds
            // nothing here but is still kept under its receiver.
            for (int i = 0; i < filter.countActions(); ++i) {
                String action = filter.getAction(i);
                ArrayList entries = (ArrayList) this.receiversByAction.get(action);
                if (entries == null) {
                    entries = new ArrayList(1);
                    this.receiversByAction.put(action, entries);
                }

                entries.add(entry);
            }

        }
    }

    /**
     * Unregister a previously registered BroadcastReceiver.  <em>All</em>
     * filters that have been registered for this BroadcastReceiver will be
     * removed.
     *
     * @param receiver The BroadcastReceiver to unregister.
     * @see #registerReceiver
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (this.receivers) {
            // The receiver's entry is removed first, so a second unregister finds null and returns
            // at once.
            ArrayList filters = (ArrayList) this.receivers.remove(receiver);
            if (filters == null) {
                return;
            }

            for (int i = 0; i < filters.size(); ++i) {
                IntentFilter filter = (IntentFilter) filters.get(i);

                for (int j = 0; j < filter.countActions(); ++j) {
                    String action = filter.getAction(j);
                    ArrayList receivers = (ArrayList) this.receiversByAction.get(action);
                    if (receivers != null) {
                        for (int k = 0; k < receivers.size(); ++k) {
                            // Matching is by identity, so every record for this receiver is
                            // removed, including duplicates from repeated registrations.
                            if (((ReceiverRecord) receivers.get(k)).receiver == receiver) {
                                receivers.remove(k);
                                // Steps back because later items shift left after a removal;
                                // without this, the next record would be skipped.
                                --k;
                            }
                        }

                        if (receivers.size() <= 0) {
                            this.receiversByAction.remove(action);
                        }
                    }
                }
            }

        }
    }

    public final void executePendingBroadcasts() {
        int N;
        BroadcastRecord[] brs;
        do {
            // The queue is copied and cleared under the lock, so delivery runs without holding it
            // and newly queued items wait for the next pass.
            synchronized (this.receivers) {
                N = this.pendingBroadcasts.size();
                if (N <= 0) {
                    return;
                }
                brs = new BroadcastRecord[N];
                this.pendingBroadcasts.toArray(brs);
                this.pendingBroadcasts.clear();
            }
        } while (N <= 0);
        BroadcastRecord br = brs[0];
        // BroadcastRecord carries no receivers to deliver to
        throw null;
    }

    public abstract static class BroadcastRecord {
    }

    public static class ReceiverRecord {
        public final IntentFilter filter;
        public final BroadcastReceiver receiver;

        public ReceiverRecord(IntentFilter _filter, BroadcastReceiver _receiver) {
            this.filter = _filter;
            this.receiver = _receiver;
        }

        @Override
        public String toString() {
            // Produces text such as Receiver{r filter=f}, in a buffer pre-sized to 128 characters.
            StringBuilder builder = new StringBuilder(128);
            builder.append("Receiver{");
            builder.append(this.receiver);
            builder.append(" filter=");
            builder.append(this.filter);
            builder.append("}");
            return builder.toString();
        }
    }
}
