/*
 * Looks up an IBinder by a class name string, with the lookup left to implementations.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.IBinder;

public interface BinderProvider {
    /**
     * 获取Binder对象
     */
    IBinder getBinder(String className);
}
