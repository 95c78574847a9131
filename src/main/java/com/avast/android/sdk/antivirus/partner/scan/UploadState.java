/*
 * Models the states of an upload as four subclasses: Idle, Send with a ticket string, Error with a
 * throwable, and Finished. Send and Error compare by their single field. Idle and Finished keep
 * Object's identity equality, so comparisons against them should use their INSTANCE singletons.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class UploadState {

    public static final class Idle  extends UploadState {

        public static final Idle  INSTANCE = new Idle();

        public Idle() {
            super(null);
        }
    }

    public static final  class Send  extends UploadState {

        public final String ticket;

        public Send(String ticket) {
            super(null);
            this.ticket = ticket;
        }

        public final String getTicket() {
            return ticket;
        }

        /**
         * Equal when the other object is a Send with an equal ticket, compared null-safely through
         * Kotlin's areEqual.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof Send)) {
                return false;
            }
            final Send other = ((Send)o);
            if (!Intrinsics.areEqual(ticket, other.ticket)){
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            return ticket.hashCode();
        }

        @Override
        public String toString() {
            return "Send(ticket=" + ticket + ')';
        }
    }

    public static final class Error extends UploadState {

        public final Throwable throwable;

        public Error(Throwable throwable) {
            super(null);
            this.throwable = throwable;
        }

        public final Throwable getThrowable() {
            return throwable;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof Error)) {
                return false;
            }
            final Error other = ((Error)o);
            if (!Intrinsics.areEqual(throwable, other.throwable)){
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            return throwable.hashCode();
        }

        @Override
        public String toString() {
            return "Error(throwable=" + throwable + ')';
        }
    }

    public static final  class Finished  extends UploadState {

        /**
         * The public constructor allows other instances, and none of them equals INSTANCE.
         */
        public static final Finished INSTANCE = new Finished();

        public Finished() {
            super(null);
        }
    }

    public UploadState() {
    }

    /**
     * The marker is ignored; every subclass reaches this constructor with null.
     */
    public UploadState(DefaultConstructorMarker marker) {
        this();
    }
}
