/*
 * Builds protobuf cloud-scan and action-scan requests and posts them over HTTP. Each request body
 * is encrypted with a fresh AES key, and the response is decrypted with that same key. The build
 * methods must run before the matching fetch method, because they set the static scanHost that the
 * fetch reads. Each fetch returns a list that stays empty on any failure and reports the failure
 * as an event. Response headers can announce a newer product config version, which is passed to
 * the cloud config controller.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.util.JsonFormat;
import com.oplus.cloud.cloudscan.bean.BuriedPointBean;
import com.oplus.cloud.cloudscan.proto.ActionScanProto;
import com.oplus.cloud.cloudscan.proto.ApiProto;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKey;

public final class ScanClient {

    /**
     * Shared static host. buildScanRequest and buildActionRequest set it, and the fetch methods
     * read it through NetworkUtils.buildUrl. Whichever request was built last therefore decides
     * where the next fetch is sent.
     */
    public static String scanHost;

    /**
     * Returns the apk results for one scan request. Once the call is executed, every exception is
     * caught and reported, so callers see only an empty list, never an error.
     */
    public static List<ApiProto.ApkResult> fetchScanResults(final Context context, final ApiProto.ScanRequest scanRequest) {
        final List<ApiProto.ApkResult> resultList = new ArrayList<>();
        // A new client is built on every call, with a 4-second limit on each of connect, read and
        // write.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(4L, TimeUnit.SECONDS)
                .readTimeout(4L, TimeUnit.SECONDS)
                .writeTimeout(4L, TimeUnit.SECONDS)
                .build();
        // The request is printed as JSON only for debug logging; a print failure is logged and the
        // request still goes out.
        try {
            CloudScanLog.debug("scanRequest: " +
                    JsonFormat.printer().includingDefaultValueFields().print(scanRequest));
        } catch (Exception e) {
            CloudScanLog.error(e.getMessage());
        }
        // The key is created per request and stays in scope until the response body is decrypted
        // with it below.
        SecretKey secretKey = null;
        try {
            secretKey = PayloadCrypto.generateAesKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] payload = PayloadCrypto.encryptPayload(secretKey, scanRequest.toByteArray());
        // When encryption yields null, the method returns the empty list without making any
        // network call.
        if (payload == null) {
            return resultList;
        }
        // This local version is sent as a header and is also the value handleResponseHeaders
        // compares the server's answer against.
        String localTapConfVersion = CloudConfigManager.getInstance(context).getProductVersion();
        Request request = new Request.Builder()
                .header("TAP-APP-CONF-VER", localTapConfVersion)
                .url(NetworkUtils.buildUrl(scanHost, 1))
                .post(RequestBody.create(
                        MediaType.parse("application/octet-stream"),
                        payload))
                .build();
        Call call = httpClient.newCall(request);
        try (Response response = call.execute()) {
            // Headers are handled before the status check, so even a failed response can trigger a
            // config version update.
            handleResponseHeaders(context, response, localTapConfVersion);
            // A non-2xx status or a missing body is reported as event 1012 with the request id and
            // the status code.
            if (!response.isSuccessful() || response.body() == null) {
                BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean()
                        .setId(1012)
                        .setRequestId(scanRequest.getScan().getScanRequestId())
                        .setMsg("code is " + response.code()));
                CloudScanLog.error("getScanResults failed, return code is " + response.code());
                return resultList;
            }
            // The body is decrypted with the key generated for this request and then parsed as a
            // ScanResponse.
            ApiProto.ScanResponse scanResponse = ApiProto.ScanResponse.parseFrom(
                    PayloadCrypto.decryptPayload(response.body().bytes(), secretKey));
            if (scanResponse == null) {
                CloudScanLog.error("scan response is null");
                return resultList;
            }
            try {
                CloudScanLog.debug("scanResponse: " +
                        JsonFormat.printer().includingDefaultValueFields().print(scanResponse));
            } catch (InvalidProtocolBufferException e) {
                CloudScanLog.error(e.getMessage());
            }
            int returnCode = scanResponse.getReturnCode();
            // Only returnCode 1 yields results; any other code is logged together with the
            // server's message.
            if (returnCode == 1) {
                int requestCount = scanRequest.getAppCount();
                int responseCount = scanResponse.getResultCount();
                // Results are taken only when counts match. For example, if 5 apps are sent and 4
                // results come back, the whole batch is dropped and the list stays empty.
                if (requestCount != responseCount) {
                    CloudScanLog.error("request app count is different from response result count");
                    return resultList;
                }
                resultList.addAll(scanResponse.getResultList());
            } else {
                String errMsg = scanResponse.getErrMsg();
                CloudScanLog.error("returnCode : " + returnCode + ", errMsg : " + errMsg);
            }
        } catch (Exception e) {
            // Execution, decryption, parsing and header errors all arrive here. Because addAll is
            // the last step of the try block, the returned list is empty in this case.
            BuriedPointReporter.InstanceHolder.INSTANCE.report(BuriedPointFactory.create(1012)
                    .setMsg(e.getMessage())
                    .setRequestId(scanRequest.getScan().getScanRequestId()));
            CloudScanLog.error("getScanResults failed");
        }
        return resultList;
    }

    /**
     * Same flow as fetchScanResults, with three differences: it uses endpoint 3, reports failures
     * as event 2006, and skips the app-count check.
     */
    public static List<ActionScanProto.ActionResult> fetchActionResults(final Context context, final ActionScanProto.ActionRequest actionRequest) {
        final List<ActionScanProto.ActionResult> resultList = new ArrayList<>();
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(4L, TimeUnit.SECONDS)
                .readTimeout(4L, TimeUnit.SECONDS)
                .writeTimeout(4L, TimeUnit.SECONDS)
                .build();
        SecretKey secretKey = null;
        try {
            secretKey = PayloadCrypto.generateAesKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] payload = PayloadCrypto.encryptPayload(secretKey, actionRequest.toByteArray());
        if (payload == null) {
            return resultList;
        }
        String localTapConfVersion = CloudConfigManager.getInstance(context).getProductVersion();
        Request request = new Request.Builder()
                .header("TAP-APP-CONF-VER", localTapConfVersion)
                .url(NetworkUtils.buildUrl(scanHost, 3))
                .post(RequestBody.create(
                        MediaType.parse("application/octet-stream"),
                        payload))
                .build();
        Call call = httpClient.newCall(request);
        try (Response response = call.execute()) {
            CloudScanLog.debug(" response code:" + response.code());
            handleResponseHeaders(context, response, localTapConfVersion);
            if (!response.isSuccessful() || response.body() == null) {
                BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean()
                        .setId(2006)
                        .setRequestId(actionRequest.getReq().getScanRequestId())
                        .setMsg("code is " + response.code()));
                CloudScanLog.error("getActionScanResults failed, return code is " + response.code());
                return resultList;
            }
            ActionScanProto.ActionResponse scanResponse = ActionScanProto.ActionResponse.parseFrom(
                    PayloadCrypto.decryptPayload(response.body().bytes(), secretKey));
            if (scanResponse == null) {
                CloudScanLog.error("scan response is null");
                return resultList;
            }
            try {
                CloudScanLog.debug("scanResponse: " +
                        JsonFormat.printer().includingDefaultValueFields().print(scanResponse));
            } catch (InvalidProtocolBufferException e) {
                CloudScanLog.error(e.getMessage());
            }
            int returnCode = scanResponse.getReturnCode();
            if (returnCode == 1) {
                // There is no count comparison here, so a partial result list is accepted as is.
                resultList.addAll(scanResponse.getResultList());
            } else {
                String errMsg = scanResponse.getErrMsg();
                CloudScanLog.error("returnCode : " + returnCode + ", errMsg : " + errMsg);
            }
        } catch (Exception e) {
            BuriedPointReporter.InstanceHolder.INSTANCE.report(BuriedPointFactory.create(2006)
                    .setMsg(e.getMessage())
                    .setRequestId(actionRequest.getReq().getScanRequestId()));
            CloudScanLog.error("getActionScanResults failed");
        }
        return resultList;
    }

    /**
     * Expects a header of the form "tag:version". For example, "abc:7" gives tag "abc" and version
     * 7, and the controller is notified only when the local version string contains "abc". A
     * missing header, no colon, or an empty second part does nothing, and parts after the second
     * are ignored.
     */
    public static void handleResponseHeaders(Context context, Response response, String localTapConfVersion) {
        String rspHeader = response.headers().get("TAP-APP-CONF-VER");
        CloudScanLog.debug("rspHeader "+rspHeader);
        if (!TextUtils.isEmpty(rspHeader)) {
            String[] split = rspHeader.split(":");
            if (split.length < 2 || TextUtils.isEmpty(split[1])) {
                return;
            }
            String tapInfo = split[0];
            // A non-numeric version throws NumberFormatException to the caller. In the fetch
            // methods, that exception lands in their catch and the result list stays empty.
            int version = Integer.parseInt(split[1]);
            if (localTapConfVersion.contains(tapInfo)) {
                // The returned instance is not used, and this call runs before the static
                // cloudConfigCtrl is read, so keep that order.
                CloudConfigManager.getInstance(context);
                CloudConfigManager.cloudConfigCtrl.notifyProductUpdated(version);
            }
        }
    }

    /**
     * Combines device environment, fixed SDK and protocol fields, the user id and the app list
     * into one ScanRequest. As a side effect it stores requestHost in scanHost for the next fetch.
     */
    public static ApiProto.ScanRequest buildScanRequest(Context context, ApiProto.ScanParam.RequestType requestType, List<ApiProto.ApkParam> appList, String requestHost,
        String scanRequestId, Map<String, String> extendMap) {
        OuidProvider ouidProvider = OuidProvider.Holder.INSTANCE;
        ApiProto.EnvParam envParam = ApiProto.EnvParam.newBuilder()
                .setAndroidVersion(Build.VERSION.SDK_INT)
                .setIsRoot(ouidProvider.isRooted)
                .setColorOSVersion(ouidProvider.romVersion)
                .setCountry(Locale.getDefault().getCountry())
                .setLanguage(Locale.getDefault().getLanguage())
                .setDeviceName(Build.MODEL)
                .setHardware(Build.HARDWARE)
                .setProduct(Build.PRODUCT)
                .setBuildId(Build.ID)
                .setBuildType(Build.TYPE)
                .setNetworkType(NetworkUtils.getNetworkType(context))
                .setAppVersion(PackageUtils4.getVersionName(context))
                .build();

        ApiProto.ScanParam scanParam = ApiProto.ScanParam.newBuilder()
                .setType(ApiProto.ScanParam.ScanType.ST_SCAN_CLOUD)
                .setRequestType(requestType)
                .setSdkName("SRE_OP")
                .setSdkVersion("2.0.5_cc72450_250425")
                .setApiKey(ApiKeyProvider.getAppId())
                .setProtocolVersion("v4.4")
                .setScanRequestId(scanRequestId)
                .build();

        ApiProto.UserParam userParam = ApiProto.UserParam.newBuilder()
                .setGuid(OuidProvider.getSafeValue(context))
                .build();
        scanHost = requestHost;
        ApiProto.ScanRequest.Builder builder = ApiProto.ScanRequest.newBuilder()
                .setEnv(envParam)
                .setScan(scanParam)
                .setUser(userParam)
                .addAllApp(appList);
        // A null extend map is skipped; an empty one adds no entries.
        if (extendMap != null) {
            builder.putAllScanRequestExtend(extendMap);
        }
        ApiProto.ScanRequest scanRequest = builder.build();
        return scanRequest;
    }

    /**
     * Builds an ActionRequest the same way, with its own protocol version and network-type source
     * and with Brand added to the environment. It also sets scanHost.
     */
    public static ActionScanProto.ActionRequest buildActionRequest(Context context,
        List<ActionScanProto.ApkParam> appList, String requestHost, String scanRequestId, Map<String, String> extendMap) {
        ActionScanProto.EnvParam envParam = ActionScanProto.EnvParam.newBuilder()
                .setAndroidVersion(Build.VERSION.SDK_INT)
                .setColorOSVersion(OuidProvider.Holder.INSTANCE.romVersion)
                .setDeviceName(Build.MODEL)
                .setHardware(Build.HARDWARE)
                .setProduct(Build.PRODUCT)
                .setBuildId(Build.ID)
                .setBuildType(Build.TYPE)
                .setNetworkType(NetworkUtils.getActionScanNetworkType(context))
                .setBrand(Build.BRAND)
                .setAppVersion(PackageUtils4.getVersionName(context))
                .build();

        ActionScanProto.ReqParam reqParam = ActionScanProto.ReqParam.newBuilder()
                .setSdkName("SRE_OP")
                .setSdkVersion("2.0.5_cc72450_250425")
                .setApiKey(TextUtils.equals(ApiKeyProvider.getAppId(), "YOUR_APP_ID") ? "YOUR_ACTION_API_KEY" : ApiKeyProvider.getAppId())
                .setProtocolVersion("v4.2")
                .setScanRequestId(scanRequestId)
                .build();

        ActionScanProto.UserParam userParam = ActionScanProto.UserParam.newBuilder()
                .setUuid(OuidProvider.getSafeValue(context))
                .build();
        scanHost = requestHost;
        ActionScanProto.ActionRequest.Builder builder = ActionScanProto.ActionRequest.newBuilder()
                .setEnv(envParam)
                .setReq(reqParam)
                .setUser(userParam)
                .addAllApp(appList);
        if (extendMap != null) {
            builder.putAllActionRequestExtend(extendMap);
        }
        ActionScanProto.ActionRequest actionRequest = builder.build();
        // Unlike the scan path, a failure to print this request as JSON escapes to the caller as
        // the unchecked InvalidProtocolBufferException.
        try {
           CloudScanLog.debug("scanRequest: " +
            JsonFormat.printer().includingDefaultValueFields().print(actionRequest));
        } catch (InvalidProtocolBufferException e) {
            throw sneakyThrow(e);
        }

        return actionRequest;

    }

    /**
     * Generic rethrow trick: T is inferred as RuntimeException at the call site, so a checked
     * exception leaves without being declared. The method never returns normally; its return type
     * only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
