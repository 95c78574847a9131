/*
 * Models stages of a submission, each carrying a float read through getValue. InitialState reports
 * 0, SubmittingState reports whatever progress it was given, and SuccessState, FinishedState and
 * ErrorState report 1. The constructor taking a DefaultConstructorMarker only forwards to the
 * plain one and ignores the marker. InitialState, SuccessState and FinishedState offer shared
 * INSTANCE objects but keep Object identity equality, so a separately constructed one is not equal
 * to INSTANCE.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class SubmitState {
    public final float value;

    public SubmitState(float value) {
        this.value = value;
    }

    public float getValue() {
        return this.value;
    }

    public SubmitState(float value, DefaultConstructorMarker marker) {
        this(value);
    }

    public static final class SubmittingState extends SubmitState {
        /**
         * Holds the same number as the base value, and getValue returns this field.
         */
        public final float progress;

        public SubmittingState(float progress) {
            super(progress, (DefaultConstructorMarker) null);
            this.progress = progress;
        }

        @Override
        public float getValue() {
            return this.progress;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof SubmitState.SubmittingState)) {
                return false;
            } else {
                SubmitState.SubmittingState that = (SubmitState.SubmittingState) other;
                // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which
                // matches Float.hashCode below.
                return Float.compare(this.getValue(), that.getValue()) == 0;
            }
        }

        public int hashCode() {
            return Float.hashCode(this.getValue());
        }

        public String toString() {
            return "Submitting(progress=" + this.getValue() + ")";
        }
    }

    public static final class SuccessState extends SubmitState {
        public static final SubmitState.SuccessState INSTANCE = new SubmitState.SuccessState();

        public SuccessState() {
            super(1.0F, (DefaultConstructorMarker) null);
        }
    }

    public static final class ErrorState extends SubmitState {
        /**
         * Equality and the hash depend only on this reason.
         */
        public final CloudFailureException reason;

        public ErrorState(CloudFailureException reason) {
            // Errors report the full value 1, the same as success and finish, so the value alone
            // does not tell how the submission ended.
            super(1.0F, (DefaultConstructorMarker) null);
            this.reason = reason;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof SubmitState.ErrorState)) {
                return false;
            } else {
                SubmitState.ErrorState that = (SubmitState.ErrorState) other;
                if (!Intrinsics.areEqual(this.reason, that.reason)) {
                    return false;
                }
            }

            return true;
        }

        public int hashCode() {
            return this.reason.hashCode();
        }

        public String toString() {
            return "Error(reason=" + this.reason + ")";
        }
    }

    public static final class InitialState extends SubmitState {
        public static final SubmitState.InitialState INSTANCE = new SubmitState.InitialState();

        public InitialState() {
            super(0.0F, (DefaultConstructorMarker) null);
        }
    }

    public static final class FinishedState extends SubmitState {
        public static final SubmitState.FinishedState INSTANCE = new SubmitState.FinishedState();

        public FinishedState() {
            super(1.0F, (DefaultConstructorMarker) null);
        }
    }
}
