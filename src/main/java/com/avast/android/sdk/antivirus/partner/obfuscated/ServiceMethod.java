/*
 * Base for per-method call handlers. parseMethod builds a ServiceMethodBuilder for a service
 * method. It rejects return types that contain type variables or wildcards, and it rejects void.
 * It then lets CallFactory create the handler, whose invoke runs the call with the method's
 * arguments.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

abstract class ServiceMethod<T> {
    static <T> ServiceMethod<T> parseMethod(RetrofitConfig retrofit, Method method) {
        ServiceMethodBuilder methodBuilder = ServiceMethodBuilder.build(retrofit, method);

        Type returnType = method.getGenericReturnType();
        if (RetrofitUtils.containsTypeVariable(returnType)) {
            throw RetrofitUtils.methodError(method,
                    "Method return type must not include a type variable or wildcard: %s",
                    returnType);
        }
        // Only the primitive void matches void.class; a boxed Void return type is not caught by
        // this check.
        if (returnType == void.class) {
            throw RetrofitUtils.methodError(method, "Service methods cannot return void.");
        }

        return CallFactory.create(retrofit, method, methodBuilder);
    }

    abstract T invoke(Object[] args);
}
