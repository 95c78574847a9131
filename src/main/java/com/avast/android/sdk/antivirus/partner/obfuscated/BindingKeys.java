package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Ids of the data-binding variables of the virus pages, as setVariable and notifyPropertyChanged
 * take them; 0 stands for every property of an observable.
 */
public class BindingKeys {
    public static final int _all = 0;
    public static final int directAutoScan = 1;
    public static final int isChinaRegion = 2;
    public static final int isScanning = 3;
    public static final int itemPosition = 4;
    public static final int title = 5;
    public static final int userAllowedApp = 6;
    public static final int viewModel = 7;
}
