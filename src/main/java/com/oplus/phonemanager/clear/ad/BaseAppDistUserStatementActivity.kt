/*
 * An abstract user-statement activity whose app-distribution setup and ad-preference binding hooks
 * are empty. Subclasses may override bindAdPreferenceAt.
 */
package com.oplus.phonemanager.clear.ad

import com.oplus.phonemanager.common.widget.BaseUserStatementActivity

abstract class BaseAppDistUserStatementActivity : BaseUserStatementActivity() {

    override fun initAppDist() {}

    fun bindAdPreference(preference: AppAdPreference?) {}

    open fun bindAdPreferenceAt(position: Int, preference: AppAdPreference?) {}
}
