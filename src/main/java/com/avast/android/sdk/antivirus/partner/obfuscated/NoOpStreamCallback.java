/*
 * Implements the controller interface with empty callbacks that ignore every event, so it can fill
 * the place of a controller without side effects. Only isRunning and isReady return values, and
 * both come from two flags that the owner sets directly through the two setters.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class NoOpStreamCallback implements ServiceController {
    private boolean cancelled = false;
    private boolean finished = false;

    @Override
    public void stop(int id) {
    }

    @Override
    public void dispatchEvent(int id, ScanTarget scanTarget, int status) {
    }

    @Override
    public void reset(int id) {
    }

    @Override
    public void setEnabled(int id, boolean enabled) {
    }

    @Override
    public void setActive(int id, boolean active) {
    }

    @Override
    public void setVisible(int id, boolean visible) {
    }

    @Override
    public void setTimestamp(int id, long timestamp, boolean succeed) {
    }

    @Override
    public void start(int id) {
    }

    @Override
    public boolean isRunning() {
        // Returns the finished flag, which stays false until setFinished(true) is called.
        return this.finished;
    }

    @Override
    public boolean isReady() {
        // Returns the cancelled flag, which is false by default and changes only through
        // setCancelled.
        return this.cancelled;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
