/*
 * Creates a new BuriedPointBean, sets the given id, and returns setId's result.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.cloud.cloudscan.bean.BuriedPointBean;

public final class BuriedPointFactory {
    
    public static BuriedPointBean create(int id) {
        return new BuriedPointBean().setId(id);
    }
}
