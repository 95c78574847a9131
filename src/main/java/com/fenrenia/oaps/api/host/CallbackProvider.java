/*
 * Content provider whose only working entry point is call(), which it uses as a registry of weakly
 * held host callbacks keyed by the "ckey" string in the extras. A caller must hold a permission
 * checked against its package, and must be this app or one of the TrustedCallers packages. Then
 * "add" (own app only) stores a callback, "delete" drops it and "invoke" runs it with the extras.
 * The query, insert, update, delete and getType overrides do nothing and return null or 0.
 */
package com.fenrenia.oaps.api.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import com.avast.android.sdk.antivirus.partner.obfuscated.TrustedCallers;
import com.fenrenia.oaps.api.host.callback.IHostCallback;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallbackProvider extends ContentProvider {
    /**
     * Weak references let a registered callback be garbage-collected, after which invoke finds
     * null and does nothing. ConcurrentHashMap rejects null keys, so a request without "ckey"
     * throws NullPointerException.
     */
    private Map<String, WeakReference<IHostCallback>> mHostCallbacks = new ConcurrentHashMap();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }

    /**
     * The context, pid and uid are ignored; the name comes from the platform's record of the
     * calling package.
     */
    private String getCallingPackages(Context context, long pid, long uid) {
        return this.getCallingPackage();
    }

    @Override
    public Bundle call(String method, String arg, Bundle extra) {
        long pid = Binder.getCallingPid();
        long uid = Binder.getCallingUid();
        String callingPackages = getCallingPackages(getContext(), pid, uid);
        if (getContext() == null || getContext().getPackageManager().checkPermission(TrustedCallers.decode("b3Bwby5wZXJtaXNzaW9uLk9QUE9fQ09NUE9ORU5UX1NBRkU="), callingPackages) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        String packageName = getContext().getPackageName();

        // Only this app itself or one of the trusted caller packages may use the provider
        if (!((packageName != null && packageName.equals(callingPackages)) || TrustedCallers.getPrimaryCaller().equals(callingPackages)
            || TrustedCallers.getSecondaryCaller().equals(callingPackages) || TrustedCallers.getTertiaryCaller().equals(callingPackages))) {
            return null;
        }

        if (extra == null || extra.isEmpty()) {
            return null;
        }
        String cKey = extra.getString("ckey");
        // Registration also requires the caller to be this app, because the callback object
        // arrives as a Serializable taken from the extras.
        if ("add".equals(method) && packageName != null && packageName.equals(callingPackages)) {
            Object cbObj = extra.getSerializable("cb");
            if (cbObj instanceof IHostCallback) {
                mHostCallbacks.put(cKey, new WeakReference((IHostCallback) cbObj));
            }
        } else if ("delete".equals(method)) {
            mHostCallbacks.remove(cKey);
        } else if ("invoke".equals(method)) {
            WeakReference<IHostCallback> ref = mHostCallbacks.get(cKey);
            IHostCallback iHostCallback = ref != null ? ref.get() : null;
            if (iHostCallback != null) {
                iHostCallback.callback(this.getContext(), extra);
            }
        }
        // Every branch returns null, so callers get no result or status back.
        return null;
    }

}
