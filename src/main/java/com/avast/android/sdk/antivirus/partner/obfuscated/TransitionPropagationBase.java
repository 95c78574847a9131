/*
 * Abstract contract for transition propagation: subclasses capture values, compute a start delay
 * from a transition's start and end values within the scene root, and name the properties they
 * use.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

public abstract class TransitionPropagationBase {

    public abstract void captureValues(TransitionValues values);

    public abstract long getStartDelay(ViewGroup sceneRoot,
            Transition transition, TransitionValues startValues,
            TransitionValues endValues);

    @SuppressLint("NullableCollection")
    public abstract String[] getPropagationProperties();
}
