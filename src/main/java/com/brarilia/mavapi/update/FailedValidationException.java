package com.brarilia.mavapi.update;

/** Downloaded content that does not match its checksum or size. */
public class FailedValidationException extends Exception {
    public FailedValidationException(String message) {
        super(message);
    }
}
