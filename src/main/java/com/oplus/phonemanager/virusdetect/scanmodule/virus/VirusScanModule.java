package com.oplus.phonemanager.virusdetect.scanmodule.virus;

/** The virus part of the phone check. */
public class VirusScanModule {

    /** Asked during a scan whether the check was cancelled meanwhile. */
    public interface CancelChecker {
        boolean isCancelRequested();
    }
}
