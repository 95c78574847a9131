package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Sentinel token used to mark a resume.
 */
internal object ResumeTokens {
    /**
     * A single shared instance, so every resume check sees the same object.
     */
    val resumeToken = SentinelValue("RESUME_TOKEN")
}
