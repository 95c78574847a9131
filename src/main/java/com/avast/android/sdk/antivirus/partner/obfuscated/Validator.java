package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * An implementation rejects an event by throwing IllegalArgumentException. Returning normally
 * means the event passed.
 */
public interface Validator {

    /**
     * Validates the analytics event.
     *
     * @param event Analytics Event to be validated.
     * @throws IllegalArgumentException exception is thrown if the event validation fails.
     */
    void validate(AnalyticsEvent event) throws IllegalArgumentException;
}
