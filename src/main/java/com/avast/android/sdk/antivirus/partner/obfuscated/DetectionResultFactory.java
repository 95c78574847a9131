/*
 * Turns scan outcomes of several kinds into DetectionResult values: engine error codes, cloud
 * results, raw engine detections and bare detection names. For named findings, categoryOf picks
 * the category, and forCategory then fills in the classification and a packed timestamp from it.
 * Inputs that aren't recognised fall back to empty(). Cloud and raw detections also get a short
 * description cut from their scan UUID.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.EngineClassification;
import com.avast.android.sdk.antivirus.partner.scan.DetectionCategory;
import com.avast.android.sdk.antivirus.partner.scan.ScanErrorCode;
import com.avast.android.sdk.antivirus.partner.scan.ScanError;

import java.util.UUID;

/**
 * Builds DetectionResult values from the different kinds of scan output.
 */
public abstract class DetectionResultFactory {
    public static DetectionResult clean() {
        return forCategory(DetectionCategory.CATEGORY_CLEAN);
    }

    public static DetectionResult forCategory(DetectionCategory detectionCategory) {
        DetectionResult result = new DetectionResult();
        result.category = detectionCategory;
        result.classification = detectionCategory.getClassification();
        // Classification code in the upper 32 bits, category code added below
        result.timestamp = ((long) result.classification.getCode() << 32) + result.category.getCode();
        return result;
    }

    public static DetectionResult fromErrorCode(ScanErrorCode errorCode) {
        // Each listed engine code maps to the ScanError of the same name, except
        // ERROR_INCOMPATIBLE_VPS, which becomes ERROR_INCOMPATIBLE_ENGINE; any other code gives an
        // empty result rather than an error.
        switch (errorCode) {
            case ERROR_UNKNOWN:
                return fromError(ScanError.ERROR_UNKNOWN);
            case ERROR_PRIVATE_FILE:
                return fromError(ScanError.ERROR_PRIVATE_FILE);
            case ERROR_OUTDATED_APPLICATION:
                return fromError(ScanError.ERROR_OUTDATED_APPLICATION);
            case ERROR_INCOMPATIBLE_VPS:
                return fromError(ScanError.ERROR_INCOMPATIBLE_ENGINE);
            case ERROR_SCAN_INVALID_CONTEXT:
                return fromError(ScanError.ERROR_SCAN_INVALID_CONTEXT);
            case ERROR_SCAN_INTERNAL_ERROR:
                return fromError(ScanError.ERROR_SCAN_INTERNAL_ERROR);
            case ERROR_GUID_NULL:
                return fromError(ScanError.ERROR_GUID_NULL);
            case ERROR_SCAN_NETWORK_ERROR:
                return fromError(ScanError.ERROR_SCAN_NETWORK_ERROR);
            default:
                return empty();
        }
    }

    /**
     * Only signature is set; category and classification keep their DetectionResult defaults.
     */
    public static DetectionResult fromError(ScanError scanError) {
        DetectionResult result = new DetectionResult();
        result.signature = scanError;
        return result;
    }

    /**
     * When a detection name is present, the classification comes from the category tagged in that
     * name, not from cloudResult.classification. Unlisted classifications give an empty result
     * with no description.
     */
    public static DetectionResult fromClassification(CloudScanResult cloudResult) {
        switch (cloudResult.classification) {
            case CLASSIFICATION_CLEAN:
                return clean();
            case CLASSIFICATION_SUSPICIOUS: {
                DetectionResult result;
                // Without a detection name no category can be derived, so the result keeps its
                // defaults apart from a forced suspicious classification.
                if (cloudResult.detectionName == null) {
                    result = empty();
                    result.classification = EngineClassification.CLASSIFICATION_SUSPICIOUS;
                } else {
                    result = fromName(cloudResult.detectionName);
                }
                // The scan id suffix is attached in both branches, so every suspicious result
                // carries it.
                result.description = shortUuid(cloudResult.scanId);
                return result;
            }
            case CLASSIFICATION_INFECTED: {
                DetectionResult result;
                // Mirrors the suspicious branch but forces the malware classification when no name
                // is given.
                if (cloudResult.detectionName == null) {
                    result = empty();
                    result.classification = EngineClassification.CLASSIFICATION_MALWARE;
                } else {
                    result = fromName(cloudResult.detectionName);
                }
                result.description = shortUuid(cloudResult.scanId);
                return result;
            }
            default:
                return empty();
        }
    }

    public static DetectionResult fromScanResult(RawDetection rawDetection) {
        // Only the six listed result codes are treated as clean or as errors; every other code is
        // read as a finding named by getDetectionName().
        switch (rawDetection.getResult()) {
            case RESULT_OK:
                return clean();
            case RESULT_UNKNOWN_ERROR:
                return fromError(ScanError.ERROR_UNKNOWN);
            case RESULT_ERROR_INSUFFICIENT_SPACE:
                return fromError(ScanError.ERROR_INSUFFICIENT_SPACE);
            case RESULT_ERROR_SKIP:
                return fromError(ScanError.ERROR_SKIP);
            case RESULT_ERROR_SCAN_INVALID_CONTEXT:
                return fromError(ScanError.ERROR_SCAN_INVALID_CONTEXT);
            case RESULT_ERROR_SCAN_INTERNAL_ERROR:
                return fromError(ScanError.ERROR_SCAN_INTERNAL_ERROR);
            default:
                DetectionResult result = fromName(rawDetection.getDetectionName());
                result.description = shortUuid(rawDetection.getScanId());
                return result;
        }
    }

    public static DetectionResult fromName(String detectionName) {
        DetectionResult result = forCategory(categoryOf(detectionName));
        // The full detection name is kept in path, while name gets what CodeUtils.stripVariant
        // returns for the same string.
        result.path = detectionName;
        result.name = CodeUtils.stripVariant(detectionName);
        return result;
    }

    public static String shortUuid(UUID uuid) {
        // UUID.toString() always gives 36 characters in 8-4-4-4-12 form, so substring(24) keeps
        // the last 12 hex digits; for example 123e4567-e89b-12d3-a456-426614174000 gives
        // 426614174000. A null uuid throws NullPointerException.
        return uuid.toString().substring(24);
    }

    public static DetectionCategory categoryOf(String detectionName) {
        if (detectionName == null || detectionName.isEmpty()) {
            return DetectionCategory.CATEGORY_UNKNOWN;
        }
        // Tags are matched against the upper-cased name, so a tag containing lower-case letters
        // cannot match; the tag must appear in brackets after a space, as in "Name [TAG]".
        String upperCase = detectionName.toUpperCase();
        // Categories are tried in enum declaration order, and the first tag found wins.
        for (DetectionCategory detectionCategory : DetectionCategory.values()) {
            if (upperCase.contains(" [" + detectionCategory.getTag() + "]")) {
                return detectionCategory;
            }
        }
        // A non-empty name with no recognised tag is classed as a trojan, not as unknown.
        return DetectionCategory.CATEGORY_TROJAN;
    }

    /**
     * Every field keeps its DetectionResult default.
     */
    public static DetectionResult empty() {
        return new DetectionResult();
    }
}
