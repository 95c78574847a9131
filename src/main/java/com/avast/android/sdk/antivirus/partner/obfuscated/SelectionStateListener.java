package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Both callbacks take no arguments: onStateRefresh tells that a row was tapped, onSelectionChanged that a
 * box changed, so the listener recounts its selection.
 */
public interface SelectionStateListener
{
    void onStateRefresh();
    void onSelectionChanged();
}
