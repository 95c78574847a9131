/*
 * Sends app parameters to a cloud ad-rule scan service and collects the per-app results.
 * scanAdRules splits the apps into batches of ten and builds one protobuf request per batch with
 * buildAdRuleRequest. It encrypts each request with one AES key that all batches share and posts
 * them on a four-thread pool. Each task decrypts its response, keeps the results only when the
 * return code is 1 and the result count matches the app count, and lets handleConfigHeader act on
 * the config-version header. Failed batches add nothing, and the rest are joined back in batch
 * order.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.util.JsonFormat;
import com.oplus.cloud.cloudscan.bean.BuriedPointBean;
import com.oplus.cloud.cloudscan.proto.AdRuleScanProto;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKey;

public final class AdRuleScanHelper {

    /**
     * 批量扫描广告规则
     *
     * 将输入的应用程序参数列表分成多个批次，每个批次包含10个应用程序参数，并使用 HTTP 请求批量扫描广告规则
     *
     * @param context     Android上下文对象
     * @param requestType 请求类型
     * @param apps        应用程序参数列表
     * @param endPoint    云端接口点
     * @param requestId   请求ID
     * @param requestExtend 请求扩展信息
     *
     * @return 返回扫描结果列表
     */
    public static List<AdRuleScanProto.AdRuleResult> scanAdRules(
            final Context context, final AdRuleScanProto.ReqParam.RequestType requestType,
            final List<AdRuleScanProto.ApkParam> apps, final String endPoint, final String requestId,
            final Map<String, String> requestExtend) {

        // 创建 HTTP 客户端
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(4L, TimeUnit.SECONDS)
                .readTimeout(4L, TimeUnit.SECONDS)
                .writeTimeout(4L, TimeUnit.SECONDS)
                .build();

        // 生成加密密钥
        SecretKey secretKey = null;
        // One key is made per call. Every batch task uses it both to encrypt its request and to
        // decrypt its response.
        try {
            secretKey = PayloadCrypto.generateAesKey();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 将应用程序参数列表分成多个批次，每个批次包含10个应用程序参数
        List<List<AdRuleScanProto.ApkParam>> batches = new ArrayList<>();
        // Example: 23 apps give the ranges 0 to 10, 10 to 20 and 20 to 23, so the last batch holds
        // three apps. An empty list gives no batches, no requests and an empty result.
        for (int i = 0; i < apps.size(); i += 10) {
            int end = Math.min(i + 10, apps.size());
            // The subList view is copied, so each task holds its own list.
            List<AdRuleScanProto.ApkParam> batch = new ArrayList<>(apps.subList(i, end));
            batches.add(batch);
        }

        // 创建线程池
        ExecutorService scanThreadPool = Executors.newFixedThreadPool(4);
        // With four threads, at most four batches are in flight at once; the others wait in the
        // pool's queue.
        List<Future<BatchResult>> futures = new ArrayList<>();

        // 批量处理并发扫描
        for (int i = 0; i < batches.size(); i++) {
            // These final copies are what the anonymous task captures, so each task keeps its own
            // index and batch.
            final int batchIndex = i;
            final SecretKey finalSecretKey = secretKey;
            final List<AdRuleScanProto.ApkParam> batch = batches.get(i);
            // The instance initializer runs when the task is created on the calling thread.
            // Building and encrypting therefore happen one batch after another before submit, and
            // only the network round trip runs on the pool.
            Callable<BatchResult> scanTask = new Callable<BatchResult>() {
                public final AdRuleScanProto.AdRuleRequest scanRequest;
                public byte[] scanRequestByte;

                {
                    // 构建广告规则请求
                    scanRequest = AdRuleScanHelper.buildAdRuleRequest(context, requestType, batch, requestId, requestExtend);
                    // 加密广告规则请求
                    scanRequestByte = PayloadCrypto.encryptPayload(finalSecretKey, scanRequest.toByteArray());
                }

                @Override
                public BatchResult call() throws Exception {
                    // 每个批次使用独立的结果列表
                    List<AdRuleScanProto.AdRuleResult> results = new ArrayList<>();
                    // The config version is read once per task and used twice: as the outgoing
                    // header and as the match string in handleConfigHeader.
                    String appConfigVersion = CloudConfigManager.getInstance(context).getProductVersion();
                    // 创建 HTTP 请求
                    Request request = new Request.Builder()
                            .header("TAP-APP-CONF-VER", appConfigVersion)
                            .url(NetworkUtils.buildUrl(endPoint, 6))
                            .post(RequestBody.create(
                                    MediaType.parse("application/octet-stream"),
                                    scanRequestByte))
                            .build();

                    // 创建请求调用对象
                    Call call = httpClient.newCall(request);

                    // This log line sits outside the try. If printing throws, the future fails,
                    // and the get loop drops the batch without a 3004 report.
                    CloudScanEngineLog.debug("batch index:" + batchIndex + " new ad rule scanRequest: " +
                            JsonFormat.printer().includingDefaultValueFields().print(scanRequest));
                    // 执行 HTTP 请求并获取响应
                    try (Response response = call.execute()) {
                        // The header is handled before the success check, so a version notice is
                        // acted on even when the response is an HTTP error.
                        handleConfigHeader(context, response, appConfigVersion);
                        if (response.isSuccessful() && response.body() != null) {
                            AdRuleScanProto.AdRuleResponse scanResponse =
                                    AdRuleScanProto.AdRuleResponse.parseFrom(PayloadCrypto.decryptPayload(response.body().bytes(),
                                            finalSecretKey));
                            if (scanResponse == null) {
                                CloudScanEngineLog.error("scan response is null");
                            }
                            try {
                                CloudScanEngineLog.debug("batch index:" + batchIndex + " new ad rule scanResponse: " +
                                        JsonFormat.printer().includingDefaultValueFields().print(scanResponse));
                            } catch (InvalidProtocolBufferException e) {
                                CloudScanEngineLog.error(e.getMessage());
                            }

                            // The return code 1 counts as success. A partial answer is discarded
                            // as a whole: if 10 apps were sent and 9 results came back, the batch
                            // adds nothing and only an error is logged.
                            if (scanResponse.getReturnCode() == 1) {
                                if (scanRequest.getAppCount() == scanResponse.getResultCount()) {
                                    results.addAll(scanResponse.getResultList());
                                } else {
                                    CloudScanEngineLog.error("request app count is different from response result count");
                                }
                            } else {
                                CloudScanEngineLog.error("returnCode : " + scanResponse.getReturnCode() + ", errMsg : " + scanResponse.getErrMsg());
                            }
                        } else {
                            // A non-2xx status or a missing body is reported as event 3004 with
                            // the HTTP code and the batch's request id.
                            BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean()
                                    .setId(3004)
                                    .setRequestId(scanRequest.getReq().getScanRequestId())
                                    .setMsg("code is " + response.code()));
                            CloudScanEngineLog.error("getScanResults failed, return code is " + response.code());
                        }
                    } catch (Exception e) {
                        // Any exception from the call, decryption, parsing or handleConfigHeader
                        // is also reported as event 3004. The task still returns normally, with an
                        // empty list.
                        BuriedPointReporter.InstanceHolder.INSTANCE.report(BuriedPointFactory.create(3004)
                                .setMsg(e.getMessage()).setRequestId(scanRequest.getReq().getScanRequestId()));
                        CloudScanEngineLog.error("getScanResults failed:" + e.getMessage());
                    }
                    // The index is carried back so the caller can restore input order whatever
                    // order the threads finish in.
                    return new BatchResult(batchIndex, results);
                }
            };
            // 将每个批次的任务添加到线程池中执行
            Future<BatchResult> future = scanThreadPool.submit(scanTask);
            futures.add(future);
        }

        // 等待所有批次的扫描结果
        List<BatchResult> batchResults = new ArrayList<>();
        // get blocks in submission order. A future that failed is logged and left out, so its apps
        // get no results.
        for (Future<BatchResult> future : futures) {
            try {
                BatchResult batch = future.get();
                batchResults.add(batch);
            } catch (Exception e ) {
                CloudScanEngineLog.error("batchResults add failed:" + e.getMessage());
            }
        }
        // Shutdown comes only after every get has returned, so no task is still running.
        scanThreadPool.shutdown();

        // Results are concatenated in batch order. Because failed batches leave no placeholder,
        // positions in the returned list line up with positions in apps only when every batch
        // succeeded.
        Collections.sort(batchResults, Comparator.comparingInt(BatchResult::getBatchIndex));
        List<AdRuleScanProto.AdRuleResult> allResults = new ArrayList<>();
        for (BatchResult batchResult : batchResults) {
            allResults.addAll(batchResult.results);
        }
        return allResults;
    }

    /**
     * 构建广告规则请求参数
     *
     * @param context 上下文
     * @param requestType 请求类型
     * @param apps 应用列表
     * @param requestId 请求ID
     * @param requestExtend 请求扩展信息
     * @return 构建的广告规则请求参数
     */
    public static AdRuleScanProto.AdRuleRequest buildAdRuleRequest(final Context context, final AdRuleScanProto.ReqParam.RequestType requestType,
                                                                    final List<AdRuleScanProto.ApkParam> apps, final String requestId,
                                                                    final Map<String, String> requestExtend) {

        // 构建环境参数
        AdRuleScanProto.EnvParam envParam = AdRuleScanProto.EnvParam.newBuilder()
                .setAndroidVersion(android.os.Build.VERSION.SDK_INT)
                .setColorOSVersion(OuidProvider.Holder.INSTANCE.romVersion)
                .setDeviceName(Build.MODEL)
                .setHardware(Build.HARDWARE)
                .setProduct(Build.PRODUCT)
                .setBuildId(Build.ID)
                .setBuildType(Build.TYPE)
                .setBrand(Build.BRAND)
                .setNetworkType(NetworkUtils.getAdRuleNetworkType(context))
                .setAppVersion(PackageUtils4.getVersionName(context))
                .build();

        // Every batch of one scanAdRules call carries the same requestId and the same fixed SDK
        // name, SDK version and protocol strings.
        AdRuleScanProto.ReqParam reqParam = AdRuleScanProto.ReqParam.newBuilder()
                .setSdkName("SRE_OP") // 标识
                .setSdkVersion("2.0.5_cc72450_250425") // 版本号
                .setApiKey(ApiKeyProvider.getAppId()) // 获取应用的App ID
                .setProtocolVersion("v1.0") // 协议版本号
                .setScanRequestId(requestId)
                .setRequestType(requestType)
                .build();

        // 构建用户参数
        AdRuleScanProto.UserParam userParam = AdRuleScanProto.UserParam.newBuilder()
                .setUuid(OuidProvider.getSafeValue(context))
                .build();

        // 构建请求参数
        AdRuleScanProto.AdRuleRequest.Builder requestBuilder = AdRuleScanProto.AdRuleRequest.newBuilder()
                .setEnv(envParam)
                .setReq(reqParam)
                .setUser(userParam)
                .addAllApp(apps);

        // A null extension map is skipped and leaves the request's extension map empty.
        if (requestExtend != null) {
            requestBuilder.putAllAdRuleRequestExtend(requestExtend);
        }
        return requestBuilder.build();
    }

    /**
     * The response header has the form name:version. For example, a header of abc:12 splits into
     * abc and 12, and if appConfigVersion contains abc as a substring, the product is marked
     * updated to version 12.
     */
    public static void handleConfigHeader(Context context, Response response, String appConfigVersion) {
        // 从响应头中获取name和版本号
        String rspHeader = response.headers().get("TAP-APP-CONF-VER");
        CloudScanEngineLog.debug("rspHeader " + rspHeader);

        // 如果响应头存在，则从响应头中获取版本号
        if (!TextUtils.isEmpty(rspHeader)) {
            String[] configs = rspHeader.split(":");
            // A header without a colon, or with nothing after it, is ignored. Any text after a
            // second colon is not used.
            if (configs.length >= 2 && !TextUtils.isEmpty(configs[1])) {
                String rspName = configs[0];
                // 获取云端新版本号
                int version = Integer.parseInt(configs[1]);
                if (appConfigVersion.contains(rspName)) {
                    // 通知配置产品已更新到新版本号
                    CloudConfigManager.getInstance(context);
                    CloudConfigManager.cloudConfigCtrl.notifyProductUpdated(version);
                }
            }
        }
    }

    /**
     * Pairs a batch index with that batch's results. The list is empty when the batch failed or
     * was rejected.
     */
    public final static class BatchResult {
        public final int batchIndex;
        public final List<AdRuleScanProto.AdRuleResult> results;

        public BatchResult(int batchIndex, List<AdRuleScanProto.AdRuleResult> results) {
            this.batchIndex = batchIndex;
            this.results = results;
        }

        public final int getBatchIndex() {
            return batchIndex;
        }
    }
}
