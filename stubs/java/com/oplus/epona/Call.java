// Stands in for the maker's IPC library's com.oplus.epona.Call: one request to run (d executes it and returns its Response) and the callback that hears an asynchronous one.
package com.oplus.epona;

public interface Call {

    Response d();

    interface Callback {
        void onReceive(Response response);
    }
}
