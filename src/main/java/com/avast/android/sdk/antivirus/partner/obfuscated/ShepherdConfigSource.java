/*
 * getInstance keeps one source per process, built from the first call's context and client. update
 * checks the network flag and the stored next update time, then fetch runs on a single worker
 * thread. There it records the attempt and posts the encoded message to the server URL as given.
 * On a successful answer it sets the next update time and hands the body to every listener; each
 * failure goes to onError instead.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.avast.android.partner.proto.PartnerMessage;
import com.avast.android.partner.proto.PartnerParamsBuilder;
import com.avast.android.shepherd2.Shepherd2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Fetches the remote config: it posts this installation's parameters ({@link PartnerMessage}) to
 * the Shepherd server and hands the JSON config of the answer to its listeners. Updates run on a
 * background thread and only while network connections are enabled.
 */
public class ShepherdConfigSource {

    public interface ConfigSourceListener {
        void onError(Context context, Exception e, String msg);

        void onConfigChanged(Context context, String json);
    }

    /**
     * Eight hours, 28,800,000 ms, added to the time of a successful fetch.
     */
    public static final long UPDATE_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(8);
    private static final MediaType PROTOBUF = MediaType.get("application/octet-stream");

    private static ShepherdConfigSource instance;

    private final Context context;
    private final OkHttpClient client;
    /**
     * Copy-on-write, so a listener can be added while a fetch walks the list.
     */
    private final List<ConfigSourceListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ShepherdConfigSource(Context context, OkHttpClient client) {
        this.context = context.getApplicationContext();
        this.client = client;
    }

    public static synchronized ShepherdConfigSource getInstance(Context context, OkHttpClient client) {
        if (instance == null) {
            instance = new ShepherdConfigSource(context, client);
        }
        return instance;
    }

    public void addListener(ConfigSourceListener listener) {
        // Null and already added listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Asks the server for the config, unless the last answer is younger than the update interval
     * and the update is not forced.
     */
    public void update(final boolean force) {
        final ShepherdConfigStorage storage = ShepherdConfigStorage.getInstance(context);
        if (!storage.isNetworkConnectionsEnabled()) {
            return;
        }
        final long now = System.currentTimeMillis();
        // For example, with a next update time of 5000 and now 4000, a plain update returns while
        // a forced one fetches.
        if (!force && now < storage.getNextUpdateTime()) {
            return;
        }
        // now is taken on the calling thread, so both stored times count from the call, not from
        // when the queued fetch runs.
        executor.execute(() -> fetch(storage, now));
    }

    private void fetch(ShepherdConfigStorage storage, long now) {
        // Recorded before any check, so failed attempts count too.
        storage.setLastUpdateAttemptTime(now);
        String server = PartnerParamsBuilder.getStringFromBundles("intent.extra.internal.SHEPHERD2_SERVER", Shepherd2.getParams(), Shepherd2.getSdkParams());
        try {
            PartnerMessage message = new PartnerParamsBuilder(context, storage.getTags()).createRequest();
            if (server == null || message == null) {
                notifyError(null, "Server url or profile id is not set");
                return;
            }
            Request request = new Request.Builder()
                    .url(server)
                    .post(RequestBody.create(message.encode(), PROTOBUF))
                    .build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    notifyError(null, "Config request failed with HTTP " + response.code());
                    return;
                }
                String json = response.body().string();
                // Set only on success: after a failure it keeps its old value, so a plain update
                // is not held back by the failed attempt.
                storage.setNextUpdateTime(now + UPDATE_INTERVAL_MILLIS);
                for (ConfigSourceListener listener : listeners) {
                    listener.onConfigChanged(context, json);
                }
            }
        } catch (Exception e) {
            // Also catches exceptions thrown by a listener's onConfigChanged, which then reach
            // every listener as onError.
            notifyError(e, "Config request failed");
        }
    }

    private void notifyError(Exception e, String message) {
        for (ConfigSourceListener listener : listeners) {
            listener.onError(context, e, message);
        }
    }
}
