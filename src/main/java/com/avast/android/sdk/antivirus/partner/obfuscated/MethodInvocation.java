/*
 * Records a reflected Method with its argument list and prints them as declaring class, method
 * name and arguments.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public final class MethodInvocation {
    private final List<?> arguments;
    private final Method method;

    MethodInvocation(Method method, List<?> list) {
        this.method = method;
        // The wrapper is a read-only view, so later changes the caller makes to the list still
        // show through.
        this.arguments = Collections.unmodifiableList(list);
    }

    public Method getMethod() {
        return this.method;
    }

    @Override
    public String toString() {
        // For example, method pkg.Foo.bar with arguments [1, x] prints as pkg.Foo.bar() [1, x].
        return String.format("%s.%s() %s", this.method.getDeclaringClass().getName(), this.method.getName(), this.arguments);
    }
}
