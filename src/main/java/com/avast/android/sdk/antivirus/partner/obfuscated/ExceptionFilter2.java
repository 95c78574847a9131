/*
 * Ignores an exception entity when the optional static delegate filter rejects it; otherwise the
 * shared manager's singleton makes the decision.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.heytap.nearx.track.internal.db.ExceptionEntity;

class ExceptionFilter2 extends ExceptionFilter {
    @Override
    public boolean shouldIgnore(ExceptionEntity entity) {
        // 首先，先进行第一层过滤
        ExceptionFilter delegate = ExceptionFilter.delegate;
        if (delegate != null && delegate.shouldIgnore(entity)) {
            return true;
        }
        // 接着，再进行第二层过滤
        return ExceptionFilterManager.getInstance().shouldIgnore(entity);
    }
}
