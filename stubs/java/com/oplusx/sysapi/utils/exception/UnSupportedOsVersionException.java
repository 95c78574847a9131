// Stands in for the sysapi library's com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException: an API this OS version lacks.
package com.oplusx.sysapi.utils.exception;

public class UnSupportedOsVersionException extends Exception {

    public UnSupportedOsVersionException() {
        super();
    }

    public UnSupportedOsVersionException(String message) {
        super(message);
    }
}
