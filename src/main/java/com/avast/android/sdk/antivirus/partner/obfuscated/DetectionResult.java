/*
 * Mutable holder for one detection whose public fields callers set directly. category starts at
 * CATEGORY_UNKNOWN and classification at CLASSIFICATION_INCONCLUSIVE, while the strings and
 * signature start null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.EngineClassification;
import com.avast.android.sdk.antivirus.partner.scan.DetectionCategory;
import com.avast.android.sdk.antivirus.partner.scan.ScanError;

public class DetectionResult {

    public String description;

    public String path;

    public DetectionCategory category = DetectionCategory.CATEGORY_UNKNOWN;

    public EngineClassification classification = EngineClassification.CLASSIFICATION_INCONCLUSIVE;

    public String name;

    /**
     * Starts at -1 until a caller assigns a value.
     */
    public long timestamp = -1L;

    public ScanError signature;

}
