/*
 * Picks one platform object when the class loads: AndroidPlatform when the "java.vm.name" property
 * equals "Dalvik", a plain Platform2 otherwise; get returns that instance. The isAndroid flag
 * selects the default converter and call-adapter factory lists, the method flags, and whether
 * default methods are reported. Interface default methods are invoked through a MethodHandle bound
 * to the proxy, made from a reflectively opened Lookup constructor when construction found one.
 * AndroidPlatform adds a callback executor that runs tasks on the main thread.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Handler;
import android.os.Looper;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

class Platform2 {
    private static final Platform2 PLATFORM = findPlatform();

    static Platform2 get() {
        return PLATFORM;
    }

    /**
     * Null when the private Lookup(Class, int) constructor could not be found or its class failed
     * to load; invokeDefaultMethod then falls back to MethodHandles.lookup().
     */
    private final Constructor<MethodHandles.Lookup> lookupConstructor;
    private final boolean isAndroid;

    Platform2(boolean isAndroid) {
        this.isAndroid = isAndroid;

        Constructor<MethodHandles.Lookup> lookupConstructor = null;
        if (isAndroid) {
            try {
                Class<MethodHandles.Lookup> methodHandlesLookup = MethodHandles.Lookup.class;
                lookupConstructor = methodHandlesLookup.getDeclaredConstructor(Class.class, int.class);
                // Access is opened once here so invokeDefaultMethod does not repeat the reflection
                // on each call.
                lookupConstructor.setAccessible(true);
            } catch (NoClassDefFoundError e) {
                // Left null; invokeDefaultMethod then uses MethodHandles.lookup().
            } catch (NoSuchMethodException ignored) {
                // Same fallback as above.
            }
        }
        this.lookupConstructor = lookupConstructor;
    }

    private static Platform2 findPlatform() {
        // Both branches build with isAndroid set to true; they differ in the callback executor.
        return "Dalvik".equals(System.getProperty("java.vm.name"))
                ? new AndroidPlatform()
                : new Platform2(true);
    }

    List<? extends Converter.Factory> defaultConverterFactories() {
        return isAndroid ? Collections.singletonList(OptionalConverterFactory.FACTORY) : Collections.emptyList();
    }

    List<? extends CallAdapter.Factory> defaultCallAdapterFactories(
            Executor callbackExecutor) {
        // Created on both paths; with isAndroid it is the second entry, after the
        // CompletableFuture factory.
        DefaultCallAdapterFactory executorFactory = new DefaultCallAdapterFactory(callbackExecutor);
        return isAndroid
                ? Arrays.asList(CompletableFutureCallAdapterFactory.INSTANCE, executorFactory)
                : Collections.singletonList(executorFactory);
    }

    Executor defaultCallbackExecutor() {
        return null;
    }

    int getMethodFlags() {
        return isAndroid ? 0x00000001 : 0;
    }

    @IgnoreJRERequirement
    boolean isDefaultMethod(Method method) {
        // Method.isDefault is true only for non-abstract, non-static methods declared in an
        // interface.
        return isAndroid && method.isDefault();
    }

    @IgnoreJRERequirement
    Object invokeDefaultMethod(
            Method method, Class<?> declaringClass, Object proxy, Object... args)
            throws Throwable {
        Constructor<MethodHandles.Lookup> lookupConstructor = this.lookupConstructor;
        // A Lookup built for declaringClass with mode -1 lets unreflectSpecial call the
        // interface's own default body instead of dispatching back into the proxy; bindTo makes
        // the proxy the receiver and invokeWithArguments spreads args.
        if (lookupConstructor != null) {
            return lookupConstructor
                    .newInstance(declaringClass, -1)
                    .unreflectSpecial(method, declaringClass)
                    .bindTo(proxy)
                    .invokeWithArguments(args);
        }
        // Fallback uses this class's own lookup, whose access to declaringClass decides whether
        // unreflectSpecial succeeds.
        return MethodHandles.lookup()
                .unreflectSpecial(method, declaringClass)
                .bindTo(proxy)
                .invokeWithArguments(args);
    }

    static final class AndroidPlatform extends Platform2 {
        AndroidPlatform() {
            super(true);
        }

        @Override
        public Executor defaultCallbackExecutor() {
            // Each call returns a new executor with its own Handler.
            return new MainThreadExecutor();
        }

        @Override
        Object invokeDefaultMethod(
                Method method, Class<?> declaringClass, Object proxy, Object... args)
                throws Throwable {
            return super.invokeDefaultMethod(method, declaringClass, proxy, args);
        }

        static final class MainThreadExecutor implements Executor {
            /**
             * Bound to the main Looper at construction, so execute may be called from any thread
             * and tasks run on the main thread in posting order.
             */
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable r) {
                handler.post(r);
            }
        }
    }
}
