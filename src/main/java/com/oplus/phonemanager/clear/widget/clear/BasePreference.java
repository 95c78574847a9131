/*
 * Base for the cleanup preferences: every constructor stores the context twice, once as a plain
 * Context for resource lookups and once cast to AppCompatActivity, so subclasses can reach both
 * without casting again.
 */
package com.oplus.phonemanager.clear.widget.clear;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;

public class BasePreference extends COUIPreference {
    protected AppCompatActivity activity;
    protected Context context;

    /**
     * Adds nothing to the base binding; both subclasses call it first and then fill in their own
     * views.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
    }

    public BasePreference(Context context) {
        this(context, null);
    }

    /**
     * The cast requires the context to be an AppCompatActivity; any other Context throws
     * ClassCastException during construction, and the one-argument constructor reaches this path
     * too.
     */
    public BasePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.activity = (AppCompatActivity) context;
    }

    public BasePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.activity = (AppCompatActivity) context;
    }

    public BasePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        this.activity = (AppCompatActivity) context;
    }
}
