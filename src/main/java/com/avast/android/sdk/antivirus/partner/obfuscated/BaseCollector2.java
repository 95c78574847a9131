/*
 * Makes BaseCollector instances bound to AppContext2's scope; create() is the only way in, because
 * the constructor is private.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class BaseCollector2 extends BaseCollector {

    private BaseCollector2(Scope2 scope) {
        super(scope);
    }

    public static BaseCollector2 create() {
        return new BaseCollector2(AppContext2.getScope());
    }
}
