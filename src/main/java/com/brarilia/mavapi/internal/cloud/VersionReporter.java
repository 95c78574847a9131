/*
 * Keeps one process-wide instance, which each initialize replaces. checkPackages builds a JSON
 * body with the key, the id and the batch's hashes, POSTs it, and parses the reply as a JSON
 * object keyed by hash. It writes status and detection into the given entries themselves and
 * returns them in batch order. A failure of the request or of the parsing surfaces as a
 * MavapiAPCException.
 */
package com.brarilia.mavapi.internal.cloud;

import com.brarilia.mavapi.MavapiAPC;
import com.brarilia.mavapi.MavapiAPCConfig;
import com.brarilia.mavapi.apc.db.ApcPackageEntry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

/**
 * The APC cloud client: posts the hashes of a batch to the configured APC address and reads back,
 * per hash, the category (MavapiAPC.Result's status) and the detection name.
 */
public final class VersionReporter {
    private static VersionReporter instance;
    private final MavapiAPCConfig config;

    private VersionReporter(MavapiAPCConfig config) {
        this.config = config;
    }

    public static synchronized void initialize(MavapiAPCConfig config) {
        instance = new VersionReporter(config);
    }

    /**
     * Null until the first initialize call.
     */
    public static synchronized VersionReporter getInstance() {
        return instance;
    }

    public List<ApcPackageEntry> checkPackages(String apiKey, String randomId, List<ApcPackageEntry> batch)
            throws MavapiAPC.MavapiAPCException {
        // Checked before any network work, and thrown directly rather than through the catch
        // below.
        if (config.getApcUrl() == null) {
            throw new MavapiAPC.MavapiAPCException("No APC address set");
        }
        try {
            JSONArray hashes = new JSONArray();
            for (ApcPackageEntry entry : batch) {
                hashes.put(entry.hash);
            }
            JSONObject request = new JSONObject().put("key", apiKey).put("id", randomId).put("hashes", hashes);
            HttpURLConnection connection = (HttpURLConnection) new URL(config.getApcUrl().getUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // The body is written and closed before getInputStream sends the request and reads the
            // reply. An error status makes getInputStream throw, which ends in the catch.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            JSONObject answers;
            try (BufferedSource source = Okio.buffer(Okio.source(connection.getInputStream()))) {
                answers = new JSONObject(source.readUtf8());
            } finally {
                // Runs in finally, so the connection is also released when reading or parsing
                // fails.
                connection.disconnect();
            }
            List<ApcPackageEntry> result = new ArrayList<>();
            for (ApcPackageEntry entry : batch) {
                // An entry with a null hash, or with no object under its hash, keeps its earlier
                // status and detection and is still returned. For a reply {"abc":{"category":2}},
                // the entry with hash "abc" gets status 2 and detection null. A missing category
                // gives MavapiAPC.Result.UNKNOWN.
                JSONObject answer = entry.hash == null ? null : answers.optJSONObject(entry.hash);
                if (answer != null) {
                    entry.status = answer.optInt("category", MavapiAPC.Result.UNKNOWN);
                    entry.detection = answer.optString("detection", null);
                }
                result.add(entry);
            }
            return result;
        } catch (Exception e) {
            // Every exception, I/O and JSON alike, is wrapped with only its text in the message,
            // and no cause is attached.
            throw new MavapiAPC.MavapiAPCException("APC query failed: " + e);
        }
    }
}
