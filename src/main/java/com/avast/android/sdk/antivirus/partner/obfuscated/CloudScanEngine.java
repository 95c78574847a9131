/*
 * Runs app-security scans on a background pool and reports through caller callbacks. Five scan
 * kinds exist: cloud scans of installed packages and of APK files, an offline package scan decided
 * on the device, an ad-rule scan and an action scan. Each public scan method checks its arguments,
 * clears the engine-wide cancelled flag and queues one orchestrating task. That task fans per-item
 * work out to its own pool, counts it with a ScanTaskTracker and waits for it. Cloud kinds then
 * resolve a host, send one request capped at 500 entries, pair replies to items by request id,
 * cache them and report. The cancelled flag and the taskRegistry of cancel listeners are shared by
 * every running task.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.text.TextUtils;

import com.cloud.cloudscan.R;
import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.TextFormat;
import com.google.protobuf.util.JsonFormat;
import com.heytap.nearx.cloudconfig.AreaHostEntity;
import com.oplus.cloud.cloudscan.bean.ActivityJumpRuleBean;
import com.oplus.cloud.cloudscan.bean.BuriedPointBean;
import com.oplus.cloud.cloudscan.bean.LabLeInfoBean;
import com.oplus.cloud.cloudscan.proto.ActionScanProto;
import com.oplus.cloud.cloudscan.proto.AdRuleScanProto;
import com.oplus.cloud.cloudscan.proto.ApiProto;
import com.oplus.cloud.cloudscan.proto.WhitelistProto;

import kotlin.Unit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The outer instance holds only the cancel state and the top-level pool. All scan logic lives in
 * the inner task classes and the shared helpers at the end of the class, which those tasks reach
 * through CloudScanEngine.this.
 */
public final class CloudScanEngine implements ScanServiceApi {
    /**
     * Upper bound on the entries sent in one cloud request by buildApkParams, and by the ad-rule
     * and action scans.
     */
    private static final long MAX_REQUEST_APP_NUM = 500;
    /**
     * Guards writes to cancelled in every scan entry method and in cancel(). The tasks read
     * cancelled without taking this lock.
     */
    public Object lock = new Object();
    /**
     * Set to false by every scan entry method and to true by cancel(). Per-item tasks check it
     * when they start, and the orchestrating tasks check it after fan-out and after the
     * third-party wait. It is one flag for the whole engine, so any new scan call clears it for
     * scans that are already running.
     */
    public boolean cancelled = false;
    /**
     * Only cancel() touches this flag in this class. It sets enabled to true and nothing here sets
     * it back.
     */
    public FlagHolder cancelFlag = new FlagHolder();
    /**
     * Holds the cancel listeners that cancel() notifies. Tasks register their ScanTaskTracker
     * during fan-out and their ThirdPartyScanResultHolder while waiting for third-party results,
     * and remove both afterwards.
     */
    public ScanTaskRegistry taskRegistry = new ScanTaskRegistry();
    /**
     * Runs only the top-level orchestrating tasks. Per-item work goes to each task's own pool, so
     * a running scan never fills this one with its items. This pool is never shut down in this
     * class.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(4);

    @Override
    public final String getActivityJumpRulesMd5(Context context) {
        CloudConfigStore.init(context);
        return ListHashUtils.md5Strings(CloudConfigStore.Holder.INSTANCE.getJumpRules());
    }

    @Override
    public final int offlineScanPackages(Context context, Set<String> packages, ThirdPartyScanResultHolder thirdPartyResult, long timeout, ScanResultCallback callback) {
        CloudScanEngineLog.info("OffLineScanPackages enter");
        // The flag is cleared before the arguments are checked, so even a rejected call clears a
        // cancel that another scan was relying on.
        synchronized (this.lock) {
            this.cancelled = false;
        }
        CloudScanEngineLog.info("packages:" + packages + ",resultWrapper:" + thirdPartyResult + ", timeoutMillis:" + timeout);
        // packages may be null or empty; the task then scans every installed non-system package.
        if (context == null || thirdPartyResult == null || callback == null || context.getPackageManager() == null) {
            CloudScanEngineLog.error("error illegal parameters");
            return -1;
        }
        // All callback calls come from pool threads, never from the caller's thread.
        this.executor.execute(new OfflineScanTask(context, packages, thirdPartyResult, timeout, callback));
        return 0;
    }

    @Override
    public final int scanApks(Context context, String scanId, ApiProto.ScanParam.ScanType scanType, Set<String> paths, ThirdPartyScanResultHolder thirdPartyResult, ApiProto.ScanParam.RequestType requestType, String installer, long timeout, Map<String, String> extend, ScanResultCallback callback) {
        CloudScanEngineLog.info("scanApks2 enter");
        synchronized (this.lock) {
            this.cancelled = false;
        }
        CloudScanEngineLog.info("scanType:" + scanType + ", apkPaths:" + paths + ", resultWrapper:" + thirdPartyResult + ", requestType:" + requestType + ", timeoutMillis:" + timeout + ", ext:" + extend);
        // paths may be null or empty; the task then scans the APK files found by
        // ApkUtils.findApkFiles.
        if (context == null || scanType == null || requestType == null || thirdPartyResult == null || callback == null || context.getPackageManager() == null) {
            CloudScanEngineLog.error("error illegal parameters");
            return -1;
        }
        // CloudApkScanTask takes installer before timeout in its parameter list, so the argument
        // order here differs from scanApks' own signature.
        this.executor.execute(new CloudApkScanTask(context, scanId, paths, thirdPartyResult, requestType, installer, timeout, callback, extend));
        return 0;
    }

    @Override
    public final void cancel() {
        synchronized (this.lock) {
            this.cancelled = true;
            this.cancelFlag.enabled = true;
            ScanTaskRegistry scanTaskRegistry = this.taskRegistry;
            synchronized (scanTaskRegistry.lock) {
                for (CancelListener cancelListener : scanTaskRegistry.listeners) {
                    cancelListener.onCancel();
                }
            }
        }
    }

    @Override
    public final int scanAdRules(Context context, String scanId, AdRuleScanProto.ReqParam.RequestType requestType, Set<String> packages, long timeout, Map<String, String> extend, AdRuleScanCallback callback) {
        CloudScanEngineLog.info("adRule scan enter");
        synchronized (this.lock) {
            this.cancelled = false;
        }
        CloudScanEngineLog.info("packages:" + packages + ", timeoutMillis:" + timeout + ", ext" + extend);
        // Only context, callback and the package manager are checked. The returns are the same as
        // in the other entry methods: 0 when queued, -1 when rejected.
        if (context == null || callback == null || context.getPackageManager() == null) {
            CloudScanEngineLog.error("error illegal parameters");
            return -1;
        }
        this.executor.execute(new AdRuleScanTask(context, scanId, requestType, packages, timeout, callback, extend));
        return 0;
    }

    @Override
    public final List<ActivityJumpRuleBean> getActivityJumpRules(Context context) {
        CloudConfigStore.init(context);
        List<String> rules = CloudConfigStore.Holder.INSTANCE.getJumpRules();
        Gson gson = new Gson();
        final ArrayList<ActivityJumpRuleBean> jumpRules = new ArrayList<>();
        try {
            rules.forEach(rule -> jumpRules.add(gson.fromJson(rule, ActivityJumpRuleBean.class)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jumpRules;
    }

    @Override
    public final List<Map<String, String>> getBuriedPoints() {
        return BuriedPointReporter.InstanceHolder.INSTANCE.drainToMaps();
    }

    @Override
    public final List<LabLeInfoBean> getLabelInfos(Context context) {
        CloudConfigStore.init(context);
        List<String> labelInfos = CloudConfigStore.Holder.INSTANCE.getLabelInfos();
        ArrayList<LabLeInfoBean> labelInfoBeans = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Iterator<String> it = labelInfos.iterator();
        while (it.hasNext()) {
            WhitelistProto.AppCategoryList.Builder categoryBuilder = WhitelistProto.AppCategoryList.newBuilder();
            try {
                // JsonFormat's default parser throws on unknown fields and malformed JSON. The
                // catch below then skips this entry only.
                JsonFormat.parser().merge(it.next(), categoryBuilder);
                WhitelistProto.AppCategoryList category = categoryBuilder.build();
                // An app that is not installed makes getPackageInfo throw NameNotFoundException
                // rather than return null. The catch skips the entry, so the null checks here
                // cover only unusual results.
                PackageInfo packageInfo = packageManager.getPackageInfo(category.getPackageName(), PackageManager.GET_META_DATA);
                if (packageInfo == null) {
                    continue;
                } else {
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    if (applicationInfo == null) {
                        continue;
                    } else {
                        byte[] signatureBytes = PackageUtils4.getSignatureBytes(context, category.getPackageName());
                        // A package with no readable signature gets a null MD5. TextUtils.equals
                        // never matches null with the proto's empty default string, so such a
                        // package is always skipped.
                        String md5Bytes = signatureBytes != null ? ListHashUtils.md5Bytes(signatureBytes) : null;
                        CloudScanEngineLog.info(category.getPackageName() + " signerMD5=" + md5Bytes);
                        if (!TextUtils.equals(md5Bytes, category.getSign())) {
                            continue;
                        } else {
                            long length = new File(applicationInfo.sourceDir).length();
                            CloudScanEngineLog.info(category.getPackageName() + " length=" + length);
                            // A size of 0 turns the size check off. For example, an entry with
                            // size 5242880 keeps the app only when its base APK is exactly 5242880
                            // bytes, and a 5242881-byte APK is skipped.
                            if (category.getSize() != 0 && length != category.getSize()) {
                                continue;
                            } else {
                                CloudScanEngineLog.info(category.getPackageName() + " version=" + packageInfo.versionCode);
                                {
                                    // When version is empty, requiredVersion equals the installed
                                    // version, so every versionAction passes. When version is set,
                                    // the action must be 0, 1 or 2: 0 keeps installed >= required,
                                    // 1 keeps equal, 2 keeps installed <= required. For example,
                                    // version "120" with action 0 skips an installed 118 and keeps
                                    // 125. A non-numeric version throws and the entry is skipped.
                                    boolean checkVersion = !TextUtils.isEmpty(category.getVersion());
                                    int installedVersion = packageInfo.versionCode;
                                    int requiredVersion = checkVersion ? Integer.parseInt(category.getVersion()) : installedVersion;
                                    if (checkVersion && (category.getVersionAction() < 0 || category.getVersionAction() > 2)) {
                                        continue;
                                    } else if (category.getVersionAction() == 0 && installedVersion < requiredVersion) {
                                        continue;
                                    } else if (category.getVersionAction() == 1 && installedVersion != requiredVersion) {
                                        continue;
                                    } else if (category.getVersionAction() == 2 && installedVersion > requiredVersion) {
                                        continue;
                                    } else {
                                        // phoneManagerVersionCode is required: an empty value
                                        // skips the entry. The host app's own versionCode must be
                                        // at least that value and must not appear, as a decimal
                                        // string, in the not-supported list. For example, own code
                                        // 11010 with a minimum of "11000" and a list of ["11010"]
                                        // is skipped.
                                        int ownVersionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
                                        CloudScanEngineLog.info("phoneManagerVersionCode=" + ownVersionCode);
                                        if (TextUtils.isEmpty(category.getPhoneManagerVersionCode()) || ownVersionCode < Integer.parseInt(category.getPhoneManagerVersionCode()) || category.getNotSupportPMVersionCodeList().contains("" + ownVersionCode)) {
                                            continue;
                                        } else {
                                            LabLeInfoBean labLeInfoBean = new LabLeInfoBean();
                                            labLeInfoBean.setPackageName(category.getPackageName());
                                            labLeInfoBean.setGivePackageName(category.getIsGivePackageName());
                                            List<String> appLableList = category.getAppLableList();
                                            // The proto's repeated label fields are copied element
                                            // by element into the String arrays the bean setters
                                            // take. The order is kept.
                                            String[] appLabels = new String[appLableList.size()];
                                            for (int labelIndex = 0; labelIndex < appLableList.size(); labelIndex++) {
                                                appLabels[labelIndex] = appLableList.get(labelIndex);
                                            }
                                            labLeInfoBean.setAppLable(appLabels);
                                            List<String> riskLableList = category.getRiskLableList();
                                            String[] riskLabels = new String[riskLableList.size()];
                                            for (int riskIndex = 0; riskIndex < riskLableList.size(); riskIndex++) {
                                                riskLabels[riskIndex] = riskLableList.get(riskIndex);
                                            }
                                            labLeInfoBean.setRiskLable(riskLabels);
                                            labelInfoBeans.add(labLeInfoBean);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return labelInfoBeans;
    }

    @Override
    public final int scanActions(Context context, String scanId, Set<String> packages, long timeout, Map<String, String> extend, ActionScanListener listener) {
        CloudScanEngineLog.info("action scan enter");
        synchronized (this.lock) {
            this.cancelled = false;
        }
        CloudScanEngineLog.info("packages:" + packages + ", timeoutMillis:" + timeout + ", ext" + extend);
        if (context == null || listener == null || context.getPackageManager() == null) {
            CloudScanEngineLog.error("error illegal parameters");
            return -1;
        }
        this.executor.execute(new ActionScanTask(context, scanId, packages, timeout, listener, extend));
        return 0;
    }

    @Override
    public final int scanPackages(Context context, String scanId, ApiProto.ScanParam.ScanType scanType, Set<String> packages, ThirdPartyScanResultHolder thirdPartyResult, ApiProto.ScanParam.RequestType requestType, long timeout, Map<String, String> extend, ScanResultCallback callback) {
        CloudScanEngineLog.info("scanPackages2 enter");
        synchronized (this.lock) {
            this.cancelled = false;
        }
        CloudScanEngineLog.info("scanType:" + scanType + ", packages:" + packages + ",resultWrapper:" + thirdPartyResult + ", requestType:" + requestType + ", timeoutMillis:" + timeout + ", ext" + extend);
        // packages may be null or empty; the task then scans every installed package, system ones
        // included.
        if (context == null || scanType == null || requestType == null || thirdPartyResult == null || callback == null || context.getPackageManager() == null) {
            CloudScanEngineLog.error("error illegal parameters");
            return -1;
        }
        this.executor.execute(new CloudPackageScanTask(context, scanId, packages, thirdPartyResult, requestType, timeout, callback, extend));
        return 0;
    }

    /**
     * Final delivery for the APK-style scans. It calls the raw callback, not the muting wrapper,
     * so results still arrive after the wrapper was silenced. Exceptions thrown by the callback
     * are printed and swallowed, which keeps them from ending the task's run().
     */
    public final void notifyApkFinished(ScanResultCallback callback, Map<String, ApiProto.ApkResult> results) {
        try {
            callback.onComplete(results);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not an error path despite its name. It is the placeholder verdict stored for system apps,
     * whitelisted signers and, in the offline scan, APKs of 100 MB or more: engine SRE_OP, return
     * code 1, result type SRT_S, and no request or response id.
     */
    public final ApiProto.ApkResult buildErrorApkResult() {
        return ApiProto.ApkResult.newBuilder().setEngineName(ApiProto.ApkResult.ScanResultEngine.SRE_OP).setReturnCode(1).setResultType(ApiProto.ApkResult.ScanResultType.SRT_S).build();
    }

    /**
     * Swallows listener exceptions for the same reason as notifyApkFinished.
     */
    public final void notifyActionFinished(ActionScanListener listener, Map<String, List<ActionScanProto.ActionResult>> results) {
        try {
            listener.onResults(results);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single-element list with return code 1 and zero evil action and forbid type. Action scans
     * store it for system and whitelisted apps so that those packages still get an entry.
     */
    public final List<ActionScanProto.ActionResult> buildDefaultActionResults() {
        ArrayList<ActionScanProto.ActionResult> results = new ArrayList<>();
        results.add(ActionScanProto.ActionResult.newBuilder().setReturnCode(1).setEvilAction(0).setForbidType(0).build());
        return results;
    }

    /**
     * Same swallowing of callback exceptions for ad-rule results.
     */
    public final void notifyAdRuleFinished(AdRuleScanCallback callback, Map<String, AdRuleScanProto.AdRuleResult> results) {
        try {
            callback.onResult(results);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orchestrates a cloud scan of installed packages: it resolves package infos, fans out
     * CloudPackageTask per package, waits, merges third-party results and sends one cloud request.
     */
    public final class CloudPackageScanTask implements Runnable {
        /**
         * Set by the area-host callbacks and polled by run(). null means not yet answered, "error"
         * means failed, and any other non-empty value is the host to send to.
         */
        public String host;
        /**
         * The per-scan pool of four threads for CloudPackageTask. It is shut down on timeout or
         * after the wait, so each task instance can run only once.
         */
        public ExecutorService executor = Executors.newFixedThreadPool(4);
        public Context context;
        public Set<String> packageNames;
        public ThirdPartyScanResultHolder thirdPartyScanResultHolder;
        public long timeoutMillis;
        public ScanResultCallback callback;
        public ApiProto.ScanParam.RequestType requestType;
        public Map<String, String> ext;
        public String scanId;

        public CloudPackageScanTask(Context context, String scanId, Set<String> packageNames, ThirdPartyScanResultHolder thirdPartyScanResultHolder, ApiProto.ScanParam.RequestType requestType, long timeoutMillis, ScanResultCallback callback, Map<String, String> ext) {
            this.context = context;
            this.packageNames = packageNames;
            this.thirdPartyScanResultHolder = thirdPartyScanResultHolder;
            this.timeoutMillis = timeoutMillis;
            this.callback = callback;
            this.requestType = requestType;
            this.ext = ext;
            this.scanId = scanId;
        }

        /**
         * A null entity is treated like a failure by storing "error", which ends the polling loop
         * at once. The Unit return satisfies the Kotlin function type expected by
         * subscribeAreaHost.
         */
        private Unit onHostResolved(AreaHostEntity areaHostEntity) {
            if (areaHostEntity != null) {
                this.host = areaHostEntity.getHost();
            } else {
                this.host = "error";
            }
            return null;
        }

        /**
         * Storing "error" ends the polling early. The failure event is reported here, so run()
         * does not report a timeout for this case.
         */
        private Unit onHostFailed(Throwable th) {
            this.host = "error";
            CloudScanEngineLog.info("get domain OnFailed:" + th.getMessage());
            BuriedPointReporter.InstanceHolder.INSTANCE.report(BuriedPointFactory.create(1010).setMsg(th.getMessage()));
            return null;
        }

        @Override
        public final void run() {
            this.context = this.context.getApplicationContext();
            PackageManager packageManager = this.context.getPackageManager();
            long currentTimeMillis = System.currentTimeMillis();
            long timeout = this.timeoutMillis;
            // A timeout of zero or less becomes 300000 ms, five minutes. The same value is both
            // the fan-out deadline measured from task start and the tracker's maximum wait.
            if (timeout <= 0) {
                timeout = 300000;
            }
            this.timeoutMillis = timeout;
            // onStarted is called before the inputs are resolved, so even a scan with nothing to
            // do sees onStarted followed by onComplete with an empty map.
            this.callback.onStarted();
            List<PackageInfo> packages;
            // With no names given, every installed package is scanned, system ones included;
            // CloudPackageTask gives those the placeholder verdict. If listing fails, packages
            // becomes null and the scan completes empty. packageNames is reset to an empty set and
            // not read again.
            if (this.packageNames == null || this.packageNames.isEmpty()) {
                CloudScanEngineLog.info("input packages is null");
                try {
                    packages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
                } catch (Exception e) {
                    e.printStackTrace();
                    packages = null;
                }
                this.packageNames = new HashSet<>();
            } else {
                packages = new ArrayList<>();
                CloudScanEngineLog.info("getAppInfo start");
                for (String name : this.packageNames) {
                    try {
                        packages.add(packageManager.getPackageInfo(name, PackageManager.GET_META_DATA));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A named package that cannot be found is reported with code -1 through
                        // the raw callback and is then left out of the scan.
                        this.callback.onProgress(name, null, -1);
                    }
                }
                CloudScanEngineLog.info("getAppInfo end");
            }
            // Written concurrently by per-item threads, hence the synchronized Hashtable. It is
            // keyed by package name and collects both the verdicts decided on the device and the
            // cloud replies.
            Hashtable<String, ApiProto.ApkResult> results = new Hashtable<>();
            if (packages == null || packages.isEmpty()) {
                this.callback.onComplete(results);
                CloudScanEngineLog.info("installedApplications is empty");
                return;
            }
            CloudScanEngineLog.info("build request start");
            // Holds one request builder for each package that still needs a cloud verdict, keyed
            // by package name. It is written concurrently, so it is a ConcurrentHashMap.
            ConcurrentHashMap<String, ApiProto.ApkParam.Builder> builders = new ConcurrentHashMap<>();
            Iterator<PackageInfo> it = packages.iterator();
            int size = packages.size();
            CloudScanEngineLog.info("app num:" + size);
            // Registered so that cancel() reaches its onCancel. It is removed again on every exit
            // that follows, including the timeout exit.
            ScanTaskTracker scanTaskTracker = new ScanTaskTracker(this.timeoutMillis);
            CloudScanEngine.this.taskRegistry.add(scanTaskTracker);
            ApkCallbackWrapper apkCallbackWrapper = new ApkCallbackWrapper(this.callback);
            // Request ids start at 1 and rise once for each submitted package. A cloud reply's
            // responseId is matched against them later. taskIndex is the zero-based position
            // passed to the progress callback.
            int nextRequestId = 1;
            int taskIndex = 0;
            while (it.hasNext()) {
                // The deadline is checked only between submissions. On overrun, the wrapper is
                // muted, the pool is interrupted and the callback gets whatever results exist so
                // far. No cloud request is made.
                if (System.currentTimeMillis() - currentTimeMillis > this.timeoutMillis) {
                    BuriedPointReporter.InstanceHolder.INSTANCE.report(BuriedPointFactory.create(1001).setTimeOut("" + this.timeoutMillis));
                    apkCallbackWrapper.cancelled = true;
                    this.executor.shutdownNow();
                    CloudScanEngine.this.notifyApkFinished(this.callback, results);
                    CloudScanEngine.this.taskRegistry.remove(scanTaskTracker);
                    CloudScanEngineLog.info("scan packages timeout");
                    return;
                }
                PackageInfo packageInfo = it.next();
                // The key is registered before the task is submitted. If a fast task removed it
                // before it was added, the later add would leave an entry that nothing ever
                // removes.
                scanTaskTracker.addPending(packageInfo.packageName);
                this.executor.execute(new CloudPackageTask(scanTaskTracker, this.context, results, builders, packageInfo, taskIndex, size, nextRequestId, apkCallbackWrapper));
                nextRequestId++;
                taskIndex++;
            }
            // markFinished must come after the last submission. Otherwise the tracker could count
            // zero pending items before everything was queued. awaitCompletion then blocks until
            // pending drains or the timeout passes.
            scanTaskTracker.markFinished();
            scanTaskTracker.awaitCompletion();
            // Muting the wrapper drops progress calls from items that are still running past the
            // wait. shutdownNow interrupts them, and their later writes to results or builders are
            // no longer read consistently.
            apkCallbackWrapper.cancelled = true;
            if (!this.executor.isShutdown()) {
                CloudScanEngineLog.info("shutdown thread pool");
                this.executor.shutdownNow();
            }
            CloudScanEngine.this.taskRegistry.remove(scanTaskTracker);
            CloudScanEngineLog.info("build request end");
            // A cancel that arrives during fan-out ends the scan with onCancel, and the collected
            // results are discarded.
            if (CloudScanEngine.this.cancelled) {
                CloudScanEngineLog.info("Scan cancel");
                BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(1006));
                this.callback.onCancel();
                return;
            }
            // The cloud step runs only on a network with internet. Otherwise the callback gets only
            // the results decided on the device.
            if (!NetworkUtils.isInternetAvailable(this.context)) {
                BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(1008));
                CloudScanEngine.this.notifyApkFinished(this.callback, results);
                CloudScanEngineLog.info("network not connected");
                return;
            }
            // Reset to null before subscribing, so the polling below does not mistake a value from
            // an earlier use for a fresh answer.
            this.host = null;
            CloudScanEngineLog.info("enter domain thread");
            // May block for about 4 seconds while the cloud configuration is still unset.
            // Subscribing afterwards lets the host callbacks fill in host concurrently with the
            // third-party wait below.
            CloudScanEngine.this.waitForCloudConfig(this.context);
            CloudConfigManager.getInstance(this.context).subscribeAreaHost(entity -> onHostResolved(entity), throwable -> onHostFailed(throwable));
            // The holder is registered while getThirdPartyScanResult runs so that cancel() can
            // reach it. A null result is only logged and reported; the scan continues, and
            // buildApkParams then merges nothing.
            CloudScanEngine.this.taskRegistry.add(this.thirdPartyScanResultHolder);
            Map<String, ApiProto.ApkResult> thirdPartyScanResult = this.thirdPartyScanResultHolder.getThirdPartyScanResult();
            if (CloudScanEngine.this.cancelled) {
                CloudScanEngineLog.info("Scan cancel");
                BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(1006));
                this.callback.onCancel();
                CloudScanEngine.this.taskRegistry.remove(this.thirdPartyScanResultHolder);
                return;
            }
            if (thirdPartyScanResult == null) {
                BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(1021));
                CloudScanEngineLog.error("wait timeout");
            }
            CloudScanEngine.this.taskRegistry.remove(this.thirdPartyScanResultHolder);
            // Empty builders mean that every package was decided on the device (system, whitelist
            // or cache) or failed, so no request is sent. The local-whitelist digest is reported
            // only when more than one package was scanned.
            if (builders.isEmpty()) {
                if (size > 1) {
                    BuriedPointReporter reporter = BuriedPointReporter.InstanceHolder.INSTANCE;
                    BuriedPointBean bean = BuriedPointFactory.create(1003);
                    WhitelistSyncManager whitelistSyncManager = WhitelistSyncManager.SingletonHolder.INSTANCE;
                    whitelistSyncManager.context = this.context;
                    reporter.report(bean.setLocalWhiteListMd5(ListHashUtils.md5Strings(whitelistSyncManager.whiteList)));
                }
                CloudScanEngine.this.notifyApkFinished(this.callback, results);
                CloudScanEngineLog.info("scanPackages end");
                return;
            }
            // Wait up to about five seconds for the area host to be resolved
            long waitedMillis = 0;
            // waitedMillis is both the elapsed counter and the next sleep length, so the sleeps are 0, 500,
            // 1000 … 4500 ms. That is up to ten checks and 22500 ms of sleep in total before
            // giving up. An empty host counts as unresolved.
            while (true) {
                // host is read once per pass into a local, so the null and empty checks test the
                // same value.
                String currentHost = this.host;
                if ((currentHost != null && !currentHost.isEmpty()) || waitedMillis >= 5000) {
                    break;
                }
                try {
                    Thread.sleep(waitedMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                waitedMillis += 500;
            }
            CloudScanEngineLog.info("domain\uff1a" + this.host + " the tiem:" + waitedMillis);
            String resolvedHost = this.host;
            // null here means no callback answered within the polling. "error" means the failure
            // or null-entity callback ran. Only the null case reports the timeout event, because
            // onHostFailed already reported its own. Either way the callback gets only the results
            // decided on the device.
            if (resolvedHost == null || resolvedHost.equals("error")) {
                if (this.host == null) {
                    BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(1010).setMsg("timeout"));
                    CloudScanEngineLog.info("get domain timeout");
                }
                CloudScanEngine.this.notifyApkFinished(this.callback, results);
                return;
            }
            WhitelistSyncManager whitelistSyncManager2 = WhitelistSyncManager.SingletonHolder.INSTANCE;
            whitelistSyncManager2.context = this.context;
            // The whitelist sync runs after this scan's per-item whitelist checks, so its outcome
            // does not change any verdict in this scan.
            whitelistSyncManager2.syncWhiteList(this.host);
            CloudScanEngineLog.info("send request start");
            // At most 500 builders become params, and third-party verdicts are merged into their
            // risk lists. Packages beyond the cap get no cloud verdict and are missing from
            // results.
            List<ApiProto.ApkParam> apkParams = CloudScanEngine.this.buildApkParams(builders, thirdPartyScanResult);
            CloudScanEngineLog.info(" cloud scan request app numbers:" + apkParams.size());
            ApiProto.ScanRequest scanRequest = ScanClient.buildScanRequest(this.context, this.requestType, apkParams, this.host, this.scanId, this.ext);
            // Empty replies leave the callback with only the verdicts decided on the device.
            List<ApiProto.ApkResult> scanResults = ScanClient.fetchScanResults(this.context, scanRequest);
            if (scanResults.isEmpty()) {
                CloudScanEngine.this.notifyApkFinished(this.callback, results);
                CloudScanEngineLog.info("result list is empty");
                return;
            }
            CloudScanEngineLog.info("send request end");
            HashMap<String, String> cacheEntries = new HashMap<>();
            // Each reply is paired with its param by responseId equal to requestId, which costs
            // replies × params comparisons. The cache value is the current millisecond count
            // followed directly by the reply's JSON. The key uses the same name, signer MD5 and
            // size that CloudPackageTask looks up.
            for (ApiProto.ApkResult apkResult : scanResults) {
                for (ApiProto.ApkParam apkParam : apkParams) {
                    if (apkParam.getRequestId() == apkResult.getResponseId()) {
                        results.put(apkParam.getPackageName(), apkResult);
                        String key = ScanCacheStore.Holder.INSTANCE.buildKey(apkParam.getPackageName(), apkParam.getCertMd5(), apkParam.getSize());
                        try {
                            cacheEntries.put(key, System.currentTimeMillis() + JsonFormat.printer().print(apkResult));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // All new cache entries are written in one call after the loop, not once per reply.
            ScanCacheStore.Holder.INSTANCE.saveApkResults(this.context, cacheEntries);
            // The elapsed time is measured from task start, so it includes fan-out, waiting and
            // the network round trip.
            BuriedPointReporter.InstanceHolder.INSTANCE.report(BuriedPointFactory.create(1013).setSpentTime("" + (System.currentTimeMillis() - currentTimeMillis)).setAppNum("" + size).setRequestId(scanRequest.getScan().getScanRequestId()));
            CloudScanEngine.this.notifyApkFinished(this.callback, results);
            CloudScanEngineLog.info("scanPackages end");
        }
    }

    /**
     * Decides one installed package: it either stores a verdict in results directly or leaves a
     * request builder in mapBuilders. Every path, failures included, ends with removePending so
     * the tracker can drain.
     */
    public final class CloudPackageTask implements Runnable {
        public ScanTaskTracker tracker;
        public Context context;
        public Map<String, ApiProto.ApkResult> results;
        public Map<String, ApiProto.ApkParam.Builder> mapBuilders;
        public PackageInfo packageInfo;
        public int index;
        public int totalCount;
        public int requestId;
        public ScanResultCallback callback;

        public CloudPackageTask(ScanTaskTracker tracker, Context context, Map<String, ApiProto.ApkResult> results, Map<String, ApiProto.ApkParam.Builder> mapBuilders, PackageInfo packageInfo, int index, int totalCount, int requestId, ScanResultCallback callback) {
            this.tracker = tracker;
            this.context = context;
            this.results = results;
            this.mapBuilders = mapBuilders;
            this.packageInfo = packageInfo;
            this.index = index;
            this.totalCount = totalCount;
            this.requestId = requestId;
            this.callback = callback;
        }

        @Override
        public final void run() {
            String packageName = "";
            if (CloudScanEngine.this.cancelled) {
                this.tracker.removePending(this.packageInfo.packageName);
                return;
            }
            ApplicationInfo applicationInfo = null;
            try {
                // A null applicationInfo makes the flags read throw. The catch below then reports
                // the package with code -1.
                applicationInfo = this.packageInfo.applicationInfo;
                // System apps are not sent to the cloud
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    this.results.put(applicationInfo.packageName, CloudScanEngine.this.buildErrorApkResult());
                    this.tracker.removePending(applicationInfo.packageName);
                    return;
                }
                PackageManager packageManager = this.context.getPackageManager();
                // The signer hashes come from the installed package's signature bytes. With no
                // bytes, both hashes stay null, and the whitelist and cache checks are skipped, so
                // the package always goes to the cloud.
                byte[] signatureBytes = PackageUtils4.getSignatureBytes(this.context, applicationInfo.packageName);
                String certSha256 = null;
                String certMd5 = signatureBytes != null ? ListHashUtils.md5Bytes(signatureBytes) : null;
                if (signatureBytes != null) {
                    certSha256 = ListHashUtils.sha256Bytes(signatureBytes);
                }
                File file = new File(applicationInfo.sourceDir);
                long length = file.length();
                String label = applicationInfo.loadLabel(packageManager).toString();
                // onFailure carries the per-item progress: index, total, package name, a null path
                // and the label. It goes through the wrapper, so nothing is reported after the
                // orchestrator mutes it.
                this.callback.onFailure(this.index, this.totalCount, applicationInfo.packageName, null, label);
                if (certMd5 != null) {
                    WhitelistSyncManager whitelistSyncManager = WhitelistSyncManager.SingletonHolder.INSTANCE;
                    whitelistSyncManager.context = this.context;
                    // A whitelisted signer gets the placeholder verdict without any cache or cloud
                    // query.
                    if (whitelistSyncManager.isInWhiteList(certMd5)) {
                        CloudScanEngineLog.info("whitelist check:" + applicationInfo.packageName);
                        this.results.put(applicationInfo.packageName, CloudScanEngine.this.buildErrorApkResult());
                        this.tracker.removePending(applicationInfo.packageName);
                        return;
                    }
                }
                if (certMd5 != null) {
                    // The cache is keyed by name, signer MD5 and APK size, so an update that
                    // changes the base APK's size misses the cache and is queried again.
                    ApiProto.ApkResult cloudApkResult = ScanCacheStore.Holder.INSTANCE.getApkResult(this.context, applicationInfo.packageName, certMd5, length);
                    if (cloudApkResult != null) {
                        CloudScanEngineLog.info("CachePool check:" + applicationInfo.packageName);
                        this.results.put(applicationInfo.packageName, cloudApkResult);
                        this.tracker.removePending(applicationInfo.packageName);
                        return;
                    }
                }
                // These three reads each hash the full base APK and are the slowest steps. They
                // run only on a cache miss.
                String manifestMd5 = ApkUtils.getManifestMd5(file);
                String sha256File = ListHashUtils.sha256File(file, length);
                String md5File = ListHashUtils.md5File(file, length);
                CloudScanEngineLog.info(applicationInfo.packageName + " manifestMD5 : " + manifestMd5 + ", signerMD5 : " + certMd5 + ", baseApk.sha256 : " + sha256File);
                ApiProto.ApkParam.Builder paramBuilder = ApiProto.ApkParam.newBuilder();
                // Installer details are attached only when an installer is recorded.
                // attachInstallerInfo catches its own failures, leaving the field unset.
                String installerPackageName = PackageUtils4.findInstallerPackageName(this.context, applicationInfo.packageName);
                if (installerPackageName != null) {
                    CloudScanEngine.this.attachInstallerInfo(this.context, packageManager, installerPackageName, paramBuilder);
                }
                if (certMd5 != null) {
                    paramBuilder.setCertMd5(certMd5);
                }
                if (certSha256 != null) {
                    paramBuilder.setAppSignCertThumbprint(certSha256.toUpperCase());
                }
                // A tri-state label: no metaData or no key gives "NOLABEL", an empty string gives
                // "NOVALUE", and anything else is sent as it is.
                if (applicationInfo.metaData != null) {
                    String string = applicationInfo.metaData.getString("AntifraudLabel");
                    if (string == null) {
                        paramBuilder.setAntifraudLabel("NOLABEL");
                    } else if (TextUtils.isEmpty(string)) {
                        paramBuilder.setAntifraudLabel("NOVALUE");
                    } else {
                        paramBuilder.setAntifraudLabel(string);
                    }
                } else {
                    paramBuilder.setAntifraudLabel("NOLABEL");
                }
                String versionName = this.packageInfo.versionName;
                if (versionName == null) {
                    versionName = "";
                }
                paramBuilder.setVersion(versionName);
                // isBuildIn is always false here, because system packages returned earlier. The
                // risks from RiskFactory seed the third-party results, and buildApkParams later
                // appends them to the holder's verdict for this package.
                paramBuilder.setAppName(label).setPackageName(applicationInfo.packageName).setSize(length).setManifestMd5(manifestMd5).setSha256(sha256File).setMd5(md5File).setIsDebug((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0).setIsBuildIn((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0).setRequestId(this.requestId).setTargetSdkVersion(applicationInfo.targetSdkVersion).setThirdPartyScanResults(RiskFactory.buildThirdPartyResult(this.context, applicationInfo));
                // Keyed by package name so that buildApkParams can find the matching third-party
                // verdict under the same key.
                this.mapBuilders.put(applicationInfo.packageName, paramBuilder);
                this.tracker.removePending(applicationInfo.packageName);
            } catch (Exception e) {
                // The failure is reported as event 1016 and as progress code -1. The removal uses
                // the package name when applicationInfo was read, otherwise "".
                e.printStackTrace();
                if (applicationInfo != null) {
                    packageName = applicationInfo.packageName;
                }
                BuriedPointReporter.InstanceHolder.INSTANCE.report(BuriedPointFactory.create(1016).setMsg(e.getMessage()).setPackageName(packageName));
                this.callback.onProgress(packageName, null, -1);
                this.tracker.removePending(packageName);
            }
        }
    }

    /**
     * Forwards to the caller's callback, but drops onComplete, onProgress and onFailure once
     * cancelled is set. onStarted and onCancel always pass through. Only per-item tasks use it;
     * orchestrators deliver final results through the raw callback.
     */
    public final class ApkCallbackWrapper implements ScanResultCallback {
        /**
         * Set by the orchestrator after the wait or on timeout. The engine's cancel() does not set
         * it.
         */
        public boolean cancelled = false;
        public ScanResultCallback delegate;

        public ApkCallbackWrapper(ScanResultCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void onStarted() {
            CloudScanEngineLog.info("onScanStarted");
            this.delegate.onStarted();
        }

        @Override
        public final void onComplete(Map<String, ApiProto.ApkResult> map) {
            if (!this.cancelled) {
                CloudScanEngineLog.info("onScanFinished");
                this.delegate.onComplete(map);
            }
        }

        @Override
        public final void onProgress(String str, String str2, int i) {
            if (!this.cancelled) {
                CloudScanEngineLog.info("onError:" + str);
                this.delegate.onProgress(str, str2, i);
            }
        }

        @Override
        public final void onFailure(int i, int i2, String str, String str2, String str3) {
            if (!this.cancelled) {
                CloudScanEngineLog.info("onScanProcess:" + str);
                this.delegate.onFailure(i, i2, str, str2, str3);
            }
        }

        @Override
        public final void onCancel() {
            CloudScanEngineLog.info("onCancel");
            this.delegate.onCancel();
        }
    }

    /**
     * Decides installed packages without any network: it fans out OfflinePackageTask, waits,
     * merges third-party verdicts and applies fixed local rules for items that were not already
     * decided.
     */
    public final class OfflineScanTask implements Runnable {
        public ExecutorService executor = Executors.newFixedThreadPool(4);
        public Context context;
        public Set<String> packageNames;
        public ThirdPartyScanResultHolder resultWrapper;
        public long timeoutMillis;
        public ScanResultCallback callback;

        public OfflineScanTask(Context context, Set<String> packageNames, ThirdPartyScanResultHolder resultWrapper, long timeoutMillis, ScanResultCallback callback) {
            this.context = context;
            this.packageNames = packageNames;
            this.resultWrapper = resultWrapper;
            this.timeoutMillis = timeoutMillis;
            this.callback = callback;
        }

        @Override
        public final void run() {
            this.context = this.context.getApplicationContext();
            PackageManager packageManager = this.context.getPackageManager();
            long currentTimeMillis = System.currentTimeMillis();
            long timeout = this.timeoutMillis;
            if (timeout <= 0) {
                timeout = 300000;
            }
            this.timeoutMillis = timeout;
            this.callback.onStarted();
            List<PackageInfo> packages = null;
            // Unlike the cloud scan, an empty input lists only non-system packages and drops those
            // with no applicationInfo. If listing throws before the filter, packages stays null
            // and the scan completes empty.
            if (this.packageNames == null || this.packageNames.isEmpty()) {
                CloudScanEngineLog.info("input packages is null");
                try {
                    packages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
                    ArrayList<PackageInfo> userPackages = new ArrayList<>();
                    for (PackageInfo packageInfo : packages) {
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                        if (applicationInfo == null || (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            continue;
                        }
                        userPackages.add(packageInfo);
                    }
                    packages = userPackages;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.packageNames = new HashSet<>();
            } else {
                packages = new ArrayList<>();
                CloudScanEngineLog.info("getAppInfo start");
                for (String name : this.packageNames) {
                    try {
                        packages.add(packageManager.getPackageInfo(name, PackageManager.GET_META_DATA));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Unknown named packages are reported with code -1 and skipped, as in the
                        // cloud scan.
                        this.callback.onProgress(name, null, -1);
                    }
                }
                CloudScanEngineLog.info("getAppInfo end");
            }
            Hashtable<String, ApiProto.ApkResult> results = new Hashtable<>();
            if (packages == null || packages.isEmpty()) {
                this.callback.onComplete(results);
                CloudScanEngineLog.info("installedApplications is empty");
                return;
            }
            CloudScanEngineLog.info("build request start");
            ConcurrentHashMap<String, ApiProto.ApkParam.Builder> builders = new ConcurrentHashMap<>();
            Iterator<PackageInfo> it = packages.iterator();
            int size = packages.size();
            CloudScanEngineLog.info("app num:" + size);
            ScanTaskTracker scanTaskTracker = new ScanTaskTracker(this.timeoutMillis);
            CloudScanEngine.this.taskRegistry.add(scanTaskTracker);
            ApkCallbackWrapper apkCallbackWrapper = new ApkCallbackWrapper(this.callback);
            int nextRequestId = 1;
            int taskIndex = 0;
            while (it.hasNext()) {
                // The same deadline as the cloud scan, but no timeout event is reported.
                if (System.currentTimeMillis() - currentTimeMillis > this.timeoutMillis) {
                    apkCallbackWrapper.cancelled = true;
                    this.executor.shutdownNow();
                    CloudScanEngine.this.notifyApkFinished(this.callback, results);
                    CloudScanEngine.this.taskRegistry.remove(scanTaskTracker);
                    CloudScanEngineLog.info("scan packages timeout");
                    return;
                }
                PackageInfo nextPackage = it.next();
                scanTaskTracker.addPending(nextPackage.packageName);
                this.executor.execute(new OfflinePackageTask(scanTaskTracker, this.context, results, builders, nextPackage, taskIndex, size, nextRequestId, apkCallbackWrapper));
                nextRequestId++;
                taskIndex++;
            }
            scanTaskTracker.markFinished();
            scanTaskTracker.awaitCompletion();
            apkCallbackWrapper.cancelled = true;
            if (!this.executor.isShutdown()) {
                CloudScanEngineLog.info("shutdown thread pool");
                this.executor.shutdownNow();
            }
            CloudScanEngine.this.taskRegistry.remove(scanTaskTracker);
            CloudScanEngineLog.info("build request end");
            // The holder is waited on regardless of network. This is also the only cancel check
            // after fan-out, so a cancel during fan-out ends the scan here with onCancel.
            CloudScanEngine.this.taskRegistry.add(this.resultWrapper);
            Map<String, ApiProto.ApkResult> thirdPartyScanResult = this.resultWrapper.getThirdPartyScanResult();
            if (CloudScanEngine.this.cancelled) {
                this.callback.onCancel();
                CloudScanEngine.this.taskRegistry.remove(this.resultWrapper);
                return;
            }
            if (thirdPartyScanResult == null) {
                CloudScanEngineLog.error("thirdPartyResult wait timeout");
            }
            CloudScanEngine.this.taskRegistry.remove(this.resultWrapper);
            // Empty builders mean every package was decided by system flag, whitelist or size. The
            // stored results are delivered and the local rules below are not run.
            if (builders.isEmpty()) {
                CloudScanEngine.this.notifyApkFinished(this.callback, results);
                CloudScanEngineLog.info("OffLineScanPackages end");
                return;
            }
            CloudScanEngineLog.info("integratedThirdPartResult start");
            // Offline builders carry no risks of their own, so every third-party verdict in the
            // params comes from the holder.
            List<ApiProto.ApkParam> apkParams = CloudScanEngine.this.buildApkParams(builders, thirdPartyScanResult);
            CloudScanEngineLog.info("cloud scan request app numbers:" + apkParams.size());
            for (ApiProto.ApkParam apkParam : apkParams) {
                // Logs each param in protobuf text format with non-ASCII characters left
                // unescaped.
                CloudScanEngineLog.info("offline scan app: {" + TextFormat.printer().escapingNonAscii(false).printToString(apkParam) + "}");
            }
            Context context = this.context;
            ArrayList<ApiProto.ApkResult> offLineScanResults = new ArrayList<>();
            for (ApiProto.ApkParam apkParam : apkParams) {
                // Empty when attachInstallerInfo set nothing, because the proto string defaults to
                // empty; such apps never count as coming from a listed store.
                String packageName = apkParam.getAppInstaller().getPackageName();
                // Apps installed from trusted stores are treated as safe
                boolean fromTrustedStore = TextUtils.isEmpty(packageName) ? false
                        : Arrays.asList(new String[]{"com.oppo.market", "com.heytap.market", "com.android.vending",
                        "com.oplus.sau", "com.coloros.sau", "com.nearme.gamecenter"}).contains(packageName);
                // The verdict starts as SRT_S. An app that is not from a listed store takes a
                // third-party SRT_V with its name and description. Otherwise it becomes SRT_V
                // under a fixed name when it has neither a visible icon nor a label with letters.
                // For example, an app without a launcher icon whose label has no letters is
                // flagged, while the same app with a readable label is not.
                ApiProto.ApkResult.ScanResultType scanResultType = ApiProto.ApkResult.ScanResultType.SRT_S;
                String virusName;
                String virusDescription;
                if (!fromTrustedStore) {
                    ApiProto.ApkResult.ScanResultType resultType = apkParam.getThirdPartyScanResults().getResultType();
                    if (resultType == ApiProto.ApkResult.ScanResultType.SRT_V) {
                        virusName = apkParam.getThirdPartyScanResults().getVirusName();
                        virusDescription = apkParam.getThirdPartyScanResults().getVirusDescription();
                        scanResultType = ApiProto.ApkResult.ScanResultType.SRT_V;
                    } else {
                        boolean hasLauncherIcon = PackageUtils4.hasVisibleIcon(context, apkParam.getPackageName());
                        boolean isValidAppName = PackageUtils4.hasLetterLabel(context, apkParam.getPackageName());
                        CloudScanEngineLog.info("appname:" + apkParam.getAppName() + "  packagename:" + apkParam.getPackageName()
                                + ": isLauncher: " + hasLauncherIcon + ", isValidAppName: " + isValidAppName
                                + " size:" + (apkParam.getSize() / 1024L) + "KB");
                        if (hasLauncherIcon || isValidAppName) {
                            virusName = "";
                            virusDescription = "";
                        } else {
                            // The description is a localized string resource, so its text follows
                            // the device locale while the virus name stays fixed.
                            virusDescription = context.getString(R.string.no_launcher_name_decrypt);
                            virusName = "Android.Virus.Pack.NoIcon.AAB";
                            scanResultType = ApiProto.ApkResult.ScanResultType.SRT_V;
                        }
                    }
                } else {
                    virusName = "";
                    virusDescription = "";
                }
                // responseId is set to the param's requestId, so the pairing loop below matches
                // each local verdict to exactly one param.
                offLineScanResults.add(ApiProto.ApkResult.newBuilder().setEngineName(ApiProto.ApkResult.ScanResultEngine.SRE_OP).setReturnCode(1).setResultType(scanResultType).setResponseId(apkParam.getRequestId()).setVirusName(virusName).setVirusDescription(virusDescription).build());
            }
            // This is the same responseId pairing as the cloud path. Here it overwrites any stored
            // placeholder for the same package name.
            for (ApiProto.ApkResult apkResult : offLineScanResults) {
                for (ApiProto.ApkParam apkParam : apkParams) {
                    if (apkParam.getRequestId() == apkResult.getResponseId()) {
                        results.put(apkParam.getPackageName(), apkResult);
                    }
                }
            }
            // The log includes default-valued fields so that every field shows. A printing failure
            // is logged and does not affect delivery.
            try {
                for (Map.Entry<String, ApiProto.ApkResult> entry : results.entrySet()) {
                    CloudScanEngineLog.info("offline scanPackages final result packageName:" + entry.getKey());
                    CloudScanEngineLog.info("Result:" + JsonFormat.printer().includingDefaultValueFields().print(entry.getValue()));
                }
            } catch (InvalidProtocolBufferException e) {
                CloudScanEngineLog.error(e.getMessage());
            }
            CloudScanEngine.this.notifyApkFinished(this.callback, results);
            CloudScanEngineLog.info("offline scanPackages end");
        }
    }

    /**
     * Decides one installed package for the offline scan with cheap checks only. No file hashing
     * is done and no cloud-only fields are set.
     */
    public final class OfflinePackageTask implements Runnable {
        public ScanTaskTracker tracker;
        public Context context;
        public Map<String, ApiProto.ApkResult> results;
        public Map<String, ApiProto.ApkParam.Builder> mapBuilders;
        public PackageInfo packageInfo;
        public int index;
        public int totalCount;
        public int requestId;
        public ScanResultCallback callback;

        public OfflinePackageTask(ScanTaskTracker tracker, Context context, Map<String, ApiProto.ApkResult> results, Map<String, ApiProto.ApkParam.Builder> mapBuilders, PackageInfo packageInfo, int index, int totalCount, int requestId, ScanResultCallback callback) {
            this.tracker = tracker;
            this.context = context;
            this.results = results;
            this.mapBuilders = mapBuilders;
            this.packageInfo = packageInfo;
            this.index = index;
            this.totalCount = totalCount;
            this.requestId = requestId;
            this.callback = callback;
        }

        @Override
        public final void run() {
            if (CloudScanEngine.this.cancelled) {
                this.tracker.removePending(this.packageInfo.packageName);
                return;
            }
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = this.packageInfo.applicationInfo;
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    this.results.put(applicationInfo.packageName, CloudScanEngine.this.buildErrorApkResult());
                    this.tracker.removePending(applicationInfo.packageName);
                    return;
                }
                PackageManager packageManager = this.context.getPackageManager();
                byte[] signatureBytes = PackageUtils4.getSignatureBytes(this.context, applicationInfo.packageName);
                String certMd5 = signatureBytes != null ? ListHashUtils.md5Bytes(signatureBytes) : null;
                long length = new File(applicationInfo.sourceDir).length();
                String label = applicationInfo.loadLabel(packageManager).toString();
                this.callback.onFailure(this.index, this.totalCount, applicationInfo.packageName, null, label);
                // Two whitelists are consulted: first isInWhiteList, then internalWhiteList when
                // the first did not match. A null signer MD5 skips both.
                boolean whitelisted = false;
                if (certMd5 != null) {
                    WhitelistSyncManager whitelistSyncManager = WhitelistSyncManager.SingletonHolder.INSTANCE;
                    whitelistSyncManager.context = this.context;
                    whitelisted = whitelistSyncManager.isInWhiteList(certMd5);
                }
                if (!whitelisted && certMd5 != null) {
                    WhitelistSyncManager whitelistSyncManager2 = WhitelistSyncManager.SingletonHolder.INSTANCE;
                    whitelistSyncManager2.context = this.context;
                    List<String> offlineWhiteList = whitelistSyncManager2.internalWhiteList;
                    // The internal list is matched against the lowercased MD5 by exact string
                    // equality. A null or empty list matches nothing.
                    whitelisted = offlineWhiteList != null && !offlineWhiteList.isEmpty() && whitelistSyncManager2.internalWhiteList.contains(certMd5.toLowerCase());
                }
                if (whitelisted) {
                    CloudScanEngineLog.info("whitelist check:" + applicationInfo.packageName);
                    this.results.put(applicationInfo.packageName, CloudScanEngine.this.buildErrorApkResult());
                    this.tracker.removePending(applicationInfo.packageName);
                    return;
                }
                // Apps of 100 MB or more are skipped
                if (length >= 104857600L) {
                    // The size is logged in whole mebibytes by integer division. For example,
                    // 157286400 bytes prints as 150M, and exactly 104857600 bytes is already
                    // skipped.
                    CloudScanEngineLog.info("size >= 100M:" + applicationInfo.packageName + " " + (length / 1048576L) + "M");
                    this.results.put(applicationInfo.packageName, CloudScanEngine.this.buildErrorApkResult());
                    this.tracker.removePending(applicationInfo.packageName);
                    return;
                }
                CloudScanEngineLog.info(applicationInfo.packageName + ", signerMD5 : " + certMd5);
                ApiProto.ApkParam.Builder paramBuilder = ApiProto.ApkParam.newBuilder();
                String installerPackageName = PackageUtils4.findInstallerPackageName(this.context, applicationInfo.packageName);
                if (installerPackageName != null) {
                    CloudScanEngine.this.attachInstallerInfo(this.context, packageManager, installerPackageName, paramBuilder);
                }
                // Only name, package, size, request id, installer and signer MD5 are set. The
                // offline rules in OfflineScanTask read the installer, package, name and size,
                // along with the merged third-party verdict.
                paramBuilder.setAppName(label).setPackageName(applicationInfo.packageName).setSize(length).setRequestId(this.requestId);
                if (certMd5 != null) {
                    paramBuilder.setCertMd5(certMd5);
                }
                this.mapBuilders.put(applicationInfo.packageName, paramBuilder);
                this.tracker.removePending(applicationInfo.packageName);
            } catch (Exception e) {
                // Unlike the cloud worker, a failure here reports no event, only progress code -1.
                e.printStackTrace();
                String packageName;
                if (applicationInfo != null) {
                    packageName = applicationInfo.packageName;
                } else {
                    packageName = "";
                }
                this.callback.onProgress(packageName, null, -1);
                this.tracker.removePending(packageName);
            }
        }
    }

    /**
     * Orchestrates a cloud scan of APK files by path. It follows the same stages as the package
     * scan, but results are keyed by absolute file path.
     */
    public final class CloudApkScanTask implements Runnable {
        public String host;
        /**
         * A single thread, so files are parsed and hashed one at a time in submission order.
         */
        public ExecutorService executor = Executors.newFixedThreadPool(1);
        public Context context;
        public Set<String> files;
        public ThirdPartyScanResultHolder resultWrapper;
        public long timeoutMillis;
        public ScanResultCallback callback;
        public ApiProto.ScanParam.RequestType requestType;
        public Map<String, String> ext;
        /**
         * Holds the installer package name passed to scanApks. Each ApkFileTask receives it in its
         * scanId field.
         */
        public String extra;
        public String scanId;

        public CloudApkScanTask(Context context, String scanId, Set<String> files, ThirdPartyScanResultHolder resultWrapper, ApiProto.ScanParam.RequestType requestType, String extra, long timeoutMillis, ScanResultCallback callback, Map<String, String> ext) {
            this.context = context;
            this.files = files;
            this.resultWrapper = resultWrapper;
            this.timeoutMillis = timeoutMillis;
            this.callback = callback;
            this.requestType = requestType;
            this.ext = ext;
            this.extra = extra;
            this.scanId = scanId;
        }

        private Unit onHostResolved(AreaHostEntity areaHostEntity) {
            if (areaHostEntity != null) {
                this.host = areaHostEntity.getHost();
            } else {
                this.host = "error";
            }
            return null;
        }

        private Unit onHostFailed(Throwable th) {
            this.host = "error";
            CloudScanEngineLog.info("get domain OnFailed:" + th.getMessage());
            BuriedPointReporter.InstanceHolder.INSTANCE.report(BuriedPointFactory.create(1011).setMsg(th.getMessage()));
            return null;
        }

        @Override
        public final void run() {
            List<File> apkFiles;
            CloudScanEngineLog.info("ScanApksThread enter");
            this.context = this.context.getApplicationContext();
            long currentTimeMillis = System.currentTimeMillis();
            long timeout = this.timeoutMillis;
            if (timeout <= 0) {
                timeout = 300000;
            }
            this.timeoutMillis = timeout;
            this.callback.onStarted();
            // With no paths given, the files come from ApkUtils.findApkFiles. files is reset and
            // not read again.
            if (this.files == null || this.files.isEmpty()) {
                this.files = new HashSet<>();
                apkFiles = ApkUtils.findApkFiles();
            } else {
                apkFiles = new ArrayList<>();
                for (String path : this.files) {
                    apkFiles.add(new File(path));
                }
            }
            Hashtable<String, ApiProto.ApkResult> results = new Hashtable<>();
            if (apkFiles.isEmpty()) {
                this.callback.onComplete(results);
                CloudScanEngineLog.info("file list is empty");
                return;
            }
            // size counts every listed file, including ones later skipped as missing, so progress
            // totals can exceed the number of files actually submitted.
            int size = apkFiles.size();
            ConcurrentHashMap<String, ApiProto.ApkParam.Builder> builders = new ConcurrentHashMap<>();
            // Maps each request id to its file's absolute path. Replies carry only a response id,
            // so this map turns them back into path keys.
            HashMap<Integer, String> pathsByRequestId = new HashMap<>();
            int nextRequestId = 1;
            int taskIndex = 0;
            CloudScanEngineLog.info("app num:" + size);
            CloudScanEngineLog.info("build request start");
            ScanTaskTracker scanTaskTracker = new ScanTaskTracker(this.timeoutMillis);
            CloudScanEngine.this.taskRegistry.add(scanTaskTracker);
            ApkCallbackWrapper apkCallbackWrapper = new ApkCallbackWrapper(this.callback);
            for (File file : apkFiles) {
                if (System.currentTimeMillis() - currentTimeMillis > this.timeoutMillis) {
                    BuriedPointReporter.InstanceHolder.INSTANCE.report(BuriedPointFactory.create(1002).setTimeOut("" + this.timeoutMillis));
                    apkCallbackWrapper.cancelled = true;
                    this.executor.shutdownNow();
                    CloudScanEngine.this.notifyApkFinished(this.callback, results);
                    CloudScanEngine.this.taskRegistry.remove(scanTaskTracker);
                    CloudScanEngineLog.info("scan apks timeout");
                    return;
                } else if (!file.exists() || file.isDirectory()) {
                    this.callback.onProgress(null, file.getAbsolutePath(), -3);
                } else {
                    String absolutePath = file.getAbsolutePath();
                    // The pending key is the absolute path, which is also the key ApkFileTask
                    // removes on every exit.
                    scanTaskTracker.addPending(absolutePath);
                    this.executor.execute(new ApkFileTask(scanTaskTracker, this.context, results, builders, file, taskIndex, size, nextRequestId, this.extra, apkCallbackWrapper));
                    pathsByRequestId.put(nextRequestId, absolutePath);
                    nextRequestId++;
                    taskIndex++;
                }
            }
            scanTaskTracker.markFinished();
            scanTaskTracker.awaitCompletion();
            apkCallbackWrapper.cancelled = true;
            if (!this.executor.isShutdown()) {
                CloudScanEngineLog.info("shutdown thread pool");
                this.executor.shutdownNow();
            }
            CloudScanEngine.this.taskRegistry.remove(scanTaskTracker);
            CloudScanEngineLog.info("build request end");
            // Events here use 1007, 1009, 1022 and 1004 where the package scan uses its own ids.
            // The flow is otherwise the same as CloudPackageScanTask.run.
            if (CloudScanEngine.this.cancelled) {
                BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(1007));
                CloudScanEngineLog.info("scan cancel");
                this.callback.onCancel();
                return;
            }
            if (!NetworkUtils.isInternetAvailable(this.context)) {
                BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(1009));
                CloudScanEngine.this.notifyApkFinished(this.callback, results);
                CloudScanEngineLog.info("network not connected");
                return;
            }
            // Reset before subscribing for the same reason as in the package scan.
            this.host = null;
            CloudScanEngineLog.info("enter domain thread");
            CloudScanEngine.this.waitForCloudConfig(this.context);
            CloudConfigManager.getInstance(this.context).subscribeAreaHost(entity -> onHostResolved(entity), throwable -> onHostFailed(throwable));
            CloudScanEngine.this.taskRegistry.add(this.resultWrapper);
            Map<String, ApiProto.ApkResult> thirdPartyScanResult = this.resultWrapper.getThirdPartyScanResult();
            if (CloudScanEngine.this.cancelled) {
                BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(1007));
                CloudScanEngineLog.info("scan cancel");
                this.callback.onCancel();
                CloudScanEngine.this.taskRegistry.remove(this.resultWrapper);
                return;
            }
            if (thirdPartyScanResult == null) {
                BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(1022));
                CloudScanEngineLog.info("wait timeout");
            }
            CloudScanEngine.this.taskRegistry.remove(this.resultWrapper);
            if (builders.isEmpty()) {
                if (size > 1) {
                    BuriedPointReporter reporter = BuriedPointReporter.InstanceHolder.INSTANCE;
                    BuriedPointBean bean = BuriedPointFactory.create(1004);
                    WhitelistSyncManager whitelistSyncManager = WhitelistSyncManager.SingletonHolder.INSTANCE;
                    whitelistSyncManager.context = this.context;
                    reporter.report(bean.setLocalWhiteListMd5(ListHashUtils.md5Strings(whitelistSyncManager.whiteList)));
                }
                CloudScanEngine.this.notifyApkFinished(this.callback, results);
                CloudScanEngineLog.info("scan apks end");
                return;
            }
            // Wait up to about five seconds for the area host to be resolved
            long waitedMillis = 0;
            while (true) {
                // The same polling as the package scan: sleeps of 0, 500 … 4500 ms until host is
                // non-empty.
                String currentHost = this.host;
                if ((currentHost != null && !currentHost.isEmpty()) || waitedMillis >= 5000) {
                    break;
                }
                try {
                    Thread.sleep(waitedMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                waitedMillis += 500;
            }
            CloudScanEngineLog.info("domain\uff1a" + this.host + " the tiem:" + waitedMillis);
            String resolvedHost = this.host;
            // Without a usable host, only the verdicts decided on the device are delivered, keyed
            // by path.
            if (resolvedHost == null || resolvedHost.equals("error")) {
                if (this.host == null) {
                    BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(1011).setMsg("timeout"));
                    CloudScanEngineLog.info("get domain timeout");
                }
                CloudScanEngine.this.notifyApkFinished(this.callback, results);
                return;
            }
            WhitelistSyncManager whitelistSyncManager2 = WhitelistSyncManager.SingletonHolder.INSTANCE;
            whitelistSyncManager2.context = this.context;
            whitelistSyncManager2.syncWhiteList(this.host);
            CloudScanEngineLog.info("send request start");
            // Builders are keyed by path here, so the third-party map is looked up by path.
            List<ApiProto.ApkParam> apkParams = CloudScanEngine.this.buildApkParams(builders, thirdPartyScanResult);
            CloudScanEngineLog.info(" cloud scan request app numbers:" + apkParams.size());
            ApiProto.ScanRequest scanRequest = ScanClient.buildScanRequest(this.context, this.requestType, apkParams, this.host, this.scanId, this.ext);
            List<ApiProto.ApkResult> scanResults = ScanClient.fetchScanResults(this.context, scanRequest);
            if (scanResults.isEmpty()) {
                CloudScanEngine.this.notifyApkFinished(this.callback, results);
                CloudScanEngineLog.info("result list is empty");
                return;
            }
            CloudScanEngineLog.info("send request end");
            HashMap<String, String> cacheEntries = new HashMap<>();
            for (ApiProto.ApkResult apkResult : scanResults) {
                for (ApiProto.ApkParam apkParam : apkParams) {
                    if (apkResult.getResponseId() == apkParam.getRequestId()) {
                        // The cache key uses package name, signer MD5 and size, the same fields as
                        // the package scan. An installed app and an APK file with equal values
                        // share one entry.
                        String key = ScanCacheStore.Holder.INSTANCE.buildKey(apkParam.getPackageName(), apkParam.getCertMd5(), apkParam.getSize());
                        try {
                            cacheEntries.put(key, System.currentTimeMillis() + JsonFormat.printer().print(apkResult));
                            // Every submitted request id was recorded in pathsByRequestId, so the key here
                            // is the file's path. The cache value is built first; if printing the
                            // JSON throws, the result is left out of results as well.
                            results.put(pathsByRequestId.get(apkParam.getRequestId()), apkResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Unlike results, the cache is keyed by package, not by path.
            ScanCacheStore.Holder.INSTANCE.saveApkResults(this.context, cacheEntries);
            BuriedPointReporter.InstanceHolder.INSTANCE.report(BuriedPointFactory.create(1014).setSpentTime("" + (System.currentTimeMillis() - currentTimeMillis)).setAppNum("" + size).setRequestId(scanRequest.getScan().getScanRequestId()));
            CloudScanEngine.this.notifyApkFinished(this.callback, results);
            CloudScanEngineLog.info("scanApks end");
        }
    }

    /**
     * Decides one APK file: it parses the archive, then stores a verdict under the file path or
     * leaves a builder under that path.
     */
    public final class ApkFileTask implements Runnable {
        public ScanTaskTracker tracker;
        public Context context;
        public Map<String, ApiProto.ApkResult> results;
        public Map<String, ApiProto.ApkParam.Builder> mapBuilders;
        public File file;
        public int index;
        public int totalCount;
        public int requestId;
        /**
         * Receives the installer package name from the orchestrator and never a scan id.
         */
        public String scanId;
        public ScanResultCallback callback;

        public ApkFileTask(ScanTaskTracker tracker, Context context, Map<String, ApiProto.ApkResult> results, Map<String, ApiProto.ApkParam.Builder> mapBuilders, File file, int index, int totalCount, int requestId, String scanId, ScanResultCallback callback) {
            this.tracker = tracker;
            this.context = context;
            this.results = results;
            this.mapBuilders = mapBuilders;
            this.file = file;
            this.index = index;
            this.totalCount = totalCount;
            this.requestId = requestId;
            this.scanId = scanId;
            this.callback = callback;
        }

        @Override
        public final void run() {
            String certMd5;
            String certSha256;
            String absolutePath = this.file.getAbsolutePath();
            try {
                if (CloudScanEngine.this.cancelled) {
                    this.tracker.removePending(absolutePath);
                    return;
                }
                PackageManager packageManager = this.context.getPackageManager();
                // Parses the file without installing it. GET_SIGNING_CERTIFICATES fills
                // signingInfo and GET_META_DATA fills the metaData read for the label below. A
                // null return means the file could not be parsed.
                PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(this.file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_META_DATA);
                ApplicationInfo applicationInfo;
                if (packageArchiveInfo != null) {
                    applicationInfo = packageArchiveInfo.applicationInfo;
                    SigningInfo signingInfo = packageArchiveInfo.signingInfo;
                    if (signingInfo != null) {
                        // Only the first signer counts, so both hashes describe that certificate
                        // alone.
                        Signature[] apkContentsSigners = signingInfo.getApkContentsSigners();
                        if (apkContentsSigners != null && apkContentsSigners.length > 0) {
                            if (apkContentsSigners[0] != null) {
                                certMd5 = ListHashUtils.md5Bytes(apkContentsSigners[0].toByteArray());
                                certSha256 = ListHashUtils.sha256Bytes(apkContentsSigners[0].toByteArray());
                            } else {
                                certMd5 = null;
                                certSha256 = null;
                            }
                        } else {
                            certMd5 = null;
                            certSha256 = null;
                        }
                    } else {
                        certMd5 = null;
                        certSha256 = null;
                    }
                } else {
                    applicationInfo = null;
                    certMd5 = null;
                    certSha256 = null;
                }
                // A file that cannot be parsed, or whose manifest gives no package name, is
                // reported with code -5 and not queried.
                if (applicationInfo == null || TextUtils.isEmpty(applicationInfo.packageName)) {
                    this.callback.onProgress(null, this.file.getAbsolutePath(), -5);
                    this.tracker.removePending(absolutePath);
                    return;
                }
                // Archive infos carry no source path. Setting both paths lets loadLabel read the
                // label from the file's own resources.
                applicationInfo.sourceDir = this.file.getAbsolutePath();
                applicationInfo.publicSourceDir = this.file.getAbsolutePath();
                String label = applicationInfo.loadLabel(packageManager).toString();
                // Unlike the package scan, the progress call includes the file path.
                this.callback.onFailure(this.index, this.totalCount, applicationInfo.packageName, this.file.getAbsolutePath(), label);
                long length = this.file.length();
                if (certMd5 != null) {
                    WhitelistSyncManager whitelistSyncManager = WhitelistSyncManager.SingletonHolder.INSTANCE;
                    whitelistSyncManager.context = this.context;
                    if (whitelistSyncManager.isInWhiteList(certMd5)) {
                        CloudScanEngineLog.info("whitelist check:" + applicationInfo.packageName);
                        // Verdicts for files are keyed by absolute path, not by package name.
                        this.results.put(this.file.getAbsolutePath(), CloudScanEngine.this.buildErrorApkResult());
                        this.tracker.removePending(absolutePath);
                        return;
                    }
                }
                if (certMd5 != null) {
                    // A cached verdict for this name, signer MD5 and size is reused even when it
                    // was stored by a package scan.
                    ApiProto.ApkResult apkResult = ScanCacheStore.Holder.INSTANCE.getApkResult(this.context, applicationInfo.packageName, certMd5, length);
                    if (apkResult != null) {
                        CloudScanEngineLog.info("CachePool check:" + applicationInfo.packageName);
                        this.results.put(this.file.getAbsolutePath(), apkResult);
                        this.tracker.removePending(absolutePath);
                        return;
                    }
                }
                ApiProto.ApkParam.Builder paramBuilder = ApiProto.ApkParam.newBuilder();
                // The full-file hashes run only on a cache miss, as in the package worker.
                String sha256File = ListHashUtils.sha256File(this.file, length);
                String md5File = ListHashUtils.md5File(this.file, length);
                String manifestMd5 = ApkUtils.getManifestMd5(this.file);
                // The installer given to scanApks is looked up as an installed package. An empty
                // value attaches nothing.
                if (!TextUtils.isEmpty(this.scanId)) {
                    CloudScanEngine.this.attachInstallerInfo(this.context, packageManager, this.scanId, paramBuilder);
                }
                if (certMd5 != null) {
                    paramBuilder.setCertMd5(certMd5);
                }
                if (certSha256 != null) {
                    paramBuilder.setAppSignCertThumbprint(certSha256.toUpperCase());
                }
                CloudScanEngineLog.info(applicationInfo.packageName + " manifestMD5 : " + manifestMd5 + ", signerMD5 : " + certMd5 + ", baseApk.sha256 : " + sha256File);
                ApiProto.ApkResult.Builder thirdPartyResult = ApiProto.ApkResult.newBuilder();
                // File scans compute their own risks. A missing main launcher filter and native
                // libraries matching only compatible ABIs each add one risk, which buildApkParams
                // later appends to any holder verdict for this path.
                if (!ApkUtils.hasMainLauncherFilter(this.file.getAbsolutePath())) {
                    thirdPartyResult.addRisks(RiskFactory.noLauncherRisk(this.context));
                }
                if (ApkUtils.hasOnlyCompatibleNativeLibs(this.file)) {
                    thirdPartyResult.addRisks(RiskFactory.nativeLibRisk(this.context));
                }
                if (applicationInfo.metaData != null) {
                    String string = applicationInfo.metaData.getString("AntifraudLabel");
                    if (string == null) {
                        paramBuilder.setAntifraudLabel("NOLABEL");
                    } else if (TextUtils.isEmpty(string)) {
                        paramBuilder.setAntifraudLabel("NOVALUE");
                    } else {
                        paramBuilder.setAntifraudLabel(string);
                    }
                } else {
                    paramBuilder.setAntifraudLabel("NOLABEL");
                }
                // packageArchiveInfo is non-null here, because a null archive info would already
                // have returned at the applicationInfo check.
                String versionName = packageArchiveInfo.versionName;
                if (versionName == null) {
                    versionName = "";
                }
                // Only the last 100 characters of the path are sent
                paramBuilder.setAppName(label).setPackageName(applicationInfo.packageName).setVersion(versionName).setSize(length).setManifestMd5(manifestMd5).setSha256(sha256File).setMd5(md5File).setApkPath(absolutePath.length() > 100 ? absolutePath.substring(absolutePath.length() - 100) : absolutePath).setIsDebug((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0).setIsBuildIn((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0).setRequestId(this.requestId).setTargetSdkVersion(applicationInfo.targetSdkVersion).setThirdPartyScanResults(thirdPartyResult);
                // Keyed by path, so buildApkParams looks up the third-party verdict for this file
                // by the same path.
                this.mapBuilders.put(this.file.getAbsolutePath(), paramBuilder);
                this.tracker.removePending(absolutePath);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure reports event 1017 with the path and code -5, the same code as an
                // archive that cannot be parsed.
                BuriedPointReporter.InstanceHolder.INSTANCE.report(BuriedPointFactory.create(1017).setMsg(e.getMessage()).setApkPath(absolutePath));
                this.callback.onProgress(null, this.file.getAbsolutePath(), -5);
                this.tracker.removePending(absolutePath);
            }
        }
    }

    /**
     * Counts outstanding per-item work and lets one orchestrator wait for it to drain or time out.
     * Per-item tasks add and remove keys while the orchestrator waits on lock.
     */
    public final class ScanTaskTracker implements CancelListener {
        /**
         * A list, so duplicate keys are allowed. remove drops one occurrence, so each add needs
         * exactly one matching removePending.
         */
        public ArrayList<String> pendingPackages = new ArrayList<>();
        public Object lock = new Object();
        public boolean finished = false;
        /**
         * The maximum total wait in awaitCompletion, measured from when waiting starts.
         */
        public long timeoutMillis;

        public ScanTaskTracker(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }

        public final void markFinished() {
            // After this, the first moment that pending is empty wakes the waiter.
            synchronized (this.lock) {
                this.finished = true;
            }
        }

        public final void addPending(String key) {
            synchronized (this.lock) {
                this.pendingPackages.add(key);
            }
        }

        public final void awaitCompletion() {
            // An unsynchronized fast path. If it sees a stale value, the synchronized loop below
            // re-checks correctly.
            if (this.finished && this.pendingPackages.isEmpty()) {
                return;
            }
            synchronized (this.lock) {
                long startMillis = System.currentTimeMillis();
                // Every wake-up re-checks the condition and waits only for the remaining time. A
                // notify from onCancel alone does not end the wait; it ends once pending drains,
                // which queued items do quickly at their cancel checks. For example, a 300000 ms
                // timeout woken after 120000 ms with items pending waits up to 180000 ms more.
                // Timing out sets finished and exits, and an interrupt restores the interrupt flag
                // and exits.
                while (!this.finished || !this.pendingPackages.isEmpty()) {
                    try {
                        long waitedMillis = System.currentTimeMillis() - startMillis;
                        if (waitedMillis < this.timeoutMillis) {
                            CloudScanEngineLog.info("wait timeout:" + this.timeoutMillis);
                            this.lock.wait(this.timeoutMillis - waitedMillis);
                            continue;
                        }
                        this.finished = true;
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    break;
                }
            }
        }

        public final void removePending(String key) {
            synchronized (this.lock) {
                this.pendingPackages.remove(key);
                if (this.finished && this.pendingPackages.isEmpty()) {
                    // notify rather than notifyAll is enough because only the one orchestrating
                    // thread waits on this lock.
                    this.lock.notify();
                }
            }
        }

        @Override
        public final void onCancel() {
            // Wakes the waiter so it re-checks at once after a cancel.
            synchronized (this.lock) {
                this.lock.notify();
            }
        }
    }

    /**
     * Decides one installed package for the ad-rule scan. Its cache key uses the versionCode
     * instead of the APK size, and it reads no file.
     */
    public final class AdRulePackageTask implements Runnable {
        public ScanTaskTracker tracker;
        public Context context;
        public Map<String, AdRuleScanProto.AdRuleResult> results;
        public Map<String, AdRuleScanProto.ApkParam.Builder> mapBuilders;
        public PackageInfo packageInfo;
        public int index;
        public int totalCount;
        public int requestId;
        public AdRuleScanCallback callback;

        public AdRulePackageTask(ScanTaskTracker tracker, Context context, Map<String, AdRuleScanProto.AdRuleResult> results, Map<String, AdRuleScanProto.ApkParam.Builder> mapBuilders, PackageInfo packageInfo, int index, int totalCount, int requestId, AdRuleScanCallback callback) {
            this.tracker = tracker;
            this.context = context;
            this.results = results;
            this.mapBuilders = mapBuilders;
            this.packageInfo = packageInfo;
            this.index = index;
            this.totalCount = totalCount;
            this.requestId = requestId;
            this.callback = callback;
        }

        @Override
        public final void run() {
            if (CloudScanEngine.this.cancelled) {
                this.tracker.removePending(this.packageInfo.packageName);
                return;
            }
            String certMd5 = null;
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = this.packageInfo.applicationInfo;
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    // System and whitelisted apps get a result with return code 1 and no request
                    // id.
                    this.results.put(applicationInfo.packageName, AdRuleScanProto.AdRuleResult.newBuilder().setReturnCode(1).build());
                    this.tracker.removePending(applicationInfo.packageName);
                    return;
                }
                // The versionCode is both part of the cache key and sent as a decimal string in
                // the request.
                long versionCode = ApkUtils.getVersionCode(this.context, applicationInfo.packageName);
                byte[] signatureBytes = PackageUtils4.getSignatureBytes(this.context, applicationInfo.packageName);
                if (signatureBytes != null) {
                    certMd5 = ListHashUtils.md5Bytes(signatureBytes);
                }
                // In this callback interface, onError receives index, total and package name as
                // per-item progress. Failures go through onProgress with -1.
                this.callback.onError(this.index, this.totalCount, applicationInfo.packageName);
                if (certMd5 != null) {
                    WhitelistSyncManager whitelistSyncManager = WhitelistSyncManager.SingletonHolder.INSTANCE;
                    whitelistSyncManager.context = this.context;
                    if (whitelistSyncManager.isInWhiteList(certMd5)) {
                        CloudScanEngineLog.info("whitelist check:" + applicationInfo.packageName);
                        this.results.put(applicationInfo.packageName, AdRuleScanProto.AdRuleResult.newBuilder().setReturnCode(1).build());
                        this.tracker.removePending(applicationInfo.packageName);
                        return;
                    }
                }
                if (certMd5 != null) {
                    // A cache hit requires the same name, signer MD5 and versionCode, so any app
                    // update misses the cache.
                    AdRuleScanProto.AdRuleResult cachedResult = ScanCacheStore.Holder.INSTANCE.getAdRuleResult(this.context, applicationInfo.packageName, certMd5, versionCode);
                    if (cachedResult != null) {
                        CloudScanEngineLog.info("CachePool check:" + applicationInfo.packageName);
                        this.results.put(applicationInfo.packageName, cachedResult);
                        this.tracker.removePending(applicationInfo.packageName);
                        return;
                    }
                }
                AdRuleScanProto.ApkParam.Builder paramBuilder = AdRuleScanProto.ApkParam.newBuilder();
                paramBuilder.setPackageName(applicationInfo.packageName).setVersionCode(String.valueOf(versionCode)).setRequestId(this.requestId);
                if (certMd5 != null) {
                    paramBuilder.setCertMd5(certMd5);
                }
                this.mapBuilders.put(applicationInfo.packageName, paramBuilder);
                this.tracker.removePending(applicationInfo.packageName);
            } catch (Exception e) {
                e.printStackTrace();
                String packageName;
                if (applicationInfo == null) {
                    packageName = "";
                } else {
                    packageName = applicationInfo.packageName;
                }
                // Ad-rule failures report event 3005. The removal uses "" when applicationInfo was
                // not read.
                BuriedPointReporter.InstanceHolder.INSTANCE.report(BuriedPointFactory.create(3005).setMsg(e.getMessage()).setPackageName(packageName));
                this.callback.onProgress(packageName, -1);
                this.tracker.removePending(packageName);
            }
        }
    }

    /**
     * Forwards action-scan calls and drops onResults, onProgress and onError once cancelled is
     * set. onComplete, which tasks call at start, and onCancel always pass.
     */
    public final class ActionCallbackWrapper implements ActionScanListener {
        public boolean cancelled = false;
        public ActionScanListener delegate;

        public ActionCallbackWrapper(ActionScanListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void onComplete() {
            CloudScanEngineLog.info("onScanStarted");
            this.delegate.onComplete();
        }

        @Override
        public final void onResults(Map<String, List<ActionScanProto.ActionResult>> map) {
            if (!this.cancelled) {
                CloudScanEngineLog.info("onScanFinished");
                this.delegate.onResults(map);
            }
        }

        @Override
        public final void onProgress(int i, int i2, String str) {
            if (!this.cancelled) {
                CloudScanEngineLog.info("onScanProcess:" + str);
                this.delegate.onProgress(i, i2, str);
            }
        }

        @Override
        public final void onError(String str, int i) {
            if (!this.cancelled) {
                CloudScanEngineLog.info("onError:" + str);
                this.delegate.onError(str, i);
            }
        }

        @Override
        public final void onCancel() {
            CloudScanEngineLog.info("onCancel");
            this.delegate.onCancel();
        }
    }

    /**
     * Forwards ad-rule calls and drops onResult, onError and onProgress once cancelled is set.
     * onFinish, called at start, and onCancel always pass.
     */
    public final class AdRuleCallbackWrapper implements AdRuleScanCallback {
        public boolean cancelled = false;
        public AdRuleScanCallback delegate;

        public AdRuleCallbackWrapper(AdRuleScanCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void onFinish() {
            CloudScanEngineLog.info("onScanStarted");
            this.delegate.onFinish();
        }

        @Override
        public final void onResult(Map<String, AdRuleScanProto.AdRuleResult> map) {
            if (!this.cancelled) {
                CloudScanEngineLog.info("onScanFinished");
                this.delegate.onResult(map);
            }
        }

        @Override
        public final void onError(int i, int i2, String str) {
            if (!this.cancelled) {
                CloudScanEngineLog.info("onScanProcess:" + str);
                this.delegate.onError(i, i2, str);
            }
        }

        @Override
        public final void onProgress(String str, int i) {
            if (!this.cancelled) {
                CloudScanEngineLog.info("onError:" + str);
                this.delegate.onProgress(str, i);
            }
        }

        @Override
        public final void onCancel() {
            CloudScanEngineLog.info("onCancel");
            this.delegate.onCancel();
        }
    }

    /**
     * Orchestrates the ad-rule scan. It has no third-party step and its own request and cache
     * format, but the fan-out, host and delivery flow is the same as the cloud package scan.
     */
    public final class AdRuleScanTask implements Runnable {
        public String host;
        public ExecutorService executor = Executors.newFixedThreadPool(4);
        public Context context;
        public Set<String> packageNames;
        public long timeoutMillis;
        public AdRuleScanCallback callback;
        public AdRuleScanProto.ReqParam.RequestType requestType;
        /**
         * Holds the scanId given to scanAdRules. It is sent with the request and reported with the
         * completion event.
         */
        public String requestId;
        public Map<String, String> ext;

        public AdRuleScanTask(Context context, String requestId, AdRuleScanProto.ReqParam.RequestType requestType, Set<String> packageNames, long timeoutMillis, AdRuleScanCallback callback, Map<String, String> ext) {
            this.context = context;
            this.packageNames = packageNames;
            this.timeoutMillis = timeoutMillis;
            this.callback = callback;
            this.requestType = requestType;
            this.requestId = requestId;
            this.ext = ext;
        }

        private Unit onHostResolved(AreaHostEntity areaHostEntity) {
            if (areaHostEntity != null) {
                this.host = areaHostEntity.getHost();
            } else {
                this.host = "error";
            }
            return null;
        }

        private Unit onHostFailed(Throwable th) {
            this.host = "error";
            CloudScanEngineLog.info("get domain OnFailed:" + th.getMessage());
            BuriedPointReporter.InstanceHolder.INSTANCE.report(BuriedPointFactory.create(3003).setMsg(th.getMessage()));
            return null;
        }

        @Override
        public final void run() {
            this.context = this.context.getApplicationContext();
            PackageManager packageManager = this.context.getPackageManager();
            long currentTimeMillis = System.currentTimeMillis();
            long timeout = this.timeoutMillis;
            if (timeout <= 0) {
                timeout = 300000;
            }
            this.timeoutMillis = timeout;
            // onFinish is called first, as the start signal, through the raw callback.
            this.callback.onFinish();
            List<PackageInfo> packages;
            // Empty input means every installed package, system ones included. Those get a
            // return-code-1 result locally.
            if (this.packageNames == null || this.packageNames.isEmpty()) {
                CloudScanEngineLog.info("input packages is null");
                try {
                    packages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
                } catch (Exception e) {
                    e.printStackTrace();
                    packages = null;
                }
                this.packageNames = new HashSet<>();
            } else {
                packages = new ArrayList<>();
                CloudScanEngineLog.info("getAppInfo start");
                for (String name : this.packageNames) {
                    try {
                        packages.add(packageManager.getPackageInfo(name, PackageManager.GET_META_DATA));
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.callback.onProgress(name, -1);
                    }
                }
                CloudScanEngineLog.info("getAppInfo end");
            }
            Hashtable<String, AdRuleScanProto.AdRuleResult> results = new Hashtable<>();
            if (packages == null || packages.isEmpty()) {
                this.callback.onResult(results);
                CloudScanEngineLog.info("installedApplications is empty");
                return;
            }
            CloudScanEngineLog.info("build request start");
            ConcurrentHashMap<String, AdRuleScanProto.ApkParam.Builder> builders = new ConcurrentHashMap<>();
            Iterator<PackageInfo> it = packages.iterator();
            int size = packages.size();
            CloudScanEngineLog.info("app num:" + size);
            ScanTaskTracker scanTaskTracker = new ScanTaskTracker(this.timeoutMillis);
            CloudScanEngine.this.taskRegistry.add(scanTaskTracker);
            AdRuleCallbackWrapper adRuleCallbackWrapper = new AdRuleCallbackWrapper(this.callback);
            // requestCount is unused during fan-out. It is reset and counted later while building
            // the request.
            int requestCount = 0;
            int nextRequestId = 1;
            int taskIndex = 0;
            while (it.hasNext()) {
                if (System.currentTimeMillis() - currentTimeMillis > this.timeoutMillis) {
                    BuriedPointReporter.InstanceHolder.INSTANCE.report(BuriedPointFactory.create(3009).setTimeOut("" + this.timeoutMillis));
                    adRuleCallbackWrapper.cancelled = true;
                    this.executor.shutdownNow();
                    CloudScanEngine.this.notifyAdRuleFinished(this.callback, results);
                    CloudScanEngine.this.taskRegistry.remove(scanTaskTracker);
                    CloudScanEngineLog.info("scan packages timeout");
                    return;
                }
                PackageInfo packageInfo = it.next();
                scanTaskTracker.addPending(packageInfo.packageName);
                this.executor.execute(new AdRulePackageTask(scanTaskTracker, this.context, results, builders, packageInfo, taskIndex, size, nextRequestId, adRuleCallbackWrapper));
                nextRequestId++;
                taskIndex++;
            }
            scanTaskTracker.markFinished();
            scanTaskTracker.awaitCompletion();
            adRuleCallbackWrapper.cancelled = true;
            if (!this.executor.isShutdown()) {
                CloudScanEngineLog.info("shutdown thread pool");
                this.executor.shutdownNow();
            }
            CloudScanEngine.this.taskRegistry.remove(scanTaskTracker);
            CloudScanEngineLog.info("build request end");
            if (CloudScanEngine.this.cancelled) {
                CloudScanEngineLog.info("Scan cancel");
                BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(3001));
                this.callback.onCancel();
                return;
            }
            if (!NetworkUtils.isInternetAvailable(this.context)) {
                BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(3002));
                CloudScanEngine.this.notifyAdRuleFinished(this.callback, results);
                CloudScanEngineLog.info("network not connected");
                return;
            }
            this.host = null;
            CloudScanEngineLog.info("enter domain thread");
            CloudScanEngine.this.waitForCloudConfig(this.context);
            CloudConfigManager.getInstance(this.context).subscribeAreaHost(entity -> onHostResolved(entity), throwable -> onHostFailed(throwable));
            // Here the empty check follows the host subscription, so a scan with nothing to send
            // still waits for the cloud configuration before ending.
            if (builders.isEmpty()) {
                if (size > 1) {
                    BuriedPointReporter reporter = BuriedPointReporter.InstanceHolder.INSTANCE;
                    BuriedPointBean bean = BuriedPointFactory.create(3007);
                    WhitelistSyncManager whitelistSyncManager = WhitelistSyncManager.SingletonHolder.INSTANCE;
                    whitelistSyncManager.context = this.context;
                    reporter.report(bean.setLocalWhiteListMd5(ListHashUtils.md5Strings(whitelistSyncManager.whiteList)));
                }
                CloudScanEngine.this.notifyAdRuleFinished(this.callback, results);
                CloudScanEngineLog.info("scanPackages end");
                return;
            }
            // Wait up to about five seconds for the area host to be resolved
            long waitedMillis = 0;
            while (true) {
                String currentHost = this.host;
                if ((currentHost != null && !currentHost.isEmpty()) || waitedMillis >= 5000) {
                    break;
                }
                try {
                    Thread.sleep(waitedMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                waitedMillis += 500;
            }
            CloudScanEngineLog.info("domain\uff1a" + this.host + " the tiem:" + waitedMillis);
            String resolvedHost = this.host;
            if (resolvedHost == null || resolvedHost.equals("error")) {
                if (this.host == null) {
                    BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(3003).setMsg("timeout"));
                    CloudScanEngineLog.info("get domain timeout");
                }
                CloudScanEngine.this.notifyAdRuleFinished(this.callback, results);
                return;
            }
            WhitelistSyncManager whitelistSyncManager2 = WhitelistSyncManager.SingletonHolder.INSTANCE;
            whitelistSyncManager2.context = this.context;
            whitelistSyncManager2.syncWhiteList(this.host);
            ArrayList<AdRuleScanProto.ApkParam> params = new ArrayList<>();
            try {
                // Stops after 500 keys. Keys whose builder is missing still count toward the cap,
                // and the logged number counts keys, not params.
                Iterator<String> keyIterator = builders.keySet().iterator();
                requestCount = 0;
                while (keyIterator.hasNext()) {
                    String next = keyIterator.next();
                    if (MAX_REQUEST_APP_NUM <= requestCount) {
                        break;
                    }
                    AdRuleScanProto.ApkParam.Builder builder = builders.get(next);
                    if (builder != null) {
                        params.add(builder.build());
                    }
                    requestCount++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            CloudScanEngineLog.info("ad rule scan request app numbers:" + requestCount);
            List<AdRuleScanProto.AdRuleResult> adRuleResults = null;
            try {
                // Network failures are logged and leave the result list null.
                adRuleResults = AdRuleScanHelper.scanAdRules(this.context, this.requestType, params, this.host, this.requestId, this.ext);
            } catch (Exception e) {
                CloudScanEngineLog.error("ad Requests net failed:" + e.getMessage());
            }
            // A null or empty reply sends onProgress(null, 3) and returns. No onResult follows, so
            // results decided on the device are not delivered on this path.
            if (adRuleResults == null || adRuleResults.isEmpty()) {
                this.callback.onProgress(null, 3);
                CloudScanEngineLog.info("result list is empty");
                return;
            }
            CloudScanEngineLog.info("send request end");
            HashMap<String, String> cacheEntries = new HashMap<>();
            for (AdRuleScanProto.AdRuleResult adRuleResult : adRuleResults) {
                for (AdRuleScanProto.ApkParam apkParam : params) {
                    if (apkParam.getRequestId() == adRuleResult.getResponseId()) {
                        results.put(apkParam.getPackageName(), adRuleResult);
                        // The key is the MD5 of name, signer MD5 and versionCode concatenated as
                        // one string and encoded with the platform default charset. For example,
                        // "app.x" with MD5 "ab" and code "42" hashes "app.xab42".
                        String key = ListHashUtils.md5Bytes((apkParam.getPackageName() + apkParam.getCertMd5() + String.valueOf(apkParam.getVersionCode())).getBytes());
                        try {
                            cacheEntries.put(key, System.currentTimeMillis() + JsonFormat.printer().print(adRuleResult));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            ScanCacheStore scanCacheStore = ScanCacheStore.Holder.INSTANCE;
            Context appContext = this.context;
            // The in-memory ad-rule cache is updated and the whole map is persisted under the
            // cache store's lock, so concurrent writers cannot interleave. Failures are printed
            // and do not stop delivery.
            synchronized (scanCacheStore.lock) {
                try {
                    scanCacheStore.adRuleCache.putAll(cacheEntries);
                    CloudConfigStore.init(appContext);
                    CloudConfigStore.Holder.INSTANCE.saveAdRuleCache(scanCacheStore.adRuleCache);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reports this scan's requestId, the caller's id, rather than one from the request.
            BuriedPointReporter.InstanceHolder.INSTANCE.report(BuriedPointFactory.create(3006).setSpentTime("" + (System.currentTimeMillis() - currentTimeMillis)).setAppNum("" + size).setRequestId(this.requestId));
            CloudScanEngine.this.notifyAdRuleFinished(this.callback, results);
            CloudScanEngineLog.info("ad rule scanPackages end");
        }
    }

    /**
     * Decides one installed application for the action scan. It stores a result list, or leaves a
     * builder when the cloud must be asked.
     */
    public final class ActionPackageTask implements Runnable {
        public ScanTaskTracker tracker;
        public Context context;
        public Map<String, List<ActionScanProto.ActionResult>> results;
        public Map<String, ActionScanProto.ApkParam.Builder> mapBuilders;
        public ApplicationInfo applicationInfo;
        public int index;
        public int totalCount;
        public int requestId;
        public ActionScanListener callback;

        public ActionPackageTask(ScanTaskTracker tracker, Context context, Map<String, List<ActionScanProto.ActionResult>> results, Map<String, ActionScanProto.ApkParam.Builder> mapBuilders, ApplicationInfo applicationInfo, int index, int totalCount, int requestId, ActionScanListener callback) {
            this.tracker = tracker;
            this.context = context;
            this.results = results;
            this.mapBuilders = mapBuilders;
            this.applicationInfo = applicationInfo;
            this.index = index;
            this.totalCount = totalCount;
            this.requestId = requestId;
            this.callback = callback;
        }

        @Override
        public final void run() {
            ApplicationInfo applicationInfo2 = this.applicationInfo;
            String packageName = applicationInfo2.packageName;
            if (CloudScanEngine.this.cancelled) {
                this.tracker.removePending(packageName);
                return;
            }
            try {
                if ((applicationInfo2.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    this.results.put(packageName, CloudScanEngine.this.buildDefaultActionResults());
                    this.tracker.removePending(packageName);
                    return;
                }
                PackageManager packageManager = this.context.getPackageManager();
                byte[] signatureBytes = PackageUtils4.getSignatureBytes(this.context, this.applicationInfo.packageName);
                String certMd5;
                if (signatureBytes != null) {
                    certMd5 = ListHashUtils.md5Bytes(signatureBytes);
                } else {
                    certMd5 = null;
                }
                File file = new File(this.applicationInfo.sourceDir);
                long length = file.length();
                String label = this.applicationInfo.loadLabel(packageManager).toString();
                // In this interface onProgress carries index, total and name as per-item progress.
                // Failures go to onError with -1.
                this.callback.onProgress(this.index, this.totalCount, this.applicationInfo.packageName);
                if (certMd5 != null) {
                    WhitelistSyncManager whitelistSyncManager = WhitelistSyncManager.SingletonHolder.INSTANCE;
                    whitelistSyncManager.context = this.context;
                    List<String> actionWhiteList = whitelistSyncManager.actionWhiteList;
                    // Only the action whitelist applies here, matched on the lowercased MD5. The
                    // general whitelist is not consulted.
                    if (actionWhiteList != null && !actionWhiteList.isEmpty() && whitelistSyncManager.actionWhiteList.contains(certMd5.toLowerCase())) {
                        CloudScanEngineLog.info("whitelist check:" + this.applicationInfo.packageName);
                        this.results.put(this.applicationInfo.packageName, CloudScanEngine.this.buildDefaultActionResults());
                        this.tracker.removePending(packageName);
                        return;
                    }
                }
                if (certMd5 != null) {
                    List<ActionScanProto.ActionResult> cachedResults = ScanCacheStore.Holder.INSTANCE.getActionResults(this.context, this.applicationInfo.packageName, certMd5, length);
                    // An empty cached list counts as a miss, so the app is queried again.
                    if (cachedResults != null && !cachedResults.isEmpty()) {
                        CloudScanEngineLog.info("CachePool check:" + this.applicationInfo.packageName);
                        this.results.put(this.applicationInfo.packageName, cachedResults);
                        this.tracker.removePending(packageName);
                        return;
                    }
                }
                String manifestMd5 = ApkUtils.getManifestMd5(file);
                String sha256File = ListHashUtils.sha256File(file, length);
                String md5File = ListHashUtils.md5File(file, length);
                CloudScanEngineLog.info(this.applicationInfo.packageName + " manifestMD5 : " + manifestMd5 + ", signerMD5 : " + certMd5 + ", baseApk.sha256 : " + sha256File);
                ActionScanProto.ApkParam.Builder newBuilder = ActionScanProto.ApkParam.newBuilder();
                if (certMd5 != null) {
                    newBuilder.setCertMd5(certMd5);
                }
                // Re-reads the package only to get versionName, because ApplicationInfo does not
                // carry it.
                PackageInfo packageInfo = packageManager.getPackageInfo(this.applicationInfo.packageName, PackageManager.GET_META_DATA);
                ActionScanProto.ApkParam.Builder newBuilder2 = newBuilder.setAppName(label).setPackageName(this.applicationInfo.packageName);
                String versionName = packageInfo.versionName;
                newBuilder2.setVersion(versionName == null ? "" : versionName).setSize(length).setManifestMd5(manifestMd5).setSha256(sha256File).setIsDebug((this.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0).setIsBuildIn((this.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0).setRequestId(this.requestId).setMd5(md5File);
                this.mapBuilders.put(this.applicationInfo.packageName, newBuilder);
                this.tracker.removePending(packageName);
            } catch (Exception e) {
                e.printStackTrace();
                // Failures report event 2007 and code -1.
                BuriedPointReporter.InstanceHolder.INSTANCE.report(BuriedPointFactory.create(2007).setMsg(e.getMessage()).setPackageName(packageName));
                this.callback.onError(this.applicationInfo.packageName, -1);
                this.tracker.removePending(packageName);
            }
        }
    }

    /**
     * Orchestrates the action scan. It works on ApplicationInfo, has no third-party step, and a
     * package may get several results.
     */
    public final class ActionScanTask implements Runnable {
        public String host;
        public ExecutorService executor = Executors.newFixedThreadPool(4);
        public Context context;
        public Set<String> packageNames;
        public long timeoutMillis;
        public ActionScanListener callback;
        /**
         * Holds the scanId given to scanActions and is sent with the request.
         */
        public String requestId;
        public Map<String, String> ext;

        public ActionScanTask(Context context, String requestId, Set<String> packageNames, long timeoutMillis, ActionScanListener callback, Map<String, String> ext) {
            this.context = context;
            this.packageNames = packageNames;
            this.timeoutMillis = timeoutMillis;
            this.callback = callback;
            this.requestId = requestId;
            this.ext = ext;
        }

        private Unit onHostResolved(AreaHostEntity areaHostEntity) {
            if (areaHostEntity != null) {
                this.host = areaHostEntity.getHost();
            } else {
                this.host = "error";
            }
            return null;
        }

        private Unit onHostFailed(Throwable th) {
            this.host = "error";
            CloudScanEngineLog.info("get domain OnFailed:" + th.getMessage());
            BuriedPointReporter.InstanceHolder.INSTANCE.report(BuriedPointFactory.create(2005).setMsg(th.getMessage()));
            return null;
        }

        @Override
        public final void run() {
            this.context = this.context.getApplicationContext();
            PackageManager packageManager = this.context.getPackageManager();
            long currentTimeMillis = System.currentTimeMillis();
            long timeout = this.timeoutMillis;
            if (timeout <= 0) {
                timeout = 300000;
            }
            this.timeoutMillis = timeout;
            // onComplete is called first, as the start signal.
            this.callback.onComplete();
            List<ApplicationInfo> applications;
            if (this.packageNames == null || this.packageNames.isEmpty()) {
                CloudScanEngineLog.info("input packages is null");
                try {
                    // Lists applications rather than packages, system ones included; those get the
                    // default result locally.
                    applications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                } catch (Exception e) {
                    e.printStackTrace();
                    applications = null;
                }
                this.packageNames = new HashSet<>();
            } else {
                applications = new ArrayList<>();
                CloudScanEngineLog.info("getAppInfo start");
                for (String name : this.packageNames) {
                    try {
                        applications.add(packageManager.getApplicationInfo(name, PackageManager.GET_META_DATA));
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.callback.onError(name, -1);
                    }
                }
                CloudScanEngineLog.info("getAppInfo end");
            }
            Hashtable<String, List<ActionScanProto.ActionResult>> results = new Hashtable<>();
            if (applications == null || applications.isEmpty()) {
                this.callback.onResults(results);
                CloudScanEngineLog.info("installedApplications is empty");
                return;
            }
            CloudScanEngineLog.info("build request start");
            ConcurrentHashMap<String, ActionScanProto.ApkParam.Builder> builders = new ConcurrentHashMap<>();
            Iterator<ApplicationInfo> it = applications.iterator();
            int size = applications.size();
            CloudScanEngineLog.info("app num:" + size);
            ScanTaskTracker scanTaskTracker = new ScanTaskTracker(this.timeoutMillis);
            CloudScanEngine.this.taskRegistry.add(scanTaskTracker);
            ActionCallbackWrapper actionCallbackWrapper = new ActionCallbackWrapper(this.callback);
            int requestCount = 0;
            int nextRequestId = 1;
            int taskIndex = 0;
            while (it.hasNext()) {
                if (System.currentTimeMillis() - currentTimeMillis > this.timeoutMillis) {
                    BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(2001));
                    actionCallbackWrapper.cancelled = true;
                    this.executor.shutdownNow();
                    CloudScanEngine.this.notifyActionFinished(this.callback, results);
                    CloudScanEngine.this.taskRegistry.remove(scanTaskTracker);
                    CloudScanEngineLog.info("action scan timeout");
                    return;
                }
                ApplicationInfo applicationInfo = it.next();
                scanTaskTracker.addPending(applicationInfo.packageName);
                this.executor.execute(new ActionPackageTask(scanTaskTracker, this.context, results, builders, applicationInfo, taskIndex, size, nextRequestId, actionCallbackWrapper));
                nextRequestId++;
                taskIndex++;
            }
            scanTaskTracker.markFinished();
            scanTaskTracker.awaitCompletion();
            actionCallbackWrapper.cancelled = true;
            if (!this.executor.isShutdown()) {
                CloudScanEngineLog.info("shutdown thread pool");
                this.executor.shutdownNow();
            }
            CloudScanEngine.this.taskRegistry.remove(scanTaskTracker);
            CloudScanEngineLog.info("build request end");
            if (CloudScanEngine.this.cancelled) {
                BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(2003));
                CloudScanEngineLog.info("Scan cancel");
                this.callback.onCancel();
                return;
            }
            CloudScanEngineLog.info("check whiltelist and cache");
            // Unlike the other cloud scans, no host subscription happens before this check. A scan
            // with nothing to send ends without touching the cloud configuration.
            if (builders.isEmpty()) {
                if (size > 1) {
                    BuriedPointReporter reporter = BuriedPointReporter.InstanceHolder.INSTANCE;
                    BuriedPointBean bean = BuriedPointFactory.create(2002);
                    WhitelistSyncManager whitelistSyncManager = WhitelistSyncManager.SingletonHolder.INSTANCE;
                    whitelistSyncManager.context = this.context;
                    reporter.report(bean.setLocalWhiteListMd5(ListHashUtils.md5Strings(whitelistSyncManager.actionWhiteList)));
                }
                CloudScanEngine.this.notifyActionFinished(this.callback, results);
                CloudScanEngineLog.info("Action scan end");
                return;
            }
            // Unlike the other scans, the network check comes after the empty check, so an action
            // scan decided entirely on the device completes even without a network with internet.
            if (!NetworkUtils.isInternetAvailable(this.context)) {
                BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(2004));
                CloudScanEngineLog.info("network is not connected");
                CloudScanEngine.this.notifyActionFinished(this.callback, results);
                return;
            }
            ActionScanProto.ActionRequest actionRequest = null;
            this.host = null;
            CloudScanEngineLog.info("enter domain thread");
            CloudScanEngine.this.waitForCloudConfig(this.context);
            CloudConfigManager.getInstance(this.context).subscribeAreaHost(entity -> onHostResolved(entity), throwable -> onHostFailed(throwable));
            // Wait up to about five seconds for the area host to be resolved
            long waitedMillis = 0;
            // The same host polling as the other cloud scans: sleeps of 0, 500 … 4500 ms.
            while (true) {
                String currentHost = this.host;
                if ((currentHost != null && !currentHost.isEmpty()) || waitedMillis >= 5000) {
                    break;
                }
                try {
                    Thread.sleep(waitedMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                waitedMillis += 500;
            }
            CloudScanEngineLog.info("domain\uff1a" + this.host + " the tiem:" + waitedMillis);
            String resolvedHost = this.host;
            if (resolvedHost == null || resolvedHost.equals("error")) {
                if (this.host == null) {
                    BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(2005).setMsg("timeout"));
                    CloudScanEngineLog.info("get domain timeout");
                }
                CloudScanEngine.this.notifyActionFinished(this.callback, results);
                return;
            }
            WhitelistSyncManager whitelistSyncManager2 = WhitelistSyncManager.SingletonHolder.INSTANCE;
            whitelistSyncManager2.context = this.context;
            whitelistSyncManager2.syncWhiteList(this.host);
            CloudScanEngineLog.info("send request start");
            ArrayList<ActionScanProto.ApkParam> params = new ArrayList<>();
            try {
                // Stops after 500 keys, counting keys whose builder is missing, as in the ad-rule
                // scan.
                Iterator<String> keyIterator = builders.keySet().iterator();
                requestCount = 0;
                while (keyIterator.hasNext()) {
                    String next = keyIterator.next();
                    if (MAX_REQUEST_APP_NUM <= requestCount) {
                        break;
                    }
                    ActionScanProto.ApkParam.Builder builder = builders.get(next);
                    if (builder != null) {
                        params.add(builder.build());
                    }
                    requestCount++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            CloudScanEngineLog.info(" action scan request app numbers:" + requestCount);
            try {
                actionRequest = ScanClient.buildActionRequest(this.context, params, this.host, this.requestId, this.ext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The replies are a flat list across all packages. They are grouped by request id
            // below.
            List<ActionScanProto.ActionResult> actionResults = ScanClient.fetchActionResults(this.context, actionRequest);
            if (actionResults.isEmpty()) {
                CloudScanEngine.this.notifyActionFinished(this.callback, results);
                CloudScanEngineLog.info("result list is empty");
                return;
            }
            CloudScanEngineLog.info("send request end");
            // Merges the grouped replies over any results decided on the device. A package with no
            // reply keeps none.
            Map<String, List<ActionScanProto.ActionResult>> resultsByPackage = CloudScanEngine.this.groupActionResults(actionResults, params);
            results.putAll(resultsByPackage);
            Context appContext = this.context;
            // Each cache value is a list whose first element is the current millisecond count and
            // whose remaining elements are the replies as JSON. A reply that fails to print is
            // left out. The key uses name, signer MD5 and size, the same fields that
            // ActionPackageTask looks up.
            HashMap<String, List<String>> cacheEntries = new HashMap<>();
            for (ActionScanProto.ApkParam apkParam : params) {
                String packageName = apkParam.getPackageName();
                List<ActionScanProto.ActionResult> packageResults = resultsByPackage.get(packageName);
                if (packageResults != null) {
                    String key = ScanCacheStore.Holder.INSTANCE.buildKey(apkParam.getPackageName(), apkParam.getCertMd5(), apkParam.getSize());
                    ArrayList<String> cacheValues = new ArrayList<>();
                    cacheValues.add("" + System.currentTimeMillis());
                    for (ActionScanProto.ActionResult actionResult : packageResults) {
                        try {
                            cacheValues.add(JsonFormat.printer().print(actionResult));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cacheEntries.put(key, cacheValues);
                }
            }
            ScanCacheStore scanCacheStore = ScanCacheStore.Holder.INSTANCE;
            // The action cache is updated and persisted under the cache store's lock, as in the
            // ad-rule scan.
            synchronized (scanCacheStore.lock) {
                try {
                    scanCacheStore.actionCache.putAll(cacheEntries);
                    CloudConfigStore.init(appContext);
                    CloudConfigStore.Holder.INSTANCE.saveActionCache(scanCacheStore.actionCache);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            BuriedPointReporter.InstanceHolder.INSTANCE.report(BuriedPointFactory.create(2008).setSpentTime("" + (System.currentTimeMillis() - currentTimeMillis)).setAppNum("" + size).setRequestId(actionRequest.getReq().getScanRequestId()));
            CloudScanEngine.this.notifyActionFinished(this.callback, results);
            CloudScanEngineLog.info("Action scan end");
        }
    }

    /**
     * Acts only when the product version code is still 0 and the internet is available. It starts
     * checkUpdate, then polls at most 8 times with 500 ms sleeps, about 4 seconds in all. It
     * returns early once the code turns non-zero, and returns at once when the code is already
     * set.
     */
    public final void waitForCloudConfig(Context context) {
        if (CloudConfigManager.getInstance(context).getProductVersionCode() == 0 && NetworkUtils.isInternetAvailable(context)) {
            CloudConfigManager.getInstance(context);
            CloudConfigManager.cloudConfigCtrl.checkUpdate();
            long attempts = 0;
            while (CloudConfigManager.getInstance(context).getProductVersionCode() == 0 && attempts < 8) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                attempts++;
            }
        }
    }

    /**
     * Collects replies per package by pairing each param's requestId with the replies' responseId,
     * keeping reply order within a package. For example, params id 1 (a) and id 2 (b) with replies
     * 1, 1, 2 give a → [r1, r2] and b → [r3]. Packages without a reply get no key.
     */
    public final Map<String, List<ActionScanProto.ActionResult>> groupActionResults(List<ActionScanProto.ActionResult> results, List<ActionScanProto.ApkParam> params) {
        HashMap<String, List<ActionScanProto.ActionResult>> resultsByPackage = new HashMap<>();
        for (ActionScanProto.ApkParam apkParam : params) {
            for (ActionScanProto.ActionResult actionResult : results) {
                if (apkParam.getRequestId() == actionResult.getResponseId()) {
                    if (resultsByPackage.get(apkParam.getPackageName()) == null) {
                        resultsByPackage.put(apkParam.getPackageName(), Stream.of(actionResult).collect(Collectors.toList()));
                        continue;
                    }
                    List<ActionScanProto.ActionResult> packageResults = resultsByPackage.get(apkParam.getPackageName());
                    if (packageResults != null) {
                        packageResults.add(actionResult);
                    }
                }
            }
        }
        return resultsByPackage;
    }

    /**
     * Builds at most 500 params from builders, in map iteration order, which for a
     * ConcurrentHashMap is unspecified; which entries are left out beyond the cap is therefore not
     * fixed. When a third-party map is non-empty, a verdict under the same key replaces the
     * builder's own, with the builder's risks appended. A failure reports event 1023 and returns
     * the params built so far.
     */
    public final List<ApiProto.ApkParam> buildApkParams(Map<String, ApiProto.ApkParam.Builder> builders, Map<String, ApiProto.ApkResult> thirdPartyResults) {
        ArrayList<ApiProto.ApkParam> params = new ArrayList<>();
        try {
            int count = 0;
            for (String key : builders.keySet()) {
                if (MAX_REQUEST_APP_NUM <= count) {
                    break;
                }
                ApiProto.ApkParam.Builder builder = builders.get(key);
                // A null or empty third-party map skips merging for every key without logging.
                // Only a non-empty map with the key missing logs.
                if (thirdPartyResults != null && !thirdPartyResults.isEmpty()) {
                    if (thirdPartyResults.get(key) != null) {
                        ApiProto.ApkResult apkResult = thirdPartyResults.get(key);
                        if (apkResult != null && builder != null) {
                            ApiProto.ApkResult.Builder mergedResult = apkResult.toBuilder();
                            // The holder's risks come first and the item's own risks follow. For
                            // example, holder risks [A] and builder risks [B, C] give [A, B, C].
                            mergedResult.addAllRisks(builder.getThirdPartyScanResults().getRisksList());
                            builder.setThirdPartyScanResults(mergedResult);
                        }
                    } else {
                        CloudScanEngineLog.error("no scan result:" + key);
                    }
                }
                // The builder is mutated in place before build, so the merged third-party verdict
                // also stays in the shared builders map.
                if (builder != null) {
                    params.add(builder.build());
                }
                count++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            BuriedPointReporter.InstanceHolder.INSTANCE.report(BuriedPointFactory.create(1023).setMsg(e.getMessage()));
        }
        return params;
    }

    /**
     * Fills the installer section with the installer's package name, base APK size, label and
     * signer MD5 when a signature is readable. An installer that is not installed makes
     * getPackageInfo throw. That is reported as event 1015, and the builder is left unchanged.
     */
    public final void attachInstallerInfo(Context context, PackageManager packageManager, String installerPackageName, ApiProto.ApkParam.Builder builder) {
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(installerPackageName, PackageManager.GET_META_DATA);
            ApiProto.AppInstallerParams.Builder installerParams = ApiProto.AppInstallerParams.newBuilder().setPackageName(installerPackageName).setSize(new File(packageInfo.applicationInfo.sourceDir).length()).setAppName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
            byte[] signatureBytes = PackageUtils4.getSignatureBytes(context, installerPackageName);
            if (signatureBytes != null) {
                installerParams.setCertMd5(ListHashUtils.md5Bytes(signatureBytes));
            }
            builder.setAppInstaller(installerParams);
        } catch (Exception e) {
            e.printStackTrace();
            BuriedPointReporter.InstanceHolder.INSTANCE.report(new BuriedPointBean().setId(1015).setPackageName(installerPackageName).setMsg(e.getMessage()));
        }
    }
}
