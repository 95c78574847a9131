/*
 * Configures Jetpack WindowManager activity embedding for the app. registerEmbeddingRules sets the
 * module-level registered flag, clears any existing rules, installs a split-attributes calculator,
 * and adds a placeholder rule, a split-pair rule and an always-expand activity rule. The
 * placeholder and pair rules both use FakeActivity as the primary activity and share the 600dp
 * threshold. The split ratio depends on orientation, and the calculator can replace it with a
 * hinge split or a full expand when the window changes.
 */
@file:JvmName("EmbeddingRulesUtilsKt")

package com.oplus.phonemanager.common.utils

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect

import androidx.window.WindowSdkExtensions
import androidx.window.embedding.ActivityFilter
import androidx.window.embedding.ActivityRule
import androidx.window.embedding.RuleController
import androidx.window.embedding.SplitAttributes
import androidx.window.embedding.SplitAttributes.LayoutDirection
import androidx.window.embedding.SplitAttributes.SplitType
import androidx.window.embedding.SplitAttributesCalculatorParams
import androidx.window.embedding.SplitController
import androidx.window.embedding.SplitPairFilter
import androidx.window.embedding.SplitPairRule
import androidx.window.embedding.SplitPlaceholderRule
import androidx.window.embedding.SplitRule
import androidx.window.layout.FoldingFeature

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.garberex.component.responsiveui.unit.Dp
import com.oplus.phonemanager.common.R

private const val TAG = "EmbeddingRulesUtils"
/**
 * One threshold serves several checks: the minimum width and smallest width for both split rules,
 * and the screen-width test in shouldUseSplit.
 */
private const val MIN_SCREEN_WIDTH_DP = 600

/**
 * Set to true when registerEmbeddingRules begins and never reset in this file;
 * isEmbeddingRegistered reports it.
 */
private var registered = false

/**
 * Wraps getSplitRatio in a ratio split type, so in landscape the split uses 1/3.
 */
@SuppressLint("RestrictedApi")
private fun createSplitAttributes(context: Context, orientation: Int): SplitAttributes {
    return SplitAttributes.Builder()
        .setSplitType(SplitType.ratio(getSplitRatio(context, orientation)))
        .build()
}

fun getMinScreenWidthDp(): Int {
    return MIN_SCREEN_WIDTH_DP
}

/**
 * Converts the 600dp threshold to pixels for this context using the Dp helper.
 */
fun getMinScreenWidthPx(context: Context): Int {
    return Dp(getMinScreenWidthDp().toFloat()).toPixel(context).toInt()
}

/**
 * Landscape always yields 1/3 and ignores resources. Portrait, or any other orientation value,
 * reads R.dimen.split_ratio as a float.
 */
fun getSplitRatio(context: Context, orientation: Int): Float {
    return if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        1f / 3f
    } else {
        context.resources.getFloat(R.dimen.split_ratio)
    }
}

/**
 * Each class name is paired with the com.oplus.phonemanager package in registerActivityRule, so
 * these activities always expand to fill the task window instead of joining a split.
 */
fun getEmbeddedActivityNames(): List<String> {
    return listOf(
        // 照片视频清理.照片视频清理 -> 照片列表详情
        "com.oplus.phonemanager.clear.photoclear.PhotoDetailListActivity",

        //照片视频清理 -> 照片视频清理
        "com.oplus.phonemanager.clear.photoclear.PhotoGalleryActivity",

        "com.oplus.phonemanager.common.DialogCrossActivity",
        //意见反馈界面
        "com.oplus.phonemanager.questionnaire.QuestionnaireActivity",

        //用户协议相关界面
        "com.oplus.phonemanager.privacy.UserAgreementActivity",
        "com.oplus.phonemanager.privacy.update.PrivacyPolicyActivityNew",
        "com.oplus.phonemanager.privacy.update.CollectPersonalInfoActivityNew",
        "com.oplus.phonemanager.privacy.ThirdPartyInfoActivityNew",

        //专项清理索引 -> 索引详情页
        "com.oplus.phonemanager.clear.specialclear.CleanerDetailTabActivity",

        //专项清理 -> 专项清理
        "com.oplus.phonemanager.clear.specialclear.SpecialGalleryActivity",

        //深度清理依赖 ImageDetailActivity
        "com.oplus.phonemanager.clear.widget.ImageDetailActivity",

        //设置 -> 设置
        "com.oplus.phonemanager.settings.SecureSafeMainSettingsActivity",
        "com.oplus.phonemanager.settings.SettingsPrivacyActivity",
        "com.oplus.phonemanager.settings.SecureSettingsAboutActivity",
        "com.oplus.phonemanager.settings.OpenSourceStatementActivity",

        //专项清理 -> 图片列表详情
        "com.oplus.phonemanager.clear.specialclear.CleanerImageGridDetailActivity",

        //工具箱界面 -> 其他
        "com.oplus.phonemanager.ToolKitActivity",

        //系统加速 -> 其他
        "com.oplus.phonemanager.opt.SystemOptActivity",

        //智能识别 设置
        "com.oplus.phonemanager.aivoicecalldetect.settings.AiVoiceCallDetectSettingsActivity",

        "com.oplus.phonemanager.voicecallnc.VoiceCallNCDetailActivity",

        //过渡页
        "com.oplus.phonemanager.common.widget.TransparentTransitActivity",

        //除尘清理首页
        "com.oplus.phonemanager.dustclean.DustCleanActivity",

        //桌面冗余清理首页
        "com.oplus.phonemanager.widgetsclean.WidgetsCleanActivity",
    )
}

/**
 * Intent actions that open a split when launched from FakeActivity. The placeholder's own action
 * is in the list, so it can also be paired as a secondary.
 */
fun getSplitPairActions(): List<String> {
    return listOf(
        //进入过渡界面
        "oplus.intent.action.EMBEDDING_PLACE_HOLDER",

        //深度清理 -> 其他
        "oplus.intent.action.CLEAR_MAIN_ACTIVITY",

        //病毒脏款 -> 其他
        "oplus.intent.action.VIRUS_SCAN_MAIN",

        //骁龙超算 -> 其他
        "oplus.intent.action.LANDING_SUPERCOMPUTING_ACTIVITY",
        "com.oplus.safe.permission.AppControlCenterHome",

        //照片视频清理 -> 深度清理
        "oplus.intent.action.PHOTO_CLEAR_ACTIVITY",

        "oplus.intent.action.PHONEMANAGER_WHATSAPP",

        //通信管家 -> 通话保护
        "oplus.intent.action.COMMUNICATION_SECURITY_ACTIVITY",
        "com.oplus.safe.permission.AppPrivacyCenterHome",

        //应用管理 -> 其他
        "oplus.intent.action.APP_MANAGER_ACTIVITY",

        "com.oplus.phonemanager.grayproduct.BLOCK_OVERVIEW",

        "oplus.intent.action.SECURE_PAY_EMBEDDING"
    )
}

// Split only when wide enough and the bounds match the parent orientation
fun shouldUseSplit(parentConfig: Configuration, bounds: Rect): Boolean {
    // Worked example: screenWidthDp 700 in landscape with 2000x1200 bounds gives true, but the
    // same bounds in portrait give false. At 599dp the result is always false. Square bounds pass
    // in either orientation because the checks use >=. An undefined orientation is always false.
    val orientation = parentConfig.orientation
    val width = bounds.width()
    val height = bounds.height()
    if (parentConfig.screenWidthDp >= getMinScreenWidthDp()) {
        // && binds tighter than ||, so each orientation is tested only against its own
        // width-to-height comparison.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && width >= height ||
            orientation == Configuration.ORIENTATION_PORTRAIT && height >= width
        ) {
            return true
        }
    }
    return false
}

fun isEmbeddingRegistered(): Boolean {
    return registered
}

/**
 * The flag is set before any work is done. clearRules removes previously added rules, so calling
 * this again rebuilds the set instead of adding duplicates.
 */
fun registerEmbeddingRules(context: Context) {
    registered = true
    PhoneManagerLog.debug(TAG, "[registerEmbeddingRules]")
    val ruleController = RuleController.getInstance(context)
    ruleController.clearRules()
    setSplitAttributesCalculator(context)
    registerPlaceholderRule(context)
    registerSplitPairRule(context)
    registerActivityRule(context)
}

/**
 * A null intent action means each filter matches on component alone. The LinkedHashSet drops
 * duplicate names and keeps list order.
 */
fun registerActivityRule(context: Context) {
    val activityInfos = getEmbeddedActivityNames()
    val activityFilters: MutableSet<ActivityFilter> =
        LinkedHashSet()
    for (activityInfo in activityInfos) {
        val filter = ActivityFilter(
            ComponentName("com.oplus.phonemanager", activityInfo),
            null
        )
        activityFilters.add(filter)
    }
    val splitRule = ActivityRule.Builder(activityFilters)
        .setAlwaysExpand(true)
        .build()
    val ruleController: RuleController = RuleController.getInstance(context)
    ruleController.addRule(splitRule)
}

/**
 * When both width and smallest width reach 600dp, the placeholder intent is launched beside
 * FakeActivity. setPackage restricts it to this app. Because the rule is not sticky, a placeholder
 * that would be left alone in the full window is finished. ADJACENT finishes FakeActivity with the
 * placeholder only while they are shown side by side. The default attributes use the portrait
 * branch of getSplitRatio, which is the resource ratio.
 */
@SuppressLint("RestrictedApi")
fun registerPlaceholderRule(context: Context) {
    val placeholderIntent = Intent("oplus.intent.action.EMBEDDING_PLACE_HOLDER")
    placeholderIntent.setPackage(context.packageName)
    val filters: MutableSet<ActivityFilter> = LinkedHashSet()
    filters.add(ActivityFilter(ComponentName(context, "com.oplus.phonemanager.FakeActivity"), null))
    val splitPlaceholderRule =
        SplitPlaceholderRule.Builder(filters, placeholderIntent)
            .setSticky(false)
            .setMinWidthDp(getMinScreenWidthDp())
            .setMinSmallestWidthDp(getMinScreenWidthDp())
            .setFinishPrimaryWithPlaceholder(SplitRule.FinishBehavior.ADJACENT)
            .setDefaultSplitAttributes(createSplitAttributes(context, Configuration.ORIENTATION_PORTRAIT))
            .build()
    RuleController.getInstance(context).addRule(splitPlaceholderRule)
}

/**
 * The "*" component matches any secondary activity started from FakeActivity with one of the
 * listed actions. clearTop lets a new secondary replace the current one. Closing a secondary
 * finishes the primary only when adjacent, and closing the primary always finishes the secondary.
 */
@SuppressLint("RestrictedApi")
fun registerSplitPairRule(context: Context) {
    val primaryComponentName = ComponentName(context, "com.oplus.phonemanager.FakeActivity")
    val secondaryComponentName = ComponentName("*", "*")
    val filters: MutableSet<SplitPairFilter> = LinkedHashSet()
    for (action in getSplitPairActions()) {
        filters.add(SplitPairFilter(primaryComponentName, secondaryComponentName, action))
    }
    val splitPairRule = SplitPairRule.Builder(filters)
        .setClearTop(true)
        .setMinWidthDp(getMinScreenWidthDp())
        .setMinSmallestWidthDp(getMinScreenWidthDp())
        .setFinishPrimaryWithSecondary(SplitRule.FinishBehavior.ADJACENT)
        .setFinishSecondaryWithPrimary(SplitRule.FinishBehavior.ALWAYS)
        .build()
    RuleController.getInstance(context).addRule(splitPairRule)
}

@SuppressLint("RestrictedApi")
private fun setSplitAttributesCalculator(context: Context) {
    // Dynamic calculators need extension version 2 or higher. Below that, this logs and returns,
    // and each rule keeps its default split attributes.
    if (WindowSdkExtensions.getInstance().extensionVersion < 2) {
        PhoneManagerLog.warn(
            TAG,
            "[setSplitAttributesCalculatorListener] " +
                    "Dynamic configuration of split attributes calculator is not supported"
        )
        return
    }
    val splitController = SplitController.getInstance(context)
    splitController.setSplitAttributesCalculator { params: SplitAttributesCalculatorParams ->
        val splitRuleTag = params.splitRuleTag
        val windowMetrics = params.parentWindowMetrics
        val configuration = params.parentConfiguration
        val foldingFeatures = params.parentWindowLayoutInfo
            .displayFeatures
            .filterIsInstance<FoldingFeature>()
        // A fold is considered only when exactly one folding feature is reported. With zero or
        // several, the value is null and the width check decides.
        val foldingFeature =
            if (foldingFeatures.size == 1) foldingFeatures[0] else null
        // A rule whose tag is not "main", including a null tag, takes the orientation ratio
        // whenever the default constraints are satisfied. Fold and width checks are skipped in that case.
        if ("main" != splitRuleTag && params.areDefaultConstraintsSatisfied) {
            PhoneManagerLog.debug(
                TAG,
                "[setSplitAttributesCalculatorListener] set DefaultSplitRatio"
            )
            return@setSplitAttributesCalculator createSplitAttributes(context, configuration.orientation)
        }
        val bounds = windowMetrics.bounds
        // A separating fold places the split at the hinge. A horizontal fold stacks the containers
        // top to bottom, and a vertical fold lays them out in locale direction.
        if (foldingFeature != null && foldingFeature.isSeparating) {
            val layoutDirection =
                if (foldingFeature.orientation == FoldingFeature.Orientation.HORIZONTAL) {
                    LayoutDirection.TOP_TO_BOTTOM
                } else {
                    LayoutDirection.LOCALE
                }
            SplitAttributes.Builder()
                .setSplitType(SplitType.SPLIT_TYPE_HINGE)
                .setLayoutDirection(layoutDirection)
                .build()
        } else if (shouldUseSplit(configuration, bounds)) {
            // With no separating fold, a wide enough window whose bounds match its orientation
            // gets the orientation ratio.
            createSplitAttributes(
                context,
                configuration.orientation
            )
        } else {
            // Otherwise the expand type makes both containers fill the whole parent window, so no
            // side-by-side split is shown.
            SplitAttributes.Builder().setSplitType(SplitType.SPLIT_TYPE_EXPAND).build()
        }
    }
}
