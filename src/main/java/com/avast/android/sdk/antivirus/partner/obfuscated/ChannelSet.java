/*
 * Bundles one animated integer value and four animated float values fixed at construction, with
 * getters to read them back. The getter names do not follow the field names or the argument order,
 * so check each getter before using it.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class ChannelSet {
    private final AnimatedIntegerValue primary;
    private final AnimatedFloatValue quaternary;
    private final AnimatedFloatValue secondary;
    private final AnimatedFloatValue tertiary;
    private final AnimatedFloatValue quinary;

    /**
     * Package-private, so only code in this package can build a set; the arguments are stored as
     * given.
     */
    ChannelSet(AnimatedIntegerValue channel, AnimatedFloatValue redChannel, AnimatedFloatValue greenChannel, AnimatedFloatValue blueChannel, AnimatedFloatValue colorChannel) {
        this.primary = channel;
        this.quaternary = redChannel;
        this.secondary = greenChannel;
        this.tertiary = blueChannel;
        this.quinary = colorChannel;
    }

    public AnimatedIntegerValue getPrimary() {
        return primary;
    }

    /**
     * Returns the second constructor argument.
     */
    public AnimatedFloatValue getTertiary() {
        return quaternary;
    }

    /**
     * Returns the third constructor argument.
     */
    public AnimatedFloatValue getQuaternary() {
        return secondary;
    }

    /**
     * Returns the fourth constructor argument.
     */
    public AnimatedFloatValue getSecondary() {
        return tertiary;
    }

    public AnimatedFloatValue getQuinary() {
        return quinary;
    }
}
