/*
 * Builds a settings screen of preferences that describe the device's security chip features.
 * onCreatePreferences inflates one of two preference XMLs. detectChipFeatures then fills boolean
 * flags from system features and FeatureOption checks, and updateChipPreferences reads those flags
 * to remove, retitle or re-summarize entries. Detection must run before the update, since every
 * flag starts false. onCreateRecyclerView ties the app bar background alpha to the list's scroll
 * offset, or to the drag direction when the list is too short to scroll, and handleFragmentArgs
 * finally scrolls to a preference key taken from fragment arguments or the launching intent.
 */
package com.oplus.phonemanager.chip

import kotlin.math.roundToInt
import com.oplus.phonemanager.R
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.hl5
import com.avast.android.sdk.antivirus.partner.obfuscated.AppContext
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.BasePreferenceFragment
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.google.android.material.appbar.AppBarLayout
import com.oplus.phonemanager.common.feature.FeatureOption

class ChipFragment: BasePreferenceFragment() {
    private lateinit var nfcTitle: String
    private lateinit var nfcSummary: String
    private lateinit var secureElementTitle: String
    private lateinit var secureElementSummary: String
    private lateinit var secureElementHint: String
    // Is support face secure element chip
    private var hasFaceSecureElement = false
    // Is support lockscreen
    private var hasLockscreenSupport = false
    // Is support StrongBox Keystore
    private var hasStrongboxKeystore = false
    // Is support PMS in eSE
    private var hasPmsInEseSupport = false

    /**
     * True only when the weaver and ese2 features are both present and
     * FeatureOption.isChinaNonRealme() holds; it keeps the file-encrypt entry even without an SE
     * chip and gives it the security-lock title and summary.
     */
    private var hasSecureLockSupport = false
    private var hasWeaverLockSettings = false
    private var hasEse2 = false
    /**
     * Decides whether the passkey entry stays; it is the one flag set on both paths of
     * detectChipFeatures.
     */
    private var hasFido2 = false
    /**
     * Held so the touch, layout and scroll listeners and onConfigurationChanged can reach the list
     * after it is created.
     */
    private var listView: RecyclerView? = null
    /**
     * Running sum of vertical scroll deltas, so it tracks the distance from the top; it is reset
     * to 0 on a configuration change together with a scroll back to position 0.
     */
    private var scrollOffset = 0
    /**
     * Set by a global layout listener; while false, the app bar background follows touch direction
     * instead of scroll offset.
     */
    private var isScrollable = false
    /**
     * Y of the previous DOWN or MOVE event, compared with the next MOVE to tell whether the finger
     * is going up.
     */
    private var lastTouchY = 0f

    private val certKeyMap = hashMapOf(
        "key_cert_eal5" to ChipUtil.ChipCertType.EAL5,
        "key_cert_eal6" to ChipUtil.ChipCertType.EAL6,
        "key_cert_nftc" to ChipUtil.ChipCertType.NFTC,
        "key_cert_emv" to ChipUtil.ChipCertType.EMVCO,
        "key_cert_guomi" to ChipUtil.ChipCertType.GUOMI
    )

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        PhoneManagerLog.debug("ChipFragment", "isSupportNFCSecurityChip:" + FeatureOption.isSupportNFCSecurityChip)
        // The sub-brand XML is chosen only when isRealme() and isSupportNFCSecurityChip are both
        // true; the same pair of checks picks branches in detectChipFeatures and just below.
        if (FeatureOption.isRealme() && FeatureOption.isSupportNFCSecurityChip) {
            addPreferencesFromResource(R.xml.chip_preference_sub_brand)
        } else {
            addPreferencesFromResource(R.xml.chip_preference)
        }

        // Must run before updateChipPreferences, which reads the flags it sets.
        detectChipFeatures()

        // These lateinit fields throw UninitializedPropertyAccessException if read before this
        // point.
        nfcTitle = resources.getString(R.string.security_nfc_chip_title)
        nfcSummary = resources.getString(R.string.nfc_summary)
        secureElementTitle = resources.getString(R.string.secure_element_nfc_title)
        secureElementSummary = resources.getString(R.string.secure_element_nfc_summary)
        secureElementHint = resources.getString(R.string.security_nnc_desc)

        val independentChipCategory = findPreference<Preference>(KEY_CHIP_INDEPENDENT) as COUIPreferenceCategory?
        val nfcChipCategory = findPreference<Preference>(NFC_CHIP_CATEGORY) as COUIPreferenceCategory?

        if (!hasFido2 && FeatureOption.isRealme() && FeatureOption.isSupportNFCSecurityChip) {
            val passKeyPreference = findPreference<Preference>(KEY_PASS_KEY_PROTECTION) as COUIPreference?
            passKeyPreference?.let { nfcChipCategory?.removePreference(it) }
        } else if (FeatureOption.isRealme() && FeatureOption.isSupportNFCSecurityChip
            && FeatureOption.isAllExpRegion()) {
            // With FIDO2 present in export regions, only the summary changes, to the sub-brand
            // export text.
            val passKeyPreference = findPreference<Preference>(KEY_PASS_KEY_PROTECTION) as COUIPreference?
            passKeyPreference?.setSummary(getString(R.string.pass_key_protection_title_sub_brand_exp))
        }
        updateChipPreferences(independentChipCategory)
        // Runs last, so the target preference is scrolled to only after all removals are done.
        handleFragmentArgs()
    }

    override fun onCreateRecyclerView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        savedInstanceState: Bundle?
    ): RecyclerView {
        listView = super.onCreateRecyclerView(inflater, parent, savedInstanceState)
        listView?.apply {
            isVerticalScrollBarEnabled = false
        }

        // Null if the hosting activity has no app_bar view; every use below goes through a safe
        // call.
        val appBarLayout: AppBarLayout? = activity?.findViewById(R.id.app_bar)
        // The divider color is wrapped in a ColorDrawable so its alpha can be changed; the
        // drawable's color, with that alpha applied, is what gets set on the app bar.
        val toolBarColor = AppContext.context.getColor(R.color.divider_line_color)
        val colorCurve: Color = Color.valueOf(toolBarColor)
        val argb = colorCurve.toArgb()
        val curveColorDrawable = ColorDrawable(argb)
        listView?.viewTreeObserver?.addOnGlobalLayoutListener {
            // Recomputed on every layout pass, so adding items or resizing updates the flag; a
            // scroll range larger than the height means the content overflows.
            isScrollable = listView?.computeVerticalScrollRange()!! > listView?.height!!
        }

        // Without scrollable content, show the app bar background while dragging upward
        listView?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> lastTouchY = event.y
                // On release, a list that cannot scroll sets the background back to fully
                // transparent.
                MotionEvent.ACTION_UP -> if (!isScrollable) {
                    curveColorDrawable.alpha = 0.0.roundToInt()
                    appBarLayout?.setBackgroundColor(curveColorDrawable.color)
                }
                MotionEvent.ACTION_MOVE -> {
                    val y = event.y
                    val isMovingUp = y < lastTouchY
                    lastTouchY = y
                    // Moving up means y decreased, for example from 400 to 380; with no scrollable
                    // content the background turns fully opaque during that drag.
                    if (!isScrollable && isMovingUp) {
                        curveColorDrawable.alpha = 255.0.roundToInt()
                        appBarLayout?.setBackgroundColor(curveColorDrawable.color)
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the RecyclerView still handles the
            // touch itself.
            false
        }

        listView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOffset += dy

                // Traced with an app bar 200 px high: an offset of 50 gives 50/200 = 0.25, about
                // 64 after scaling to 255; from 100 px, half the height, upward the value is 1,
                // which becomes 255; an offset of 0 or below gives 0.
                val currentAlpha = if (appBarLayout != null
                    && scrollOffset > 0) {
                    if (scrollOffset >= (appBarLayout.height / 2))
                        1f else scrollOffset.toFloat() / appBarLayout.height
                } else {
                    0f
                }
                curveColorDrawable.alpha = (currentAlpha * 255).roundToInt()
                appBarLayout?.setBackgroundColor(curveColorDrawable.color)
            }
        })

        hl5.e(listView)
        return listView!!
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Because scrollOffset is a running sum, it is zeroed together with the jump to position 0
        // so the two stay in step after rotation or resize.
        scrollOffset = 0
        listView?.scrollToPosition(0)
    }

    private fun detectChipFeatures() {
        // Below the OS 14 check every flag keeps its false default, so updateChipPreferences
        // removes the optional entries.
        if (!ChipUtil.isAtLeastOS14()) return

        val appContext = context?.applicationContext
        val packageManager: PackageManager? = appContext?.packageManager
        // On this path face and lockscreen support are set without querying, and every other flag
        // except hasFido2 stays false.
        if (FeatureOption.isRealme() && FeatureOption.isSupportNFCSecurityChip) {
            hasFaceSecureElement = true
            hasLockscreenSupport = true
        } else {
            // Each hasSystemFeature result falls back to false when there is no package manager,
            // for example when the fragment has no context.
            hasFaceSecureElement = packageManager?.hasSystemFeature(FACE_SECURE_FEATURE) ?: false
            // StrongBox counts only in the China region, even when the system feature exists.
            hasStrongboxKeystore = FeatureOption.isChinaRegion() &&
                    packageManager?.hasSystemFeature(STRONGBOX_KEYSTORE_FEATURE) ?: false
            hasPmsInEseSupport = packageManager?.hasSystemFeature(PMS_IN_ESE_FEATURE) ?: false
            hasLockscreenSupport = ChipUtil.isSupportLockscreen()
            hasWeaverLockSettings = packageManager?.hasSystemFeature(WEAVER_LOCK_FEATURE) ?: false
            hasEse2 = packageManager?.hasSystemFeature(ESE2_FEATURE) ?: false
            hasSecureLockSupport = hasWeaverLockSettings && hasEse2 && FeatureOption.isChinaNonRealme()
        }
        hasFido2 = packageManager?.hasSystemFeature(FIDO2_FEATURE) ?: false
    }

    private fun updateChipPreferences(independentChipCategory: COUIPreferenceCategory?) {
        // Returns without changes when the fragment is not attached to a context.
        val context = context ?: return
        // SE chip display
        val appContext = context.applicationContext
        // The file-encrypt entry stays when there is an SE chip or secure-lock support; with
        // secure lock it is retitled just below.
        if (!ChipUtil.hasSeChip(appContext) && !hasSecureLockSupport) {
            removePreference(KEY_FILE_ENCRYPT, independentChipCategory)
        }

        if (hasSecureLockSupport) {
            val preference = findPreference<Preference>(KEY_FILE_ENCRYPT) as COUIPreference?
            preference?.setTitle(context.getString(R.string.security_lock_title))
            preference?.setSummary(context.getString(R.string.security_lock_summary))
        }

        // Face unlock display
        if (!hasFaceSecureElement) {
            val preference = findPreference<Preference>(KEY_FACE_LOCK) as COUIPreference?
            preference?.setTitle(context.getString(R.string.security_face_lock_title))
            preference?.setSummary(context.getString(R.string.security_face_lock_summary))
            preference?.setIcon(context.getDrawable(R.drawable.coui_category_bg_border))
        }

        // Privacy and lockscreen display
        if (!hasPmsInEseSupport) {
            removePreference(KEY_PRIVACY, independentChipCategory)
        }

        if (!hasLockscreenSupport) {
            removePreference(KEY_LOCK_SCREEN, independentChipCategory)
        }

        // StrongBox Keystore display
        if (!hasStrongboxKeystore) {
            removePreference(KEY_CODEBOOK, independentChipCategory)
        }

        // Password protection display
        if (hasPmsInEseSupport && hasLockscreenSupport) {
            val listOf = listOf(KEY_PRIVACY, KEY_LOCK_SCREEN, KEY_CODEBOOK)
            listOf.forEach { key ->
                removePreference(key, independentChipCategory)
            }

            // Without StrongBox, the combined entry shows the alternative summary.
            if (!hasStrongboxKeystore) {
                val preference = findPreference<Preference>(KEY_PASSWORD_PROTECTION) as COUIPreference?
                preference?.setSummary(context.getString(R.string.password_protection_title_sub_brand))
            }
        } else {
            val preference = findPreference<Preference>(KEY_PASSWORD_PROTECTION) as COUIPreference?
            preference?.let { independentChipCategory?.removePreference(it) }
        }

        // Outside the China region, the phone-lock and pay entries are removed.
        if (!FeatureOption.isChinaRegion()) {
            val preference = findPreference<Preference>(KEY_PHONE_LOCK) as COUIPreference?
            preference?.let { independentChipCategory?.removePreference(it) }

            val payPreference = findPreference<Preference>(KEY_PAY) as COUIPreference?
            payPreference?.let { independentChipCategory?.removePreference(it) }
        }

        if (!hasFido2) {
            val preference = findPreference<Preference>(KEY_PASS_KEY_PROTECTION) as COUIPreference?
            preference?.let { independentChipCategory?.removePreference(it) }
        } else {
            independentChipCategory?.let {
                val preference = findPreference<Preference>(KEY_PASS_KEY_PROTECTION) as COUIPreference?
                var resId: Int
                // The summary comes from a three-by-two choice: partner brand first, then
                // isRealme(), then the default, each split by isAllExpRegion(); for example, not
                // partner, not isRealme and an export region gives
                // pass_key_protection_title_default_exp.
                if (FeatureOption.isPartnerBrandEnabled()) {
                    if (FeatureOption.isAllExpRegion()) {
                        resId = R.string.pass_key_protection_title_partner_exp
                    } else {
                        resId = R.string.pass_key_protection_title_partner
                    }
                } else if (FeatureOption.isRealme()) {
                    if (FeatureOption.isAllExpRegion()) {
                        resId = R.string.pass_key_protection_title_sub_brand_exp
                    } else {
                        resId = R.string.pass_key_protection_title_sub_brand
                    }
                } else {
                    if (FeatureOption.isAllExpRegion()) {
                        resId = R.string.pass_key_protection_title_default_exp
                    } else {
                        resId = R.string.pass_key_protection_title_default
                    }
                }
                preference?.setSummary(context.getString(resId))
            }
        }
    }

    /**
     * Nothing happens when the key is not found or the category is null, and
     * PreferenceGroup.removePreference only removes direct children of that category.
     */
    private fun removePreference(key: String, independentChipCategory: COUIPreferenceCategory?) {
        val preference = findPreference<Preference>(key) as COUIPreference?
        preference?.let { independentChipCategory?.removePreference(it) }
    }

    private fun handleFragmentArgs() {
        // The key from fragment arguments wins; the intent extra of the same name is read only
        // when the argument is null or empty.
        var fragmentArgsKey: String? = this.arguments?.getString(":settings:fragment_args_key")
        val activity: Activity? = this.activity
        val intent: Intent? = activity?.intent
        if (TextUtils.isEmpty(fragmentArgsKey) && intent != null) {
            val extras: Bundle? = intent.extras
            // If the intent lacks that extra, the method returns and no scrolling happens.
            val intentKey: String = extras?.getString(":settings:fragment_args_key") ?: return
            fragmentArgsKey = intentKey
        }

        if (fragmentArgsKey != null) {
            scrollToPreference(fragmentArgsKey)
        }
    }
}

/**
 * Feature names are passed to PackageManager.hasSystemFeature in detectChipFeatures.
 */
private const val FACE_SECURE_FEATURE = "com.oplus.hardware.secure_element.face"

private const val STRONGBOX_KEYSTORE_FEATURE = "android.hardware.strongbox_keystore"

private const val PMS_IN_ESE_FEATURE = "feature_pms_in_ese_support"

private const val WEAVER_LOCK_FEATURE = "oplus.hardware.weaver_locksettings"

private const val ESE2_FEATURE = "com.oplus.hardware.secure_element.ese2"

private const val FIDO2_FEATURE = "com.oplus.hardware.secure_element.fido2"

/**
 * Key of the category that most entries are removed from; unlike the other keys it is public, so
 * other code can refer to it.
 */
const val KEY_CHIP_INDEPENDENT = "key_category_independent"

/**
 * These keys must match the keys in the preference XML files; findPreference returns null for an
 * unknown key, and the related step then does nothing.
 */
private const val NFC_CHIP_CATEGORY = "key_category_nfc"

private const val KEY_FACE_LOCK = "key_face_fingerprint"

private const val KEY_FILE_ENCRYPT = "key_file_encrypt"

private const val KEY_PASSWORD_PROTECTION = "key_password_protection"

private const val KEY_PASS_KEY_PROTECTION = "key_passkey_protection"

private const val KEY_PRIVACY = "key_privacy"

private const val KEY_LOCK_SCREEN = "key_lockscreen"

private const val KEY_CODEBOOK = "key_codebook"

private const val KEY_PHONE_LOCK = "key_phone_lock"

private const val KEY_PAY = "key_pay"
