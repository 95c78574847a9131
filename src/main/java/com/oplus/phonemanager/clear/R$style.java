/*
 * Five named int constants with fixed values in a class that cannot be instantiated.
 */
package com.oplus.phonemanager.clear;

public final class R$style {
    public static final int ClearStatisticsGuideLineStyle = 2131952264;
    public static final int ClearStatisticsLabelStyle = 2131952265;
    public static final int ClearStatisticsLabelStyle_v2 = 2131952266;
    public static final int ClearStatisticsPillarStyle = 2131952267;
    /**
     * Declared last but holds the lowest of the five values.
     */
    public static final int ClearStatistics_YCoordinatorStyle = 2131952263;

    private R$style() {
    }
}
