// Stands in for the service-client library's com.oplus.ocs.base.common.api.OnConnectionFailedListener: marks what hears a failed connection.
package com.oplus.ocs.base.common.api;

public interface OnConnectionFailedListener {
}
