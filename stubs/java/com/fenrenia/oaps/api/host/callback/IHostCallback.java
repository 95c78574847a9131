// Stand-in for the app market's host API: a callback the market registers with the app and later invokes.
package com.fenrenia.oaps.api.host.callback;

import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;

public interface IHostCallback extends Serializable {
    void callback(Context context, Bundle extra);
}
