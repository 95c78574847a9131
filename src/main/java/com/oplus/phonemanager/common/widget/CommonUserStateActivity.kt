/*
 * Hosts the consent flow with no enter animation, sets RESULT_OK and finishes once
 * onStatementAgreed builds its view, and slides down when leaving.
 */
package com.oplus.phonemanager.common.widget

import android.app.Activity
import android.os.Bundle
import com.oplus.phonemanager.common.R

class CommonUserStateActivity : BaseUserStatementActivity() {

    override fun finish() {
        super.finish()
        // Set after super.finish, so it also applies when finishWithResult closes the page.
        overridePendingTransition(0, R.anim.common_push_down_exit)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.empty_anim, R.anim.empty_anim)
    }

    /**
     * The statement has been agreed to, which is all this page asks for.
     */
    override fun onCreateStatementView() {
        finishWithResult()
    }

    override fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

}
