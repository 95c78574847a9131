/*
 * Pairs each one-element int array with an index constant for reading it.
 */
package com.oplus.phonemanager.clear;

public final class R$styleable {
    /**
     * Index 0 is the only valid index, since DeleteColorSlideView has one element.
     */
    public static final int DeleteColorSlideView_contentview = 0;
    public static final int[] DeleteColorSlideView = {2130968996};
    public static final int RoundImageView_radius = 0;
    public static final int[] RoundImageView = {2130970426};

    private R$styleable() {
    }
}
