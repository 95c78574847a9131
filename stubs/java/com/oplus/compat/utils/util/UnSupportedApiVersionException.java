// Stands in for the compat library's com.oplus.compat.utils.util.UnSupportedApiVersionException: an API this OS version lacks.
package com.oplus.compat.utils.util;

public class UnSupportedApiVersionException extends Exception {

    public UnSupportedApiVersionException() {
        super();
    }

    public UnSupportedApiVersionException(Throwable cause) {
        super(cause);
    }
}
