/*
 * Holds the details of a detection submission as a value object: only the detection reason is
 * required, the other four fields may be null, and equals, hashCode and toString cover all five.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import kotlin.jvm.internal.Intrinsics;

import com.avast.android.sdk.antivirus.partner.scan.DetectionReason;

import java.util.List;

public final class SubmitInfo {

    public final DetectionReason type;

    public final String virusDefinitionsVersion;

    public final List detections;

    public final String userEmail;

    public final String userMessage;

    /**
     * Only type is checked; a null type throws before any field is set.
     */
    public SubmitInfo(DetectionReason type, String virusDefinitionsVersion, List detections, String userEmail, String userMessage) {
        Intrinsics.checkNotNullParameter(type, "type");
        this.type = type;
        this.virusDefinitionsVersion = virusDefinitionsVersion;
        // The list is kept by reference and not copied.
        this.detections = detections;
        this.userEmail = userEmail;
        this.userMessage = userMessage;
    }

    public final List getDetections() {
        return this.detections;
    }

    public final DetectionReason getType() {
        return this.type;
    }

    public final String getUserEmail() {
        return this.userEmail;
    }

    public final String getUserMessage() {
        return this.userMessage;
    }

    public final String getVirusDefinitionsVersion() {
        return this.virusDefinitionsVersion;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SubmitInfo)) {
            return false;
        }
        SubmitInfo submitInfo = (SubmitInfo) obj;
        // type is compared by reference, the rest with Intrinsics.areEqual, so two nulls count as
        // equal.
        if (this.type != submitInfo.type || !Intrinsics.areEqual(this.virusDefinitionsVersion, submitInfo.virusDefinitionsVersion) || !Intrinsics.areEqual(this.detections, submitInfo.detections) || !Intrinsics.areEqual(this.userEmail, submitInfo.userEmail) || !Intrinsics.areEqual(this.userMessage, submitInfo.userMessage)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Null fields add 0 before each multiply by 31, e.g. with all four nullable fields null
        // the hash is type.hashCode() times 31 to the fourth power.
        int result = this.type.hashCode() * 31;
        String virusDefinitionsVersion = this.virusDefinitionsVersion;
        result = (result + (virusDefinitionsVersion == null ? 0 : virusDefinitionsVersion.hashCode())) * 31;
        List detections = this.detections;
        result = (result + (detections == null ? 0 : detections.hashCode())) * 31;
        String userEmail = this.userEmail;
        result = (result + (userEmail == null ? 0 : userEmail.hashCode())) * 31;
        String userMessage = this.userMessage;
        return result + (userMessage != null ? userMessage.hashCode() : 0);
    }

    @Override
    public String toString() {
        DetectionReason detectionReason = this.type;
        String virusDefinitionsVersion = this.virusDefinitionsVersion;
        List detections = this.detections;
        String userEmail = this.userEmail;
        String userMessage = this.userMessage;
        // Prints every field, with null ones shown as "null".
        return "SubmitInfo(" + "type=" + detectionReason + ", virusDefinitionsVersion=" + virusDefinitionsVersion + ", detections=" + detections + ", " + "userEmail=" + userEmail + ", userMessage=" + userMessage + ")";
    }
}
