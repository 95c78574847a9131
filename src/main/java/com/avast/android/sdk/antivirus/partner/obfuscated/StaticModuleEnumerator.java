/*
 * Creates scan module instances by reflection through their no-argument constructors. It can load
 * either one class named by the caller or every implementation of the scan module interface that
 * the class scanner finds.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.phonemanager.common.scanprotocol.module.ScanModule;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StaticModuleEnumerator {
    /**
     * A missing class, a missing or inaccessible no-argument constructor, or a constructor that
     * throws is logged and gives null, so callers must check the result.
     */
    public static ScanModule loadModuleByClassName(String className) {
        try {
            return (ScanModule) Class.forName(className).getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            PhoneManagerLog.warn("StaticModuleEnumeratorPolicy", "getModuleByClassName exception:" + e);
            return null;
        }
    }

    public static List<ScanModule> loadAllModules() {
        Iterator<Class> it = new ClassScanner().findImplementations("com.oplus.phonemanager.common.scanprotocol.module.ScanModule").iterator();
        ArrayList arrayList = new ArrayList();
        while (it.hasNext()) {
            try {
                // Any class that fails to construct or cast is logged and skipped. The returned
                // list therefore holds only the modules that were created; it may be empty but is
                // never null.
                arrayList.add((ScanModule) it.next().getDeclaredConstructor(new Class[0]).newInstance(new Object[0]));
            } catch (Exception e) {
                PhoneManagerLog.warn("StaticModuleEnumeratorPolicy", "exception : " + e);
            }
        }
        return arrayList;
    }
}
