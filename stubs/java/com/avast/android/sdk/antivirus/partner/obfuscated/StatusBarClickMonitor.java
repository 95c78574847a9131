// Stand-in for the UI library's status-bar tap monitor: plain Android tells an app of no tap on the status bar, so the listener is kept and is never called.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.Activity;

public class StatusBarClickMonitor {
    /** Told when the user taps the status bar while the monitor runs. */
    public interface Listener {
        void onStatusBarClicked();
    }

    private Listener listener;
    private boolean running;

    public StatusBarClickMonitor(Activity activity) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void resume() {
        running = true;
    }

    public void pause() {
        running = false;
    }
}
