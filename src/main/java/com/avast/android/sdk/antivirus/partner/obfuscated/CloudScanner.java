/*
 * Sends a batch of APK items to a file-reputation service and turns the reply into one
 * CloudScanResult per item. A caller builds a ScanQuery with newQuery or buildQuery, then scanList
 * builds a protobuf request, sendRequest posts it and decodes the FileResponse list, and unpack
 * pairs each response with the item at the same index and maps it through resolve. Infected
 * verdicts are kept only when the response's SHA-256 matches the item's local hash; otherwise a
 * default result is substituted. Every failure on the request path surfaces as CloudScanException,
 * which scanList turns into a default result per item plus a callback. All methods are static and
 * share no state.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.ApkMetadataFactory;
import com.avast.android.sdk.antivirus.partner.scan.ScanErrorCode;
import com.avast.android.sdk.antivirus.partner.scan.FileRepRequest;
import com.avast.android.sdk.antivirus.partner.scan.FileRepResponse;
import com.avast.android.sdk.antivirus.partner.scan.FileResponse;
import com.avast.android.sdk.antivirus.partner.scan.EngineLog;
import com.avast.android.sdk.antivirus.partner.scan.RequestBuilder;
import com.avast.android.sdk.antivirus.partner.scan.RequestConfig;
import com.avast.android.sdk.antivirus.partner.scan.ScanClassification;
import com.avast.android.sdk.antivirus.partner.scan.CloudScanException;
import com.avast.android.sdk.antivirus.partner.scan.ScanResultMapper;
import com.avast.android.sdk.antivirus.partner.scan.ScanTrigger;
import com.squareup.wire.Message;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okio.ByteString;

public abstract class CloudScanner {

    /**
     * scanList's result list follows the response count on success, so an empty reply yields a
     * default result instead of an index error.
     */
    public static CloudScanResult scanSingle(ApkMetadata item, ScanQuery query, ItemsCallback callback) {
        List<ApkMetadata> list = new ArrayList<>(1);
        list.add(item);
        List<CloudScanResult> results = CloudScanner.scanList(list, query, callback);
        return results.isEmpty() ? ScanResultMapper.newResult() : results.get(0);
    }

    public static ScanQuery newQuery(RequestConfig config, ScanTrigger trigger) {
        // A UUID string has 36 characters, so substring(24) keeps its last 12 hex digits as the
        // query tag.
        String suff = UUID.randomUUID().toString().substring(24);
        return buildQuery(suff, config, trigger);
    }

    /**
     * The touch trigger selects the file/touch path, and every other trigger selects
     * file/reputation; a non-null value from getClientId replaces the default host.
     */
    public static ScanQuery buildQuery(String tag, RequestConfig config, ScanTrigger trigger) {
        String baseUrl = config.getClientId();
        String url;
        if (ScanTrigger.SCAN_ON_INSTALL_TOUCH == trigger) {
            url = touchUrl();
            if (baseUrl != null) {
                // Stripping trailing slashes first means a base ending in "/" still gets a single
                // slash before "file".
                baseUrl = ByteUtils.stripTrailingSlashes(baseUrl);
                url = String.format("%s/file/touch", baseUrl);
            }
        } else {
            url = reputationUrl();
            if (baseUrl != null) {
                baseUrl = ByteUtils.stripTrailingSlashes(baseUrl);
                url = String.format("%s/file/reputation", baseUrl);
            }
        }
        return new ScanQuery(
                tag,
                config.getCachePath(),
                ByteUtils.hexToBytes(config.getServerUrl()),
                trigger,
                url,
                config.getToken(),
                config.isDebug());
    }

    public static String reputationUrl() {
        return String.format("https://%s/file/reputation", "filerep-replica.ff.avast.com");
    }

    /**
     * Only infected verdicts are checked against the local hash; clean or other classifications
     * are returned as mapped.
     */
    public static CloudScanResult resolve(FileResponse item, ApkMetadata appItem, ScanTrigger trigger) {
        CloudScanResult result = ScanResultMapper.toResult(item, appItem, trigger);
        if (result.classification == ScanClassification.CLASSIFICATION_INFECTED) {
            if (!hashMatches(item, appItem)) {
                CloudScanResult fallback = ScanResultMapper.newResult();

                EngineLog.log("CloudScan: Invalid response: " + appItem.path
                        + ", file sha256: " + ByteUtils.bytesToHex(appItem.hash)
                        + ", FR3 sha256: " + keyHex(item)
                        + ", classification: " + result.classification
                        + ", detection: " + result.detectionName
                        + ", flags: " + result.flags
                        + ", certFlag: " + certFlagOf(result));
                result = fallback;
            }
        }
        return result;
    }

    /**
     * Returns the literal text "null" when the key or its hash is absent, for log lines.
     */
    public static String keyHex(FileResponse item) {
        String sha256 = "null";
        if (item.key != null && item.key.sha256 != null) {
            sha256 = ByteUtils.bytesToHex(item.key.sha256.toByteArray());
        }
        return sha256;
    }

    /**
     * Uses the start time of the first signature, or the text "null" when there are no signatures
     * or that time is missing.
     */
    public static String certFlagOf(CloudScanResult result) {
        String certFlag = "null";
        if (result.signatures != null) {
            Long startTime = result.signatures.get(0).startTime;
            if (startTime != null) {
                certFlag = startTime.toString();
            }
        }
        return certFlag;
    }

    /**
     * Computes the item's hash on demand when absent, which fills it on appItem for later calls; a
     * missing local hash or response key counts as a mismatch.
     */
    public static boolean hashMatches(FileResponse item, ApkMetadata appItem) {
        if (appItem.hash == null) {
            ApkMetadataFactory.fillHash(appItem);
        }
        if (appItem.hash == null) {
            return false;
        }

        if (item.key == null) {
            return false;
        }
        // ByteString equality compares contents, and a null sha256 on the key compares unequal.
        if (ByteString.of(appItem.hash).equals(item.key.sha256)) {
            return true;
        }
        return false;
    }

    /**
     * Non-200 status is reported as a network error and an empty response list as a response
     * error; both carry the holder so callers can inspect the reply.
     */
    public static List<FileResponse> sendRequest(Message frRequest, ScanQuery query) {
        ResultHolder holder = null;
        try {
            URL url = new URL(query.method);
            ScanHttpClient client = new ScanHttpClient(query);
            byte[] payload = frRequest.encode();
            Map<String, String> requestProperties = new HashMap<>(2);
            requestProperties.put("Content-Type", "application/protobuf");
            requestProperties.put("Content-Length", "" + payload.length);

            holder = client.send(payload, url, query.vpsId, requestProperties);
            if (holder.getCode() != 200) {
                throw new CloudScanException("CloudScan: Error: " + holder.getCode(), ScanErrorCode.ERROR_SCAN_NETWORK_ERROR, holder);
            }
            FileRepResponse response = FileRepResponse.ADAPTER.decode(holder.getData());
            List<FileResponse> responses = response.responses;
            if (!responses.isEmpty()) {
                return responses;
            }
            throw new CloudScanException("CloudScan: Error: Data is empty", ScanErrorCode.ERROR_CLOUD_RESPONSE_ERROR, holder);
        } catch (IOException e) {
            EngineLog.log("CloudScan: Error: " + e.getMessage());
            if (e instanceof ProtocolException) {
                throw new CloudScanException("CloudScan: Error: " + e.getMessage(), ScanErrorCode.ERROR_CLOUD_RESPONSE_ERROR);
            }
            throw new CloudScanException("CloudScan: Error: " + e.getMessage(), ScanErrorCode.ERROR_SCAN_NETWORK_ERROR);
        } catch (CloudScanException e) {
            throw e;
        } catch (Exception e) {
            EngineLog.log("CloudScan: Error: " + e.getMessage());
            throw new CloudScanException("CloudScan: Error: " + e.getMessage(), ScanErrorCode.ERROR_CLOUD_RESPONSE_ERROR, holder);
        }
    }

    /**
     * @param appItems list of items that will be scanned
     * @param query    predefined query that holds parameters needed to execute scanning
     * @param callback called to send and report results to wherever it wants
     * @return list of scan results
     */
    public static List<CloudScanResult> scanList(List<ApkMetadata> appItems, ScanQuery query, ItemsCallback callback) {
        List<CloudScanResult> list;

        FileRepRequest frRequest = RequestBuilder.build(appItems, query);

        try {
            List<FileResponse> resp = sendRequest(frRequest, query);
            list = unpack(resp, appItems, query.settings, query.secure);

            // The callback fires only after every response has been unpacked, so a mapping
            // exception skips it.
            if (callback != null) {
                callback.notifyItemsUpdated(appItems, query);
            }
        } catch (CloudScanException e) {

            if (query.secure) {
                EngineLog.log("CloudScan: Error: reputation query failed: " + e.getMessage());
            }

            // re-create with filled default values, the size will match the provided item count
            int size = appItems.size();
            // Callers can index results by item position after a failure, since exactly one
            // default is created per item.
            list = new ArrayList<>(size);

            for (int i = 0; i < size; i++) {
                list.add(ScanResultMapper.newResult());

                if (query.secure) {
                    EngineLog.log("CloudScan: Error: " + appItems.get(i).path);
                }
            }

            if (callback != null) {
                callback.notifyItemsReady(appItems, query, e);
            }
        }

        return list;
    }

    /**
     * Response i is paired with item i, so responses must come back in request order and there
     * must be at least as many items as responses.
     */
    public static List<CloudScanResult> unpack(List<FileResponse> responses, List<ApkMetadata> sItems, ScanTrigger trigger, boolean debug) {
        int count = responses.size();
        List<CloudScanResult> results = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            FileResponse item = responses.get(i);
            ApkMetadata appItem = sItems.get(i);
            CloudScanResult result = resolve(item, appItem, trigger);
            results.add(result);
            // The debug flag only adds a log line per item; results are identical either way.
            if (debug) {
                EngineLog.log("CloudScan: Unpacking response: " + appItem.path
                        + ", classification: " + result.classification
                        + ", detection: " + result.detectionName
                        + ", flags: " + result.flags
                        + ", certFlag: " + certFlagOf(result));
            }
        }
        return results;
    }

    /**
     * Default touch endpoint used when the config gives no base address.
     */
    public static String touchUrl() {
        return String.format("https://%s/file/touch", "filerep-replica.ff.avast.com");
    }
}
