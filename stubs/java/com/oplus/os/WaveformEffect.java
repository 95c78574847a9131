// Stands in for the OS's com.oplus.os.WaveformEffect: a haptic effect's type, strength and looping, built by its Builder.
package com.oplus.os;

/**
 * An immutable value built by Builder, where strength starts at 1 and type at 0 unless set; no
 * value is range-checked.
 */
public class WaveformEffect {
    private final int effectType;
    private final int effectStrength;
    private final boolean effectLoop;

    private WaveformEffect(int effectType, int effectStrength, boolean effectLoop) {
        this.effectType = effectType;
        this.effectStrength = effectStrength;
        this.effectLoop = effectLoop;
    }

    public int getEffectType() {
        return effectType;
    }

    public int getEffectStrength() {
        return effectStrength;
    }

    public boolean getEffectLoop() {
        return effectLoop;
    }

    public static class Builder {
        private int effectType;
        private int effectStrength = 1;
        private boolean effectLoop;

        public Builder setEffectType(int effectType) {
            this.effectType = effectType;
            return this;
        }

        public Builder setEffectStrength(int effectStrength) {
            this.effectStrength = effectStrength;
            return this;
        }

        public Builder setEffectLoop(boolean effectLoop) {
            this.effectLoop = effectLoop;
            return this;
        }

        public WaveformEffect build() {
            return new WaveformEffect(effectType, effectStrength, effectLoop);
        }
    }
}
