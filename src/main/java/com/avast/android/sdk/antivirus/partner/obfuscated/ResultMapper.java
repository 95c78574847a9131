/*
 * Translates the scan engine's detection, classification, error and update-status values into the
 * partner-facing detection and update types. Each method switches over the incoming enum and
 * returns the constant of the same name on the output side. Constants with no matching case fall
 * through to a fixed default instead of throwing. mapDetection builds a whole Detection by calling
 * mapCategory, mapClassification and mapInconclusiveError through the shared INSTANCE. The class
 * keeps no state between calls.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import kotlin.jvm.internal.Intrinsics;

import com.avast.android.sdk.antivirus.partner.detection.Category;
import com.avast.android.sdk.antivirus.partner.detection.Classification;
import com.avast.android.sdk.antivirus.partner.detection.Detection;
import com.avast.android.sdk.antivirus.partner.detection.InconclusiveError;
import com.avast.android.sdk.antivirus.partner.scan.EngineClassification;
import com.avast.android.sdk.antivirus.partner.scan.DetectionCategory;
import com.avast.android.sdk.antivirus.partner.scan.UpdateErrorCode;
import com.avast.android.sdk.antivirus.partner.scan.ScanError;
import com.avast.android.sdk.antivirus.partner.scan.DefinitionsUpdateStatus;
import com.avast.android.sdk.antivirus.partner.update.ErrorCode;
import com.avast.android.sdk.antivirus.partner.update.UpdateResultCode;

public final class ResultMapper {

    /**
     * A single stateless instance is enough because every method depends only on its argument.
     * mapDetection also routes its sub-mappings through it.
     */
    public final static ResultMapper INSTANCE = new ResultMapper();

    /**
     * Copies name, path and timestamp unchanged and converts the three enum-typed fields. For
     * example, a detection whose signature is null comes out with InconclusiveError.ERROR_UNKNOWN,
     * while its category and classification are mapped by name.
     */
    public final Detection mapDetection(DetectionResult detection) {
        Intrinsics.checkNotNullParameter(detection, "detection");
        String name = detection.name;
        String path = detection.path;
        DetectionCategory detectionCategory = detection.category;
        // Rejects a null category here, so the failure names the field rather than surfacing as an
        // exception inside mapCategory's switch.
        Intrinsics.checkNotNullExpressionValue(detectionCategory, "category");
        Category category = INSTANCE.mapCategory(detectionCategory);
        EngineClassification classification2 = detection.classification;
        Intrinsics.checkNotNullExpressionValue(classification2, "classification");
        Classification classification = INSTANCE.mapClassification(classification2);
        long timestamp = detection.timestamp;
        // The inconclusive error is taken from the signature field, which holds a ScanError. It is
        // the only mapped field allowed to be null.
        InconclusiveError inconclusiveError = INSTANCE.mapInconclusiveError(detection.signature);
        return new Detection(name, path, category, classification, timestamp, inconclusiveError);
    }

    /**
     * Derives the classification from the category's own getClassification rather than from a
     * detection. A category therefore always maps to the same Classification, whatever any
     * individual scan reported.
     */
    public final Classification mapCategoryClassification(DetectionCategory category) {
        Intrinsics.checkNotNullParameter(category, "category");
        EngineClassification classification2 = category.getClassification();
        Intrinsics.checkNotNullExpressionValue(classification2, "category.classification");
        return mapClassification(classification2);
    }

    /**
     * Maps one to one by constant name. A null argument throws NullPointerException, because a
     * Java switch over an enum dereferences it.
     */
    public final Category mapCategory(DetectionCategory category) {
        switch (category) {
            case CATEGORY_UNKNOWN:
                return Category.CATEGORY_UNKNOWN;
            case CATEGORY_CLEAN:
                return Category.CATEGORY_CLEAN;
            case CATEGORY_DIALER:
                return Category.CATEGORY_DIALER;
            case CATEGORY_ADWARE:
                return Category.CATEGORY_ADWARE;
            case CATEGORY_CRYPTOR:
                return Category.CATEGORY_CRYPTOR;
            case CATEGORY_DROPPER:
                return Category.CATEGORY_DROPPER;
            case CATEGORY_EXPLOIT:
                return Category.CATEGORY_EXPLOIT;
            case CATEGORY_ROOTKIT:
                return Category.CATEGORY_ROOTKIT;
            case CATEGORY_SPYWARE:
                return Category.CATEGORY_SPYWARE;
            case CATEGORY_TROJAN:
                return Category.CATEGORY_TROJAN;
            case CATEGORY_PUP:
                return Category.CATEGORY_PUP;
            case CATEGORY_JOKE:
                return Category.CATEGORY_JOKE;
            case CATEGORY_TOOL:
                return Category.CATEGORY_TOOL;
            case CATEGORY_SUSPICIOUS:
                return Category.CATEGORY_SUSPICIOUS;
            case CATEGORY_STALKERWARE:
                return Category.CATEGORY_STALKERWARE;
            case CATEGORY_BANKER:
                return Category.CATEGORY_BANKER;
            case CATEGORY_FAKEAPP:
                return Category.CATEGORY_FAKEAPP;
            case CATEGORY_LOCKER:
                return Category.CATEGORY_LOCKER;
            case CATEGORY_RANSOMWARE:
                return Category.CATEGORY_RANSOMWARE;
            case CATEGORY_MINER:
                return Category.CATEGORY_MINER;
            case CATEGORY_RAT:
                return Category.CATEGORY_RAT;
        }
        // Reached only for a DetectionCategory constant with no case above. It folds such values
        // into CATEGORY_UNKNOWN instead of failing.
        return Category.CATEGORY_UNKNOWN;
    }

    /**
     * Same name-for-name mapping as mapCategory, and it likewise throws NullPointerException on
     * null.
     */
    public final Classification mapClassification(EngineClassification classification2) {
        switch (classification2) {
            case CLASSIFICATION_INCONCLUSIVE:
                return Classification.CLASSIFICATION_INCONCLUSIVE;
            case CLASSIFICATION_CLEAN:
                return Classification.CLASSIFICATION_CLEAN;
            case CLASSIFICATION_SUSPICIOUS:
                return Classification.CLASSIFICATION_SUSPICIOUS;
            case CLASSIFICATION_PUP:
                return Classification.CLASSIFICATION_PUP;
            case CLASSIFICATION_MALWARE:
                return Classification.CLASSIFICATION_MALWARE;
        }
        // Any unlisted engine classification becomes INCONCLUSIVE rather than being reported as
        // clean or malicious.
        return Classification.CLASSIFICATION_INCONCLUSIVE;
    }

    /**
     * The only mapper that accepts null; it returns ERROR_UNKNOWN for a null argument before the
     * switch.
     */
    public final InconclusiveError mapInconclusiveError(ScanError error) {
        if (error == null) {
            return InconclusiveError.ERROR_UNKNOWN;
        }
        switch (error) {
            case ERROR_UNKNOWN:
                return InconclusiveError.ERROR_UNKNOWN;
            case ERROR_INSUFFICIENT_SPACE:
                return InconclusiveError.ERROR_INSUFFICIENT_SPACE;
            case ERROR_PRIVATE_FILE:
                return InconclusiveError.ERROR_PRIVATE_FILE;
            case ERROR_SKIP:
                return InconclusiveError.ERROR_SKIP;
            case ERROR_OUTDATED_APPLICATION:
                return InconclusiveError.ERROR_OUTDATED_APPLICATION;
            case ERROR_INCOMPATIBLE_ENGINE:
                return InconclusiveError.ERROR_INCOMPATIBLE_ENGINE;
            case ERROR_SCAN_INVALID_CONTEXT:
                return InconclusiveError.ERROR_SCAN_INVALID_CONTEXT;
            case ERROR_UNNAMED_VIRUS:
                return InconclusiveError.ERROR_UNNAMED_VIRUS;
            case ERROR_SCAN_INTERNAL_ERROR:
                return InconclusiveError.ERROR_SCAN_INTERNAL_ERROR;
            case ERROR_GUID_NULL:
                return InconclusiveError.ERROR_GUID_NULL;
            case ERROR_SCAN_NETWORK_ERROR:
                return InconclusiveError.ERROR_SCAN_NETWORK_ERROR;
        }
        // Unlisted ScanError constants collapse into the same ERROR_UNKNOWN value used for null
        // and for the explicit unknown case.
        return InconclusiveError.ERROR_UNKNOWN;
    }

    /**
     * Null is rejected up front; every listed update error maps to the ErrorCode of the same name.
     */
    public final ErrorCode mapErrorCode(UpdateErrorCode error) {
        Intrinsics.checkNotNullParameter(error, "error");
        switch (error) {
            case ERROR_INCOMPATIBLE:
                return ErrorCode.ERROR_INCOMPATIBLE;
            case ERROR_CONNECTION_PROBLEMS:
                return ErrorCode.ERROR_CONNECTION_PROBLEMS;
            case ERROR_INVALID_DOWNLOADS:
                return ErrorCode.ERROR_INVALID_DOWNLOADS;
            case ERROR_UNKNOWN_ERROR:
                return ErrorCode.ERROR_UNKNOWN_ERROR;
            case ERROR_VERIFICATION_ERROR:
                return ErrorCode.ERROR_VERIFICATION_ERROR;
            case ERROR_XML_FAIL:
                return ErrorCode.ERROR_XML_FAIL;
            case ERROR_DATA_DECOMPRESSION_FAIL:
                return ErrorCode.ERROR_DATA_DECOMPRESSION_FAIL;
            case ERROR_PATCH_APPLY_FAIL:
                return ErrorCode.ERROR_PATCH_APPLY_FAIL;
            case ERROR_STORE_DATA_FAIL:
                return ErrorCode.ERROR_STORE_DATA_FAIL;
            case ERROR_HTTP_NOT_MODIFIED:
                return ErrorCode.ERROR_HTTP_NOT_MODIFIED;
            case ERROR_ABORTED:
                return ErrorCode.ERROR_ABORTED;
            case ERROR_INITIALIZATION_FAILED:
                return ErrorCode.ERROR_INITIALIZATION_FAILED;
        }
        // The fallback matches the explicit ERROR_UNKNOWN_ERROR case, so callers cannot tell an
        // unlisted code from a reported unknown one.
        return ErrorCode.ERROR_UNKNOWN_ERROR;
    }

    /**
     * Null is rejected up front.
     */
    public final UpdateResultCode mapUpdateResult(DefinitionsUpdateStatus result) {
        Intrinsics.checkNotNullParameter(result, "result");
        switch (result) {
            case RESULT_NOT_STARTED:
                return UpdateResultCode.RESULT_NOT_STARTED;
            case RESULT_UP_TO_DATE:
                return UpdateResultCode.RESULT_UP_TO_DATE;
            case RESULT_SUCCEEDED:
                return UpdateResultCode.RESULT_SUCCEEDED;
            case RESULT_IN_PROGRESS:
                return UpdateResultCode.RESULT_IN_PROGRESS;
            case RESULT_ABORTED:
                return UpdateResultCode.RESULT_ABORTED;
            case RESULT_NEW_UPDATE_AVAILABLE:
                return UpdateResultCode.RESULT_NEW_UPDATE_AVAILABLE;
            case RESULT_ERROR:
                return UpdateResultCode.RESULT_ERROR;
        }
        // An unlisted status is reported as RESULT_NOT_STARTED, not as an error, so callers see no
        // failure for values this switch does not know.
        return UpdateResultCode.RESULT_NOT_STARTED;
    }
}
