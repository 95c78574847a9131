// Stands in for the service-client library's com.oplus.ocs.base.common.api.Api: the client, options and builder types an API is declared with.
package com.oplus.ocs.base.common.api;

public class Api {

    public interface Client {
    }

    public interface ApiOptions {
        final class NoOptions implements ApiOptions {
        }
    }

    public abstract static class AbstractClientBuilder<T extends Client, O extends ApiOptions> {
    }
}
