/*
 * Tracks the progress of an update run and any stop request under the object's monitor. Once a
 * stop is recorded, trySetStatus refuses every change until reset puts the status back to
 * STARTING.
 */
package com.brarilia.mavapi;

public class UpdaterStatus {

    enum STATUS {
        STARTING,
        CHECKING,
        DOWNLOADING,
        STOP,
        WAITING_TO_STOP,
        DONE
    }

    public enum AbortResponse {ABORT_FAILED, ABORT_IN_PROGRESS, ABORT_SUCCESSFULLY}

    private STATUS status = STATUS.STARTING;

    boolean isStopped() {
        synchronized (this) {
            return (status == STATUS.STOP || status == STATUS.WAITING_TO_STOP);
        }
    }

    void reset() {
        synchronized (this) {
            status = STATUS.STARTING;
        }
    }

    AbortResponse stop() {
        synchronized (this) {
            // Before downloading, a stop is only requested (WAITING_TO_STOP). During a download it
            // takes effect at once. After DONE, or after an earlier stop, it fails.
            switch (status) {
                case STARTING:
                case CHECKING:
                    status = STATUS.WAITING_TO_STOP;
                    return AbortResponse.ABORT_IN_PROGRESS;
                case DOWNLOADING:
                    status = STATUS.STOP;
                    return AbortResponse.ABORT_SUCCESSFULLY;
                default:
                    return AbortResponse.ABORT_FAILED;
            }
        }
    }

    boolean trySetStatus(STATUS newStatus) {
        synchronized (this) {
            if (status == STATUS.STOP || status == STATUS.WAITING_TO_STOP) {
                return false;
            }
            status = newStatus;
            return true;
        }
    }
}
