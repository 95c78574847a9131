/*
 * Runs on-demand virus scans for a bound client over a Messenger and replies with the findings in
 * a Bundle. A what=3 request carries either a package name, which a FileScanThread scans with
 * scanPackage, or an APK path plus install source, which an InstallSrcScanThread scans with
 * scanApk. A ScanResultListener turns the engine's entity list into one of three Bundle formats
 * and posts it as what=100 to the service's own handler. The handler forwards it to the stored
 * reply Messenger as what=5. The reply Messenger is a single shared field, so each new request
 * redirects later replies, and the engine must be fetched in onCreate before any scan thread runs.
 */
package com.oplus.phonemanager.virusdetect.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.avast.android.sdk.antivirus.partner.obfuscated.VirusEngine;
import com.avast.android.sdk.antivirus.partner.obfuscated.CloudScanManagerUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskAppReporting;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.AppSettings;
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusHandleStatistics;
import com.google.gson.Gson;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.virusdetect.R;
import com.oplus.phonemanager.virusdetect.model.OplusScanResult;
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity;
import com.oplus.phonemanager.virusdetect.model.OplusScanResultPro;
import com.oplus.phonemanager.virusdetect.model.OplusScanResultRisk;
import com.oplus.phonemanager.virusdetect.presenter.TimeStatisticsListener;
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils;
import com.oplus.phonemanager.virusdetect.util.VirusScanStatistics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Bound-only service: clients reach it solely through the Messenger returned by onBind, and scans
 * run on their own threads.
 */
public class AutoTestScanApksService extends Service {

    @SuppressLint({"HandlerLeak"})
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // replyTo is stored before any check so that both the early refusal and the
                    // later scan result reach this request's sender. A later request overwrites
                    // it, so the result of an earlier scan that finishes afterwards goes to the
                    // newer client.
                    replyMessenger = msg.replyTo;
                    // When this CTA check fails, the caller gets an immediate what=5 reply with an
                    // empty bundle and no scan is started.
                    if (FeatureOption.INSTANCE.getOppoCtaSupport() && !AppSettings.isStatementAgreedLegacy(AutoTestScanApksService.this)) {
                        Message message = Message.obtain((Handler) null, 5);
                        message.setData(new Bundle());
                        // A request sent without replyTo leaves replyMessenger null, and the reply
                        // is then dropped without logging.
                        if (replyMessenger == null) {
                            return;
                        }
                        try {
                            replyMessenger.send(message);
                        } catch (RemoteException e) {
                            PhoneManagerLog.warn("AutoTestScanApksService", "MSG_SCAN_END RemoteException: " + e);
                        }
                        return;
                    }
                    // The package-name key takes precedence: when it is non-empty, path and
                    // install source are never read. For example, a bundle with both a package
                    // name and a path scans only the package.
                    String pkg = parsePackageName(msg);
                    if (!TextUtils.isEmpty(pkg)) {
                        startFileScanThread(pkg);
                        return;
                    }
                    // parsePath yields null for a missing, empty, nonexistent or non-file path.
                    // The thread started below then answers with an empty bundle, so the client
                    // still gets a what=5 reply.
                    String path = parsePath(msg);
                    String installSrc = parseInstallSource(msg);
                    startPackageScanThread(path, installSrc);
                    return;
                case 100:
                    // what=100 is posted only from inside this service. Its bundle passes through
                    // unchanged and only the what becomes 5, the same code used for the refusal
                    // reply above.
                    Message m = Message.obtain((Handler) null, 5);
                    m.setData(msg.getData());
                    if (replyMessenger == null) {
                        return;
                    }
                    try {
                        replyMessenger.send(m);
                        return;
                    } catch (RemoteException e) {
                        PhoneManagerLog.warn("AutoTestScanApksService", "MSG_SCAN_END RemoteException: " + e);
                        return;
                    }
                default:
                    super.handleMessage(msg);
                    return;
            }
        }
    };
    /**
     * Field initializers run in declaration order, so handler is already set when this Messenger
     * wraps it.
     */
    private Messenger messenger = new Messenger(this.handler);
    private Messenger replyMessenger = null;
    /**
     * Stays null until onCreate. The scan threads call it without a null check, while the listener
     * checks before freeScan.
     */
    private VirusEngine scanner = null;

    /**
     * Scans an installed package by name off the main thread and hands the outcome to a new
     * ScanResultListener.
     */
    private class FileScanThread extends Thread {

        String packageName;

        public FileScanThread(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(this.packageName)) {
                // A fresh scan id per request goes both to the statistics record and to the
                // listener, so timing and results are attributed to the same scan. This thread
                // passes 5 as the last startRecord argument, and the path thread passes 6.
                int scanId = VirusScanStatistics.getOrCreateInstance().allocateScanId();
                VirusScanStatistics.getOrCreateInstance().startRecord(scanId, 1, 5);
                AutoTestScanApksService.this.scanner.scanPackage(new ScanResultListener(this.packageName, scanId), this.packageName, scanId);
                return;
            }
            // With no name, it still answers through the handler with an empty bundle, so the
            // client receives a what=5 with no keys.
            Message message = AutoTestScanApksService.this.handler.obtainMessage(100);
            Bundle data = new Bundle();
            message.setData(data);
            message.sendToTarget();
        }
    }

    /**
     * One instance serves exactly one scan. path holds either the package name or the APK path,
     * depending on which thread created it, and only the plain format echoes it back under "path".
     */
    private class ScanResultListener extends TimeStatisticsListener {

        /**
         * These five fields are used only by sendToKeKeAppDetail, which resets them at the start
         * of each call before filling them.
         */
        boolean hasVirus = false;

        boolean hasAd = false;

        ArrayList<String> virusDescribes = null;

        ArrayList<String> virusNames = null;

        ArrayList<Integer> virusLevels = null;

        String path;

        int scanId;

        public ScanResultListener(String path, int scanId) {
            this.path = path;
            this.scanId = scanId;
        }

        @Override
        public void onPackageScanFinished(ArrayList<OplusScanResultEntity> results) {
            super.onPackageScanFinished(results);
            VirusScanStatistics.getOrCreateInstance().reportScanEntities(results);
            VirusScanStatistics.getOrCreateInstance().markFirstStage();
            // Only the finished callback also passes results to VirusHandleStatistics. Both callbacks call
            // scanner.freeScan() after replying.
            VirusHandleStatistics.getInstance(AutoTestScanApksService.this.getApplicationContext()).recordScanFinish(results);
            sendToHandler(results);
            if (AutoTestScanApksService.this.scanner != null) {
                AutoTestScanApksService.this.scanner.freeScan();
            }
        }

        @Override
        public void onSdcardScanFinished(ArrayList<OplusScanResultEntity> results) {
            super.onSdcardScanFinished(results);
            VirusScanStatistics.getOrCreateInstance().reportScanEntities(results);
            VirusScanStatistics.getOrCreateInstance().markFirstStage();
            sendToHandler(results);
            if (AutoTestScanApksService.this.scanner != null) {
                AutoTestScanApksService.this.scanner.freeScan();
            }
        }

        // Picks the result format expected by the caller.
        private void sendToHandler(List<OplusScanResultEntity> results) {
            // RiskAppReporting.reportsRiskOrigin() is checked before RiskAppReporting.reportsRisks(), so when both hold, the Pro format under
            // "cloudScanRiskAPP" wins.
            if (RiskAppReporting.reportsRiskOrigin()) {
                sendToWithRisk(results);
            } else if (RiskAppReporting.reportsRisks()) {
                sendToKeKeAppDetailWithRisk(results);
            } else {
                sendToKeKeAppDetail(results);
            }
        }

        /**
         * Builds the Pro format. An ad flag adds a bare type-1 item. An entity with no risk list
         * entries adds one type-0, origin-1 item whose level comes from convertSafeLevel.
         * Otherwise each risk adds an item typed 0 when its origin type is 1 and 2 when it is not.
         */
        private void sendToWithRisk(List<OplusScanResultEntity> results) {
            PhoneManagerLog.debug("AutoTestScanApksService", "sendToHandler() sendToWithRisk results.size() = " + (results != null ? results.size() : 0));
            OplusScanResultPro myScanResult = new OplusScanResultPro();
            if (results != null && !results.isEmpty()) {
                for (OplusScanResultEntity entity : results) {
                    if (entity == null) {
                        PhoneManagerLog.warn("AutoTestScanApksService", "sendToHandler() entity == null");
                        continue;
                    }
                    PhoneManagerLog.debug("AutoTestScanApksService", "sendToHandler() entity.hasAd=" + entity.hasAd + ", entity.type=" + entity.type + ", entity.name=" + StringUtils.mask(entity.pkgName));
                    // The hash is computed before the filter below and set on the shared result
                    // for every non-null entity. With several entities, the hash of the last one
                    // remains.
                    myScanResult.setShar256(CloudScanManagerUtil.INSTANCE.computeApkSha256(new File(entity.path)));
                    if (entity.hasAd == 1) {
                        OplusScanResultPro.RiskItem riskItem = new OplusScanResultPro.RiskItem();
                        riskItem.setType(1);
                        myScanResult.getRiskInfoList().add(riskItem);
                    }
                    List<OplusScanResultRisk> risks = entity.riskInfoList;
                    // When a filtered entity hits this continue, the report call below is skipped,
                    // but any ad item already added for it stays in the list.
                    if (risks.isEmpty()) {
                        if (entity.type == 2007 || VirusCommonUtils.isAdWareName(entity.name)) {
                            PhoneManagerLog.warn("AutoTestScanApksService", "sendToHandler() skip filtered.");
                            continue;
                        }
                        OplusScanResultPro.RiskItem riskItem2 = new OplusScanResultPro.RiskItem();
                        riskItem2.setType(0);
                        riskItem2.setOriginType(1);
                        riskItem2.setRiskLevel(convertSafeLevel(entity.safeLevel));
                        riskItem2.setRiskName(entity.name);
                        riskItem2.setRiskLabel(entity.riskLabel);
                        riskItem2.setRiskDescribe(entity.description);
                        myScanResult.getRiskInfoList().add(riskItem2);
                    } else {
                        // Unlike the other two formats, this branch neither filters level 10 nor
                        // adware names, and it copies the risk level unconverted.
                        for (OplusScanResultRisk risk : risks) {
                            if (risk != null) {
                                OplusScanResultPro.RiskItem item = new OplusScanResultPro.RiskItem();
                                int riskItemType = risk.getOriginType() == 1 ? 0 : 2;
                                item.setType(riskItemType);
                                item.setOriginType(risk.getOriginType());
                                item.setRiskLevel(risk.getRiskLevel());
                                item.setRiskName(risk.getRiskName());
                                item.setRiskLabel(risk.getRiskLabel());
                                item.setRiskDescribe(risk.getRiskDescription());
                                myScanResult.getRiskInfoList().add(item);
                                PhoneManagerLog.debug("AutoTestScanApksService", "sendToHandler add risk and scanResult = " + myScanResult.getRiskInfoList().size());
                            }
                        }
                    }
                    PhoneManagerLog.debug("AutoTestScanApksService", "found virus " + results);
                    // Runs once per entity that reaches this point and passes the whole results
                    // list each time. For example, two unfiltered entities produce two reports of
                    // the same list.
                    VirusCommonUtils.reportScanResult(AutoTestScanApksService.this, 3, results);
                }
            }
            // A null or empty result list still produces a reply: an empty Pro object serialized
            // by Gson.
            Bundle data = new Bundle();
            data.putString("cloudScanRiskAPP", new Gson().toJson(myScanResult));
            Message message = AutoTestScanApksService.this.handler.obtainMessage(100);
            message.setData(data);
            message.sendToTarget();
            PhoneManagerLog.debug("AutoTestScanApksService", "sendToHandler(): scanResult = " + myScanResult);
        }

        /**
         * Builds the flat format with parallel lists. It counts only findings that survive the
         * filters, and hasVirus turns true on the first counted one.
         */
        private void sendToKeKeAppDetail(List<OplusScanResultEntity> results) {
            PhoneManagerLog.debug("AutoTestScanApksService", "sendToHandler() sendToKeKeAppDetail results.size() = " + (results != null ? results.size() : 0));
            this.virusDescribes = new ArrayList<>();
            this.virusNames = new ArrayList<>();
            this.virusLevels = new ArrayList<>();
            this.hasVirus = false;
            this.hasAd = false;
            if (results != null && results.size() > 0) {
                for (OplusScanResultEntity entity : results) {
                    if (entity == null) {
                        PhoneManagerLog.warn("AutoTestScanApksService", "sendToHandler() entity == null");
                    } else {
                        PhoneManagerLog.debug("AutoTestScanApksService", "sendToHandler() entity.hasAd=" + entity.hasAd + ", entity.type=" + entity.type + ", entity.name=" + StringUtils.mask(entity.pkgName));
                        if (entity.hasAd == 1) {
                            this.hasAd = true;
                        }
                        List<OplusScanResultRisk> risks = entity.riskInfoList;
                        if (!risks.isEmpty()) {
                            for (OplusScanResultRisk risk : risks) {
                                if (risk != null) {
                                    // A risk at level 10 or with an adware name is dropped. A
                                    // remaining risk whose origin type is not 1 is ignored as
                                    // well, being neither counted nor listed.
                                    if (risk.getRiskLevel() == 10 || VirusCommonUtils.isAdWareName(risk.getRiskName())) {
                                        PhoneManagerLog.warn("AutoTestScanApksService", "sendToHandler() skip filtered.");
                                    } else if (risk.getOriginType() == 1) {
                                        this.hasVirus = true;
                                        // The three lists are filled together, so index i in
                                        // names, descriptions and levels always describes the same
                                        // finding.
                                        this.virusDescribes.add(risk.getRiskDescription());
                                        this.virusNames.add(risk.getRiskName());
                                        this.virusLevels.add(Integer.valueOf(convertRiskLevel(risk.getRiskLevel())));
                                    }
                                }
                            }
                        } else if (entity.type == 2007 || VirusCommonUtils.isAdWareName(entity.name)) {
                            PhoneManagerLog.warn("AutoTestScanApksService", "sendToHandler() skip filtered.");
                        } else {
                            this.hasVirus = true;
                            this.virusDescribes.add(entity.description);
                            this.virusNames.add(entity.name);
                            this.virusLevels.add(Integer.valueOf(convertSafeLevel(entity.safeLevel)));
                        }
                    }
                }
                // Unlike the other formats, this one reports once per scan, and only when at least
                // one finding was counted.
                if (this.hasVirus) {
                    PhoneManagerLog.debug("AutoTestScanApksService", "found virus " + results);
                    VirusCommonUtils.reportScanResult(AutoTestScanApksService.this, 3, results);
                }
            }
            // All six keys are always present. With nothing found, hasVirus and hasAD are false
            // and the lists are empty, not null.
            Bundle data = new Bundle();
            data.putString("path", this.path);
            data.putBoolean("hasVirus", this.hasVirus);
            data.putBoolean("hasAD", this.hasAd);
            data.putStringArrayList("virusNames", this.virusNames);
            data.putStringArrayList("virusDescribes", this.virusDescribes);
            data.putIntegerArrayList("virusLevels", this.virusLevels);
            Message message = AutoTestScanApksService.this.handler.obtainMessage(100);
            message.setData(data);
            message.sendToTarget();
            PhoneManagerLog.debug("AutoTestScanApksService", "sendToHandler(): hasVirus - " + this.hasVirus + ", hasAD - " + this.hasAd + ", virusNames - " + StringUtils.toLogString(StringUtils.maskList(this.virusNames)) + ", describes - " + this.virusDescribes);
        }

        /**
         * Builds the risk format under "cloudScanAPP". The engine's risk name goes into riskId,
         * the displayed name comes from the label via resolveRiskName, and levels are converted by
         * convertRiskLevel.
         */
        private void sendToKeKeAppDetailWithRisk(List<OplusScanResultEntity> results) {
            PhoneManagerLog.debug("AutoTestScanApksService", "sendToHandler() sendToKeKeAppDetailWithRisk results.size() = " + (results != null ? results.size() : 0));
            OplusScanResult myScanResult = new OplusScanResult();
            if (results != null && results.size() > 0) {
                for (OplusScanResultEntity entity : results) {
                    if (entity == null) {
                        PhoneManagerLog.warn("AutoTestScanApksService", "sendToHandler() entity == null");
                    } else {
                        PhoneManagerLog.debug("AutoTestScanApksService", "sendToHandler() entity.hasAd=" + entity.hasAd + ", entity.type=" + entity.type + ", entity.name=" + StringUtils.mask(entity.pkgName));
                        if (entity.hasAd == 1) {
                            OplusScanResult.RiskItem riskItem = new OplusScanResult.RiskItem();
                            riskItem.setType(1);
                            myScanResult.getRiskInfoList().add(riskItem);
                        }
                        List<OplusScanResultRisk> risks = entity.riskInfoList;
                        // Same fallback as the Pro format. Here the entity name goes into riskId
                        // instead of a name field, and no origin type is set.
                        if (risks.isEmpty()) {
                            if (entity.type == 2007 || VirusCommonUtils.isAdWareName(entity.name)) {
                                PhoneManagerLog.warn("AutoTestScanApksService", "sendToHandler() skip filtered.");
                                continue;
                            }
                            OplusScanResult.RiskItem riskItem2 = new OplusScanResult.RiskItem();
                            riskItem2.setType(0);
                            riskItem2.setRiskId(entity.name);
                            riskItem2.setRiskDescribe(entity.description);
                            riskItem2.setRiskLevel(convertSafeLevel(entity.safeLevel));
                            myScanResult.getRiskInfoList().add(riskItem2);
                        } else {
                            for (OplusScanResultRisk risk : risks) {
                                if (risk != null) {
                                    // A filtered risk is dropped, but the entity is still reported
                                    // below, because only the empty-list path uses continue.
                                    if (risk.getRiskLevel() == 10 || VirusCommonUtils.isAdWareName(risk.getRiskName())) {
                                        PhoneManagerLog.warn("AutoTestScanApksService", "sendToHandler() skip filtered.");
                                    } else {
                                        OplusScanResult.RiskItem item = new OplusScanResult.RiskItem();
                                        int riskType = risk.getOriginType() == 1 ? 0 : 2;
                                        item.setType(riskType);
                                        item.setRiskId(risk.getRiskName());
                                        item.setRiskLevel(convertRiskLevel(risk.getRiskLevel()));
                                        item.setRiskName(resolveRiskName(risk));
                                        item.setRiskDescribe(resolveRiskDescription(risk));
                                        myScanResult.getRiskInfoList().add(item);
                                        PhoneManagerLog.debug("AutoTestScanApksService", "sendToHandler add risk and scanResult = " + myScanResult.getRiskInfoList().size());
                                    }
                                }
                            }
                        }
                        // Reports the whole results list once for each non-null entity not skipped
                        // by the continue above.
                        PhoneManagerLog.debug("AutoTestScanApksService", "found virus " + results);
                        VirusCommonUtils.reportScanResult(AutoTestScanApksService.this, 3, results);
                    }
                }
            }
            Bundle data = new Bundle();
            data.putString("cloudScanAPP", new Gson().toJson(myScanResult));
            Message message = AutoTestScanApksService.this.handler.obtainMessage(100);
            message.setData(data);
            message.sendToTarget();
            PhoneManagerLog.debug("AutoTestScanApksService", "sendToHandler(): scanResult = " + myScanResult.getRiskInfoList().size());
        }
    }

    /**
     * Scans an APK file at a path, passing along the install source, which is null when the
     * request omitted it.
     */
    private class InstallSrcScanThread extends Thread {

        String path;

        String installSrc;

        public InstallSrcScanThread(String path, String installSrc) {
            this.path = path;
            this.installSrc = installSrc;
        }

        @Override
        public void run() {
            // An empty path means parsePath rejected the request's path or the request had none,
            // so the client gets an empty bundle.
            if (!TextUtils.isEmpty(this.path)) {
                int allocateScanId = VirusScanStatistics.getOrCreateInstance().allocateScanId();
                VirusScanStatistics.getOrCreateInstance().startRecord(allocateScanId, 1, 6);
                // The constant 300 and the install source are passed through to the engine as they
                // are.
                AutoTestScanApksService.this.scanner.scanApk(new ScanResultListener(this.path, allocateScanId), this.path, this.installSrc, 300, allocateScanId);
                return;
            }
            Message message = AutoTestScanApksService.this.handler.obtainMessage(100);
            Bundle data = new Bundle();
            message.setData(data);
            message.sendToTarget();
        }
    }

    // Maps entity safe levels 1001..1004 to risk levels 1..4.
    private int convertSafeLevel(int safeLevel) {
        if (safeLevel == 1001) {
            return 1;
        }
        if (safeLevel == 1002) {
            return 2;
        }
        if (safeLevel == 1003) {
            return 3;
        }
        // Any other value, such as 0 or 1005, falls through to 0.
        return safeLevel == 1004 ? 4 : 0;
    }

    /**
     * Collapses risk levels 1 to 4 onto 1 to 3, with anything else giving 0. Traced: 1 gives 1, 2
     * and 3 give 2, 4 gives 3, and 10 gives 0.
     */
    private int convertRiskLevel(int riskLevel) {
        if (riskLevel == 1) {
            return 1;
        }
        if (riskLevel == 2 || riskLevel == 3) {
            return 2;
        }
        return riskLevel == 4 ? 3 : 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any request is handled, because both scan threads dereference scanner
        // directly.
        this.scanner = VirusEngine.getInstance(this);
    }

    /**
     * onUnbind returns the base Service result, which is false, so the system does not call this
     * method.
     */
    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        PhoneManagerLog.debug("AutoTestScanApksService", "onUnbind().");
        return super.onUnbind(intent);
    }

    /**
     * Reads "installSrc" without validation. It returns null for a null message, missing data or
     * an absent key.
     */
    private String parseInstallSource(Message msg) {
        if (msg == null) {
            return null;
        }
        Bundle data = msg.getData();
        if (data == null) {
            return null;
        }
        return data.getString("installSrc");
    }

    /**
     * Returns the package name or null. Only emptiness is checked by the caller, so a name for an
     * uninstalled package still starts a scan.
     */
    private String parsePackageName(Message msg) {
        if (msg == null) {
            return null;
        }
        Bundle data = msg.getData();
        if (data == null) {
            return null;
        }
        String pkg = data.getString("realme_package");
        PhoneManagerLog.debugFormat("AutoTestScanApksService", "parseMessage() pkg = %s", pkg, 1);
        return pkg;
    }

    /**
     * Accepts only an existing regular file. A directory or a missing path logs an error and
     * returns null, as does an empty string.
     */
    private String parsePath(Message msg) {
        if (msg == null) {
            return null;
        }
        Bundle data = msg.getData();
        if (data == null) {
            return null;
        }
        String path = data.getString("path");
        PhoneManagerLog.debugFormat("AutoTestScanApksService", "parseMessage() path = %s", path, 0);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            PhoneManagerLog.error("AutoTestScanApksService", "parseMessage() path error: NOT exist or NOT a file.");
            return null;
        }
        return path;
    }

    private void startFileScanThread(String filePath) {
        new FileScanThread(filePath).start();
    }

    private void startPackageScanThread(String packagePath, String installSrc) {
        new InstallSrcScanThread(packagePath, installSrc).start();
    }

    /**
     * Replaces the engine description with a localized string when the risk label equals one
     * specific label. Otherwise it returns the engine description unchanged, even if null.
     */
    private String resolveRiskDescription(OplusScanResultRisk risk) {
        String desc = risk.getRiskDescription();
        if ("无版号风险".equals(risk.getRiskLabel())) {
            return getApplicationContext().getResources().getString(R.string.vd_risk_no_game_edition_description);
        }
        return desc;
    }

    /**
     * Returns the risk label, not the risk name, as the display name. The same specific label is
     * swapped for a localized resource string.
     */
    private String resolveRiskName(OplusScanResultRisk risk) {
        String name = risk.getRiskLabel();
        if ("无版号风险".equals(name)) {
            return getApplicationContext().getResources().getString(R.string.vd_risk_no_isbn);
        }
        return name;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        // Clearing the reply target drops any result posted after destruction, since both handler
        // branches return when it is null. Running scan threads are not stopped here.
        this.replyMessenger = null;
        super.onDestroy();
    }
}
