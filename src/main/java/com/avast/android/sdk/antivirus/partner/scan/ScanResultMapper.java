/*
 * Builds a CloudScanResult from a cloud FileResponse. An error response yields only an error code;
 * otherwise flags, the first detection name, classification, prevalence, details and converted
 * signatures are copied in that order. When APK metadata is given, a heuristic may supply a submit
 * reason. For install-triggered scans, shouldTriggerSuspicious then runs a chain of suppression
 * checks. Those checks read classification, prevalence and signatures from the same result object,
 * so they must run after these fields are filled, as toResult does.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.ApkMetadata;
import com.avast.android.sdk.antivirus.partner.obfuscated.ByteUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.HeuristicEvaluator;
import com.avast.android.sdk.antivirus.partner.obfuscated.CloudScanResult;
import com.avast.android.sdk.antivirus.partner.obfuscated.TimeRecord;
import com.avast.android.sdk.antivirus.partner.obfuscated.TimestampedData;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts cloud file-reputation responses into CloudScanResult and decides when an inconclusive
 * install scan is raised to suspicious.
 */
public abstract class ScanResultMapper {

    /**
     * Only the clean and malware severities map to a definite class. Any other severity, null
     * included, gives inconclusive, the one class shouldTriggerSuspicious can upgrade.
     */
    public static ScanClassification toClassification(FileResponse.Severity severity) {
        if (FileResponse.Severity.SEVERITY_CLEAN == severity) {
            return ScanClassification.CLASSIFICATION_CLEAN;
        } else if (FileResponse.Severity.SEVERITY_MALWARE == severity) {
            return ScanClassification.CLASSIFICATION_INFECTED;
        } else {
            return ScanClassification.CLASSIFICATION_INCONCLUSIVE;
        }
    }

    /**
     * Only the classification is set; all other fields keep the defaults of a new CloudScanResult.
     */
    public static CloudScanResult createCleanResult() {
        CloudScanResult result = newResult();
        result.classification = ScanClassification.CLASSIFICATION_CLEAN;
        return result;
    }

    /**
     * A null response returns a default result with nothing copied. A null metadata skips both the
     * heuristic and the suspicious step, while a null scanTrigger skips only the suspicious step.
     */
    public static CloudScanResult toResult(FileResponse rep, ApkMetadata metadata, ScanTrigger scanTrigger) {
        if (rep == null) {
            return newResult();
        }
        CloudScanResult result = newResult();
        // An error response sets only errorCode; every other field keeps its default and no
        // heuristic runs.
        if (rep.error != null) {
            result.errorCode = rep.error.getValue();
        } else {
            // Long value
            result.flags = (rep.flags);

            // String value, if available
            if (rep.malwareNames != null && !rep.malwareNames.isEmpty()) {
                // Only the first name is kept; a null or empty list leaves detectionName at its
                // default.
                result.detectionName = rep.malwareNames.get(0);
            }

            // ScanClassification value
            result.classification = (toClassification(rep.severity));

            // Prevalence
            if (rep.prevalence != null) {
                // Without a prevalence block this field stays null, and shouldTriggerSuspicious
                // then counts prevalence as 0, the most permissive tier.
                result.prevalence = (new TimeRecord(
                        rep.prevalence.users,
                        rep.prevalence.usersClean,
                        rep.prevalence.usersMalware,
                        rep.prevalence.files,
                        rep.prevalence.lastUpdateTime));
            }

            result.details = (rep.emergence);

            // Boolean value
            if (result.flags != null) {
                result.hasFile = hasBit(result.flags, FileResponse.FileBit.BIT_HAVE);
                if (hasBit(result.flags, FileResponse.FileBit.BIT_SUBMIT)) {
                    result.submitReason = SubmitReason.SUBMIT_BIT;
                }
            }

            // Signatures
            result.signatures = toSignatures(rep.signatures);

            // Heuristic eval
            if (metadata != null) {
                boolean trigger = false;
                // The heuristic runs only when the submit bit gave no reason and the cloud does
                // not already have the file. trigger records whether it produced a reason and is
                // used later in the origin check.
                if (result.submitReason == null && !result.hasFile) {
                    result.submitReason = HeuristicEvaluator.evaluate(metadata);
                    if (result.submitReason != null) trigger = true;
                }
                // Check whether we need to trigger suspicious state
                if (scanTrigger == ScanTrigger.SCAN_ON_INSTALL && shouldTriggerSuspicious(result, metadata, trigger)) {
                    result.classification = ScanClassification.CLASSIFICATION_SUSPICIOUS;
                    // Replaces any detection name the cloud sent.
                    result.detectionName = "APK:CloudRep [Susp]||arep";
                }
            }
        }
        return result;

    }

    public static Long getPrevalence(CloudScanResult result) {
        return result.prevalence != null ? result.prevalence.getCreatedAt() : null;
    }

    /**
     * Returns null, not an empty list, for null or empty input. Fields are copied as written:
     * signature flags go to createdAt, prevalence users to startTime, files to endTime and
     * emergence to updatedAt.
     */
    public static List<TimestampedData> toSignatures(List<FileResponse.Signature2> signatures) {
        if (signatures == null || signatures.isEmpty()) {
            return null;
        }
        List<TimestampedData> result = new ArrayList<>(signatures.size());
        for (FileResponse.Signature2 sig : signatures) {
            TimestampedData s = new TimestampedData();
            // An errored signature keeps only its error code, in version, so it never carries
            // flags for hasCertificateSuppression to find.
            if (sig.error != null) {
                s.version = (sig.error.getValue());
            } else {
                s.createdAt = (sig.flags);
                if (sig.thumbprint != null) {
                    s.data = (sig.thumbprint.toByteArray());
                }
                if (sig.prevalence != null) {
                    s.startTime = (sig.prevalence.users);
                    s.endTime = (sig.prevalence.files);
                }
                s.updatedAt = (sig.emergence);
            }
            result.add(s);
        }
        return result;
    }

    /**
     * The checks run in order and the first failing one returns false: inconclusive class,
     * prevalence tier, non-system path, non-whitelisted package, origin, then the certificate bit.
     */
    public static boolean shouldTriggerSuspicious(CloudScanResult result, ApkMetadata apkMetadata, boolean trigger) {
        if (result.classification != ScanClassification.CLASSIFICATION_INCONCLUSIVE) {
            return false;
        }

        // Suppress based on prevalence
        Long prevalence = getPrevalence(result);
        long prevalenceValue = prevalence == null ? 0L : prevalence;
        // Up to 7 always passes. From 8 to 10 it passes with either the suspicious permission set
        // or dangerous permissions, from 11 to 50 only with dangerous permissions, and above 50
        // never. Example: 30 passes only if hasDangerousPermissions is true.
        boolean allowSuspicious = prevalenceValue <= 7L
                || (prevalenceValue <= 10L && HeuristicEvaluator.hasSuspiciousPermissionSet(apkMetadata))
                || (prevalenceValue <= 50L && HeuristicEvaluator.hasDangerousPermissions(apkMetadata));
        if (!allowSuspicious) {
            EngineLog.warning("Setting trigger=false based on app prevalence");
            return false;
        }

        // Only trigger for non-system paths
        if (isSystemPath(apkMetadata.filePath)) {
            EngineLog.warning("Suppressing suspicious for system apps: %s", apkMetadata.filePath);
            return false;
        }

        // Whitelist for package names
        if (isWhitelistedPackage(apkMetadata.packageName)) {
            EngineLog.warning("Suppressing suspicious for whitelisted package name: %s", apkMetadata.packageName);
            return false;
        }

        // Do not trigger if apk comes from a trusted origin
        if (apkMetadata.installer != null
                && ("com.android.vending".equals(apkMetadata.installer) || !trigger)) {
            EngineLog.warning("Suppressing suspicious for trusted origin: %s", apkMetadata.installer);
            return false;
        }

        // Do not trigger if flag for certificate is set
        boolean certSuppress = hasCertificateSuppression(result.signatures);
        if (certSuppress) {
            return false;
        }

        return true;
    }

    /**
     * Checks whether the flag's bit is set in the given value.
     */
    public static boolean hasBit(Long check, FileResponse.FileBit flag) {
        // A bitwise AND of the unboxed value; a null check throws NullPointerException. Example: 5
        // & 4 is 4, so the bit counts as set.
        return (check & flag.getValue()) != 0;
    }

    public static boolean isWhitelistedPackage(String packageName) {
        // Prefix match against a fixed list; a null name is never whitelisted.
        return packageName != null && (packageName.startsWith("b4a.")
                || packageName.startsWith("appinventor.")
                || packageName.startsWith("io.appery.")
                || packageName.startsWith("com.seal.")
                || packageName.startsWith("com.baidu."));
    }

    /**
     * Checks whether any signature carries the certificate suppression bit.
     */
    public static boolean hasCertificateSuppression(List<TimestampedData> signatures) {
        if (signatures != null) {
            for (TimestampedData s : signatures) {
                // createdAt holds the signature flags copied in by toSignatures; signatures
                // without flags are skipped, and the first one with the bit ends the search.
                if (s.createdAt != null && VerdictFlag.hasBit(VerdictFlag.BIT_CERT_SUPPRESS_PREVALENCE, s.createdAt)) {
                    EngineLog.warning("Suppressing suspicious for certificate reason %s", ByteUtils.bytesToHex(s.data));
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSystemPath(String apkFile) {
        return apkFile != null && (apkFile.startsWith("/system") || apkFile.startsWith("/vendor"));
    }

    /**
     * The one place results are created, so every path in this class starts from the same
     * defaults.
     */
    public static CloudScanResult newResult() {
        return new CloudScanResult();
    }
}
