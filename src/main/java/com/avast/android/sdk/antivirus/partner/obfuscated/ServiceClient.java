/*
 * getInstance keeps one client per process, and ping checks the network flag of
 * ShepherdConfigStorage on the calling thread. It then reads the server from the Shepherd2 params
 * on a single worker thread, builds a PartnerMessage from the stored tags and posts its encoded
 * bytes.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.avast.android.partner.proto.PartnerMessage;
import com.avast.android.partner.proto.PartnerParamsBuilder;
import com.avast.android.shepherd2.Shepherd2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Tells the Shepherd server that this installation is alive: it posts the installation's
 * parameters to the server's "ping" path in the background, while network connections are
 * enabled. The answer is not used.
 */
public class ServiceClient {

    private static final MediaType PROTOBUF = MediaType.get("application/octet-stream");
    private static ServiceClient instance;

    private final Context context;
    /**
     * One thread, so pings run one at a time in the order they were asked for.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ServiceClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls get the same client whatever context they
     * pass.
     */
    public static synchronized ServiceClient getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceClient(context);
        }
        return instance;
    }

    public void ping(final OkHttpClient client) {
        final ShepherdConfigStorage storage = ShepherdConfigStorage.getInstance(context);
        // The flag is read when ping is called, not when the queued task runs.
        if (!storage.isNetworkConnectionsEnabled()) {
            return;
        }
        executor.execute(() -> {
            String server = PartnerParamsBuilder.getStringFromBundles("intent.extra.internal.SHEPHERD2_SERVER", Shepherd2.getParams(), Shepherd2.getSdkParams());
            PartnerMessage message = new PartnerParamsBuilder(context, storage.getTags()).createRequest();
            // Without a server or a message the ping is dropped without a log.
            if (server == null || message == null) {
                return;
            }
            // A server of host/api and one of host/api/ both give host/api/ping.
            String url = server.endsWith("/") ? server + "ping" : server + "/ping";
            Request request = new Request.Builder().url(url).post(RequestBody.create(message.encode(), PROTOBUF)).build();
            try (Response ignored = client.newCall(request).execute()) {
                ErrorLogger.LOG.debug("Ping sent");
            } catch (Exception e) {
                ErrorLogger.LOG.warnWithCause(e, "Ping failed");
            }
        });
    }
}
