/*
 * Builds an analytics Event protobuf from a type path, key/value parameters, a timestamp with
 * time-zone offset and an optional binary blob, then wraps it. A Builder comes from builder(), and
 * its constructor hands it to the listener from ComponentHolder when one exists. The caller then
 * sets types, params and blob. build() checks the types, swaps a leading 0 type for the configured
 * prefix, merges the caller's params with the builder's params and stamps the time. The
 * AnalyticsEvent constructor calls build() once and keeps the result for encoding, type comparison
 * and debug output.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.analytics.sender.proto.CustomParam;
import com.avast.analytics.sender.proto.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import okio.ByteString;

/**
 * Class wrapping {@link Event} protobuf class
 */
public class AnalyticsEvent {

    /**
     * Sets general metadata before creating this object
     */
    public static final class Builder {

        /**
         * No setter shown here assigns these; in build() their keys override addParam entries with
         * the same key, and they are appended after the surviving custom params.
         */
        protected List<CustomParam> params;
        /**
         * When non-null, supplies the type that replaces a leading 0 in build().
         */
        protected AnalyticsConfig config;
        /**
         * Created on the first addParam call, so getCustomParams returns null until then.
         */
        private List<CustomParam> customParams = null;
        private List<Integer> types;

        /**
         * Captured when the builder is created, not when build() runs.
         */
        private long timestamp = System.currentTimeMillis();
        /**
         * Declared after timestamp so it is initialised after it and uses the same instant, which
         * matters across a daylight-saving change.
         */
        private int timeZoneOffset = getTimeZoneOffset(TimeZone.getDefault(), timestamp);
        private byte[] blob = null;
        private int blobType;

        /**
         * Without a listener, params and config keep their null defaults, so build() applies no
         * prefix and no listener params.
         */
        private Builder() {
            EventListener listener = ComponentHolder.getComponent();
            if (listener != null) {
                listener.initBuilder(this);
            } else {
                DebugLogger.INSTANCE.warn("Init was not completed! Event will be valid for only internal library use!");
            }
        }

        private int getTimeZoneOffset(TimeZone timeZone, long time) {
            // Converts milliseconds to minutes, e.g. a +2h zone gives 7,200,000 / 60,000 = 120.
            return timeZone.getOffset(time) / (1000 * 60);
        }

        /**
         * A null value leaves the param's value unset; repeated keys are kept as separate entries.
         */
        public Builder addParam(String key, String value) {
            if (customParams == null) {
                customParams = new ArrayList<>();
            }
            CustomParam.Builder paramBuilder = new CustomParam.Builder();
            paramBuilder.key(key);
            if (value != null) {
                paramBuilder.value(value);
            }
            customParams.add(paramBuilder.build());
            return this;
        }

        /**
         * Builder method for building the Event class
         */
        public Event build() {
            // build() fails with IllegalArgumentException if types was never set, is empty or
            // holds a null.
            if ((types == null) || (types.isEmpty())) {
                throw new IllegalArgumentException("Event type is not set");
            }
            if (types.contains(null)) {
                throw new IllegalArgumentException("Event type cannot contain null");
            }
            Event.Builder eventBuilder = new Event.Builder();
            // Writes into the builder's own list, so a second build() no longer sees the 0; e.g.
            // [0, 5] becomes [prefix, 5].
            if (config != null && types.get(0) == 0) {
                types.set(0, config.getProductEventTypePrefix());
            }
            eventBuilder.type(types);

            // Copies customParams so the removals below leave the builder's list untouched.
            List<CustomParam> newCustomParams = null;
            if (customParams != null && !customParams.isEmpty()) {
                newCustomParams = new ArrayList<>(customParams);
            }
            if (params != null && !params.isEmpty()) {
                if (newCustomParams == null) {
                    newCustomParams = new ArrayList<>(params);
                } else {
                    // drop custom params whose key is overridden by params
                    for (int i = 0; i < newCustomParams.size(); i++) {
                        CustomParam customParam = newCustomParams.get(i);
                        for (int j = 0; j < params.size(); j++) {
                            if (customParam.key.equals(params.get(j).key)) {
                                // Stepping i back after a removal keeps the next element from
                                // being skipped, e.g. keys [a, b, c] with params key b: b is
                                // removed at 1, i returns to 0, and the loop then checks c at
                                // index 1.
                                newCustomParams.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                    newCustomParams.addAll(params);
                }
            }
            if (newCustomParams != null) {
                if (!eventBuilder.params.isEmpty()) {
                    newCustomParams.addAll(eventBuilder.params);
                }
                eventBuilder.params(newCustomParams);
            }
            eventBuilder.time_zone(timeZoneOffset);
            // Sent in whole seconds, e.g. 12,345 ms becomes 12.
            eventBuilder.time(timestamp / 1000);
            // blob_type is written only together with a blob.
            if (blob != null) {
                eventBuilder.blob(ByteString.of(blob));
                eventBuilder.blob_type(blobType);
            }
            return eventBuilder.build();
        }

        /**
         * Returns the live list, or null when addParam was never called.
         */
        public List<CustomParam> getCustomParams() {
            return customParams;
        }

        /**
         * Sets binary data with event.
         */
        public Builder setBlob(byte[] blob) {
            // A null argument clears any earlier blob.
            if (blob == null) {
                this.blob = null;
            } else {
                // Copies the array, so later changes to the caller's array do not reach the event.
                this.blob = new byte[blob.length];
                System.arraycopy(blob, 0, this.blob, 0, blob.length);
            }
            return this;
        }

        public Builder setBlobType(int blobType) {
            this.blobType = blobType;
            return this;
        }

        /**
         * @param types ordered array
         */
        public Builder setTypes(int[] types) {
            this.types = AnalyticsEncoder.toIntegerList(types);
            return this;
        }
    }

    private final Event event;

    /**
     * Builds at once, so build()'s IllegalArgumentException surfaces from this constructor.
     */
    public AnalyticsEvent(final Builder builder) {
        this.event = builder.build();
    }

    public static Builder builder() {
        return new Builder();
    }

    public final Event getEvent() {
        return event;
    }

    public String toByteArray() {
        return AnalyticsEncoder.encode(event);
    }

    /**
     * List equality, so the same type values in a different order do not match; a null event gives
     * false.
     */
    public boolean isSameType(final Event event) {
        return event != null && this.event.type.equals(event.type);
    }

    @Override
    public String toString() {
        return AnalyticsEncoder.toDebugString(event);
    }
}
