/*
 * Builds the fragment's options menu from a menu resource, hides entries whose target activity
 * cannot be resolved on the device, and turns taps into launch intents. onCreateOptionsMenu
 * inflates the items, onPrepareOptionsMenu then prunes them through updateMenuItems before each
 * display, and onOptionsItemSelected routes each chosen id to one of three open methods. Each open
 * method builds an intent, starts it through AppControlIntents and reports the click to both
 * statistics calls.
 */
package com.oplus.phonemanager

import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseFragment
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.settings.SecureSafeMainSettingsActivity

class MainOptionsMenuFragment : BaseFragment() {

    /**
     * Removes the security-log item when no activity answers the security guard action in its
     * package. Removes the health-check item only when neither of its two targets resolves, so it
     * stays if either app is installed.
     */
    private fun updateMenuItems(context: Context, menu: Menu) {
        if (!PackageUtils.hasActivityForIntent(context, Intent().apply {
                action = "oplus.intent.action.SECURITY_GUARD"
                setPackage("com.coloros.securityguard")
            })) {
            menu.removeItem(R.id.action_secure_log)
        }

        // Health check is offered by either the postman service or the legacy health check app
        if (!PackageUtils.hasActivityForIntent(context, Intent("com.oplus.postmanservice.action.self_service").apply {
                setPackage("com.oplus.postmanservice")
            }) && !PackageUtils.hasActivityForIntent(context, Intent("com.coloros.healthcheck.action.main").apply {
                setPackage("com.coloros.healthcheck")
            })) {
            menu.removeItem(R.id.action_health_check)
        }
    }

    /**
     * Prefers the self-service target when it resolves and otherwise falls back to the health
     * check app. If the item was left in the menu at prepare time, at least one of them resolved
     * then. The two targets take the parent package under different extra keys.
     */
    private fun openHealthCheck(context: Context) {
        val isHealth = PackageUtils.hasActivityForIntent(context, Intent("com.oplus.postmanservice.action.self_service").apply {
            setPackage("com.oplus.postmanservice")
        })
        val intent = if (isHealth) {
            Intent("com.oplus.postmanservice.action.self_service").apply {
                setPackage("com.oplus.postmanservice")
                putExtra("from", "com.oplus.phonemanager")
            }
        } else {
            Intent("com.coloros.healthcheck.action.main").apply {
                setPackage("com.coloros.healthcheck")
                putExtra("navigate_parent_package", "com.oplus.phonemanager")
            }
        }
        intent.putExtra("navigate_title_id", R.string.self_service)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)

        AppControlIntents.startActivity(context, intent)
        StatisticsReporter.reportClick(context, "click_menu_health_check")
        StatisticsReporter.reportMainClick(activity, "click_menu_health_check", "", false)
    }

    private fun openSettings(context: Context) {
        // Targets the settings activity explicitly, so no resolution check is made, and SINGLE_TOP
        // reuses the activity if it is already on top.
        val intent = Intent(context, SecureSafeMainSettingsActivity::class.java).apply {
            putExtra("navigate_parent_package", context.packageName)
            putExtra("navigate_title_id", R.string.settings_settings_decription)
            putExtra("shouye_start", true)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }

        AppControlIntents.startActivity(context, intent)
        StatisticsReporter.reportClick(context, "click_settings")
        StatisticsReporter.reportMainClick(activity, "click_settings", "", false)
    }

    private fun openSecurityGuard(context: Context) {
        val intent = Intent("oplus.intent.action.SECURITY_GUARD").apply {
            setPackage("com.coloros.securityguard")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("navigate_parent_package", context.packageName)
            putExtra("navigate_title_id", R.string.self_service)
        }
        AppControlIntents.startActivity(context, intent)
        StatisticsReporter.reportClick(context, "click_security_event")
        StatisticsReporter.reportMainClick(activity, "click_security_event", "", false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears first so that creating the menu again does not append duplicate items. It
        // inflates with a new inflater from requireContext, which throws if the fragment is
        // detached, instead of the one passed in.
        menu.clear()
        val newInflater = MenuInflater(requireContext())
        newInflater.inflate(R.menu.secure_menu, menu)
        super.onCreateOptionsMenu(menu, newInflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // Each branch does nothing when the fragment currently has no context.
            R.id.action_secure_log -> {
                context?.let { openSecurityGuard(it) }
            }
            R.id.action_settings -> {
                context?.let { openSettings(it) }
            }
            R.id.action_health_check -> {
                context?.let { openHealthCheck(it) }
            }
            android.R.id.home -> {
                (activity as? AppCompatActivity)?.onBackPressed()
            }
            else -> {
                PhoneManagerLog.error("EmbeddingMainContentFragment", "onOptionsItemSelected error: ${item.itemId}")
            }
        }
        // Every id is reported as handled, including unknown ones that were only logged.
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Runs before each display, so the items are checked against installed apps every time.
        // Removing an id that is already gone does nothing.
        context?.let { updateMenuItems(it, menu) }
        super.onPrepareOptionsMenu(menu)
    }

    companion object
}
