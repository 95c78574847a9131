package com.brarilia.mavapi;

/** How an update of the engine's modules ended. */
public enum UpdaterResult {
    DONE,
    UP_TO_DATE,
    ERROR_BAD_CONFIGURATION,
    ERROR_USER_ABORT,
    ERROR_BACKUP,
    ERROR_DOWNLOAD,
    ERROR_VALIDATION,
    ERROR_SSL_PINNING_FAILED,
    ERROR_PARSE,
    ERROR_INTERNAL,
    ERROR_INITIALIZATION_REQUIRED,
    ERROR_INVALID_LICENSE
}
