/*
 * Receives an action scan's progress per package with counts, its end by completion, cancellation
 * or error code, and result lists keyed by string.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.cloud.cloudscan.proto.ActionScanProto;

import java.util.List;
import java.util.Map;

public interface ActionScanListener
{
    void onProgress(int progress, int total, String packageName);

    void onComplete();

    void onCancel();

    void onError(String errorMessage, int errorCode);

    void onResults(Map<String, List<ActionScanProto.ActionResult>> results);
}
