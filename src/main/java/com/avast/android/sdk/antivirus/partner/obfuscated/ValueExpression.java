/*
 * Declares queries on a named value: its validity, initializer, constness and side effects.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface ValueExpression extends NamedDescriptor {

    boolean isValid();

    ConstantValue<?> getInitializer();

    boolean isConst();

    boolean hasSideEffects();

}
