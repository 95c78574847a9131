/*
 * Tags scan records whose text starts with a known partner prefix with the behaviour categories of
 * the network named inside that text. A nested enum declares the networks, and its static
 * initializer fills a shared map from each network to an array of BehaviorCategory values.
 * getCategories turns a name string into a constant and returns that constant's array.
 * matchPartnerNames walks the records and checks each one against the partner names with a
 * case-insensitive prefix test. For each match it cuts the network name out of the record text and
 * stores the looked-up array on the record. The map is filled once, when the enum class
 * initializes, and is only read after that.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.PayloadRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Declared abstract and has only static members, so it is used without creating instances.
 */
public abstract class PartnerMatcher {

    /**
     * Declares ninety constants. getCategories looks names up with valueOf, so a name cut from
     * record text must equal a constant's name exactly once upper-cased. A new constant also has
     * to be added by hand to the array in allNetworks, and needs its own put call below to get any
     * categories.
     */
    public enum AdNetwork {
        APPENDA, DOWGIN, CASEE, CLEVERNET, APPWIZ, APPLOVIN, DIANJIN, GUOMOB, HEYZAP, KUGUO, MOBILECASH, MOBO, REVMOB,
        UAPUSH, UPAY, VSERV, WINADS, WIYUN, ADCHINA, ADSMOGO, PONTIFLEX, WOOBOO, MINIMOB, LOCALYTICS, UMENG, ADFLEX, ADWO,
        WAPS, DOMOB, ADKNOWLEDGE, ZESTADZ, VDOPIA, TAPJOY, SMAATO, SELLARING, APPLEADS, LEADBOLT, INMOBI, UPRISE, CAULY,
        ADMOB, AIRPUSH, ADWHIRL, ADFONIC, MIXPANEL, MEDIALETS, FLURRY, GOOGLEANALYTICS, TAPIT, AIRAD, MOPUB, MOBCLIX,
        MOOLAH, BUZZCITY, MDOTM, MOBFOX, GREYSTRIPE, STARTAPP, YOUMI, JUMPTAP, APPERHAND, ADMARVEL, INNERACTIVE,
        MILLENNIAL, MOCEAN, NEXAGE, KYVIEW, ADCOLONY, ADLOAD, AIWAN, ANDRBOX, APPINVENTOR, APPMEDIA, APPSGEYSER, DIANLE,
        DOUWAN, FICTUS, GANTLET, CHARTBOOST, IZP, JU6, KSAPP, NANDROBOX, NOCOINADS, OPDA,
        RIXALLAB, TGPOTATO, TRAFFICANALYSIS, ZDTAD, FACEBOOK;

        /**
         * A raw Map from AdNetwork to BehaviorCategory[]. Because it is untyped, reads need the
         * cast in getCategories, and a put with any other value type would compile but fail only
         * at that cast with ClassCastException. The field is public, so it can be reached from
         * outside this class.
         */
        public static final Map CATEGORIES_BY_NETWORK;

        static {
            // Java runs an enum's static initializer only after all its constants are constructed,
            // so the constants can be used as keys here. The map is complete from the first use of
            // AdNetwork onward.
            CATEGORIES_BY_NETWORK = new HashMap();
            // Each put stores a new array whose element order is the order written, and
            // getCategories hands out that same array. Each of the 87 puts uses a different
            // constant, so no entry overwrites another.
            CATEGORIES_BY_NETWORK.put(AdNetwork.APPENDA, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_IN_NOTIFICATION_BAR});
            CATEGORIES_BY_NETWORK.put(AdNetwork.DOWGIN, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_IN_NOTIFICATION_BAR});
            CATEGORIES_BY_NETWORK.put(AdNetwork.CASEE, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.CLEVERNET, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP});
            // First of three entries with the bookmark category. In each of those three, the
            // home-screen-icon category comes directly before it.
            CATEGORIES_BY_NETWORK.put(AdNetwork.APPWIZ, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP,
                    BehaviorCategory.CATEGORY_ADDS_HOME_SCREEN_ICON,
                    BehaviorCategory.CATEGORY_MODIFY_DEFAULT_BROWSER_BOOKMARKS});
            CATEGORIES_BY_NETWORK.put(AdNetwork.APPLOVIN, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.DIANJIN, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_ADDS_HOME_SCREEN_ICON});
            CATEGORIES_BY_NETWORK.put(AdNetwork.GUOMOB, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.HEYZAP, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            // Device/network info comes before personal info here, the reverse of the sixteen
            // pairs at the end of the block. The arrays are not sorted, so callers see categories
            // in whatever order each entry was written.
            CATEGORIES_BY_NETWORK.put(AdNetwork.KUGUO, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_PERSONAL,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_IN_NOTIFICATION_BAR});
            // First of six entries with a single category. It is still a one-element array, so
            // callers can treat every entry the same way.
            CATEGORIES_BY_NETWORK.put(AdNetwork.MOBILECASH, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK});
            // One of two entries with the non-market download category; the other also has the
            // banner and fullscreen categories.
            CATEGORIES_BY_NETWORK.put(AdNetwork.MOBO, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_NON_MARKET_APP_DOWNLOADS});
            CATEGORIES_BY_NETWORK.put(AdNetwork.REVMOB, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.UAPUSH, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.UPAY, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK});
            CATEGORIES_BY_NETWORK.put(AdNetwork.VSERV, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.WINADS, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.WIYUN, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.ADCHINA, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.ADSMOGO, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.PONTIFLEX, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.WOOBOO, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.MINIMOB, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.LOCALYTICS, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_PERSONAL,
                    BehaviorCategory.CATEGORY_ANALYTICS});
            CATEGORIES_BY_NETWORK.put(AdNetwork.UMENG, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_PERSONAL,
                    BehaviorCategory.CATEGORY_ANALYTICS});
            CATEGORIES_BY_NETWORK.put(AdNetwork.ADFLEX, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.ADWO, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.WAPS, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP,
                    BehaviorCategory.CATEGORY_NON_MARKET_APP_DOWNLOADS});
            CATEGORIES_BY_NETWORK.put(AdNetwork.DOMOB, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.ADKNOWLEDGE, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            // Call-on-touch appears in four entries and is the last element in each of them.
            CATEGORIES_BY_NETWORK.put(AdNetwork.ZESTADZ, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_CALL_ON_AD_TOUCH});
            CATEGORIES_BY_NETWORK.put(AdNetwork.VDOPIA, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.TAPJOY, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.SMAATO, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            // The only entry with the dialer-ring category, and it carries no other category.
            CATEGORIES_BY_NETWORK.put(AdNetwork.SELLARING, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_REPLACES_DIALER_RING});
            CATEGORIES_BY_NETWORK.put(AdNetwork.APPLEADS, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.LEADBOLT, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP,
                    BehaviorCategory.CATEGORY_AD_IN_NOTIFICATION_BAR});
            // Location collection appears in seven entries and is listed first in each.
            CATEGORIES_BY_NETWORK.put(AdNetwork.INMOBI, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_LOCATION,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.UPRISE, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_ADDS_HOME_SCREEN_ICON});
            CATEGORIES_BY_NETWORK.put(AdNetwork.CAULY, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_LOCATION,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_CALL_ON_AD_TOUCH});
            CATEGORIES_BY_NETWORK.put(AdNetwork.ADMOB, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_LOCATION,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.AIRPUSH, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_IN_NOTIFICATION_BAR,
                    BehaviorCategory.CATEGORY_ADDS_HOME_SCREEN_ICON});
            CATEGORIES_BY_NETWORK.put(AdNetwork.ADWHIRL, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_CALL_ON_AD_TOUCH});
            // One of two five-category entries, the largest arrays in the map.
            CATEGORIES_BY_NETWORK.put(AdNetwork.ADFONIC, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_LOCATION,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_PERSONAL,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            // The only entry whose sole category is analytics; every other analytics entry pairs
            // it with data-collection or ad categories.
            CATEGORIES_BY_NETWORK.put(AdNetwork.MIXPANEL, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_ANALYTICS});
            CATEGORIES_BY_NETWORK.put(AdNetwork.MEDIALETS, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.FLURRY, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_ANALYTICS,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.GOOGLEANALYTICS, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_ANALYTICS});
            CATEGORIES_BY_NETWORK.put(AdNetwork.TAPIT, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_LOCATION,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.AIRAD, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.MOPUB, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.MOBCLIX, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.MOOLAH, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_IN_NOTIFICATION_BAR});
            CATEGORIES_BY_NETWORK.put(AdNetwork.BUZZCITY, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.MDOTM, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.MOBFOX, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_LOCATION,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.GREYSTRIPE, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.STARTAPP, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP,
                    BehaviorCategory.CATEGORY_AD_IN_NOTIFICATION_BAR,
                    BehaviorCategory.CATEGORY_ADDS_HOME_SCREEN_ICON,
                    BehaviorCategory.CATEGORY_MODIFY_DEFAULT_BROWSER_BOOKMARKS});
            CATEGORIES_BY_NETWORK.put(AdNetwork.YOUMI, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.JUMPTAP, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_LOCATION,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.APPERHAND, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_IN_NOTIFICATION_BAR,
                    BehaviorCategory.CATEGORY_ADDS_HOME_SCREEN_ICON,
                    BehaviorCategory.CATEGORY_MODIFY_DEFAULT_BROWSER_BOOKMARKS});
            CATEGORIES_BY_NETWORK.put(AdNetwork.ADMARVEL, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_ANALYTICS,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP,
                    BehaviorCategory.CATEGORY_CALL_ON_AD_TOUCH});
            CATEGORIES_BY_NETWORK.put(AdNetwork.INNERACTIVE, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_ANALYTICS,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.MILLENNIAL, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.MOCEAN, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.NEXAGE, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.KYVIEW, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.ADCOLONY, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.CHARTBOOST, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_ANALYTICS,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP});
            CATEGORIES_BY_NETWORK.put(AdNetwork.RIXALLAB, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK,
                    BehaviorCategory.CATEGORY_ANALYTICS,
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            // Put ahead of the entries below even though its constant is declared last. HashMap
            // ignores insertion order, so where a put sits in this block has no effect on lookups.
            CATEGORIES_BY_NETWORK.put(AdNetwork.FACEBOOK, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_AD_BANNERS_INAPP,
                    BehaviorCategory.CATEGORY_AD_FULLSCREEN_INAPP});
            // From here to the end of the block, sixteen entries all hold the same two categories:
            // personal info first, then device/network info.
            CATEGORIES_BY_NETWORK.put(AdNetwork.ADLOAD, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_PERSONAL,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK});
            CATEGORIES_BY_NETWORK.put(AdNetwork.AIWAN, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_PERSONAL,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK
            });
            CATEGORIES_BY_NETWORK.put(AdNetwork.ANDRBOX, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_PERSONAL,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK
            });
            CATEGORIES_BY_NETWORK.put(AdNetwork.APPMEDIA, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_PERSONAL,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK
            });
            CATEGORIES_BY_NETWORK.put(AdNetwork.DIANLE, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_PERSONAL,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK
            });
            CATEGORIES_BY_NETWORK.put(AdNetwork.DOUWAN, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_PERSONAL,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK
            });
            CATEGORIES_BY_NETWORK.put(AdNetwork.GANTLET, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_PERSONAL,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK
            });
            CATEGORIES_BY_NETWORK.put(AdNetwork.IZP, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_PERSONAL,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK
            });
            CATEGORIES_BY_NETWORK.put(AdNetwork.JU6, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_PERSONAL,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK
            });
            CATEGORIES_BY_NETWORK.put(AdNetwork.KSAPP, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_PERSONAL,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK
            });
            CATEGORIES_BY_NETWORK.put(AdNetwork.NOCOINADS, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_PERSONAL,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK
            });
            CATEGORIES_BY_NETWORK.put(AdNetwork.TGPOTATO, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_PERSONAL,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK
            });
            CATEGORIES_BY_NETWORK.put(AdNetwork.TRAFFICANALYSIS, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_PERSONAL,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK
            });
            CATEGORIES_BY_NETWORK.put(AdNetwork.NANDROBOX, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_PERSONAL,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK
            });
            CATEGORIES_BY_NETWORK.put(AdNetwork.OPDA, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_PERSONAL,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK
            });
            // Last put. Three declared constants get no put at all, so getCategories returns null
            // for them, as it does for unknown names, but logs no warning.
            CATEGORIES_BY_NETWORK.put(AdNetwork.ZDTAD, new BehaviorCategory[]{
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_PERSONAL,
                    BehaviorCategory.CATEGORY_COLLECTS_INFO_DEVICE_OR_NETWORK
            });
        }

        /**
         * Returns a new array on each call, so a caller may change it without affecting anyone
         * else. It lists all 90 constants in declaration order, the same content as values(), but
         * it is maintained by hand.
         */
        public static AdNetwork[] allNetworks() {
            return new AdNetwork[]{APPENDA, DOWGIN, CASEE, CLEVERNET, APPWIZ, APPLOVIN, DIANJIN, GUOMOB, HEYZAP, KUGUO,
                    MOBILECASH, MOBO, REVMOB, UAPUSH, UPAY, VSERV, WINADS, WIYUN, ADCHINA, ADSMOGO, PONTIFLEX, WOOBOO,
                    MINIMOB, LOCALYTICS, UMENG, ADFLEX, ADWO, WAPS, DOMOB, ADKNOWLEDGE, ZESTADZ, VDOPIA, TAPJOY, SMAATO,
                    SELLARING, APPLEADS, LEADBOLT, INMOBI, UPRISE, CAULY, ADMOB, AIRPUSH, ADWHIRL, ADFONIC, MIXPANEL,
                    MEDIALETS, FLURRY, GOOGLEANALYTICS, TAPIT, AIRAD, MOPUB, MOBCLIX, MOOLAH, BUZZCITY, MDOTM, MOBFOX,
                    GREYSTRIPE, STARTAPP, YOUMI, JUMPTAP, APPERHAND, ADMARVEL, INNERACTIVE, MILLENNIAL, MOCEAN, NEXAGE,
                    KYVIEW, ADCOLONY, ADLOAD, AIWAN, ANDRBOX, APPINVENTOR, APPMEDIA, APPSGEYSER, DIANLE, DOUWAN, FICTUS,
                    GANTLET, CHARTBOOST, IZP, JU6, KSAPP, NANDROBOX, NOCOINADS, OPDA,
                    RIXALLAB, TGPOTATO, TRAFFICANALYSIS, ZDTAD, FACEBOOK};
        }

        /**
         * Resolves a network name taken from record text to its category array. Returns null when
         * the name is not a constant or when the constant has no map entry.
         */
        public static BehaviorCategory[] getCategories(String name) {

            // Stays null unless valueOf succeeds, which is what sends every failed lookup to the
            // warning branch.
            AdNetwork adNetwork = null;
            try {
                // Locale.ROOT keeps the upper-casing independent of the device locale, so letters
                // map to the plain capitals the constant names use. Matching is otherwise exact,
                // so extra spaces or an empty string make valueOf throw IllegalArgumentException.
                // Example: 'Xyz' becomes 'XYZ', which is no constant, so the method returns null.
                adNetwork = AdNetwork.valueOf(name.toUpperCase(Locale.ROOT));
            } catch (Exception e) {
                // The exception is logged rather than rethrown, so a bad name does not stop the
                // caller's loop; execution falls through with adNetwork still null.
                EngineLog.verboseException(e, "Cannot get value");
            }
            if (adNetwork != null) {
                // The cast is needed because the map is raw. The array returned is the one stored
                // in the map, not a copy, and the result is null for a constant that was never
                // put.
                return (BehaviorCategory[]) CATEGORIES_BY_NETWORK.get(adNetwork);
            } else {
                // Logged only for names that are not constants; a constant without an entry
                // returns null at the line above with no warning.
                EngineLog.warning("No mapping found for name: %s", name.toUpperCase());
            }
            // Reached only through the warning branch, since the found-constant branch has already
            // returned.
            return null;
        }
    }

    /**
     * Sets categories only on records whose text starts with one of the partner names. Records
     * that match no partner name keep their categories unchanged, and neither collection is
     * modified.
     */
    public static void matchPartnerNames(List<PayloadRecord> nonExactMatches, Set<String> partnerNames) {
        for (PayloadRecord record : nonExactMatches) {
            // Null records and records without text are skipped, so the list may contain such
            // entries.
            if (record == null || record.text == null) continue;

            // The partner name only decides whether a record qualifies; the extraction below
            // ignores which name matched. So when several names match, the set's iteration order
            // does not change the result.
            for (String partnerName : partnerNames) {
                // Both sides are lower-cased with the default locale, which makes the prefix test
                // case-insensitive. Example: text 'ABC:Foo-1' matches partner name 'abc'.
                if (record.text.toLowerCase().startsWith(partnerName.toLowerCase())) {
                    // The network name sits between the first ':' and the next '-' after it
                    int categoryStart = record.text.indexOf(":");
                    // The search for '-' starts just past the ':', so a '-' before the colon is
                    // ignored. With no ':' at all, categoryStart is -1 and the search starts at 0,
                    // but the guard below rejects that case anyway.
                    int categoryEnd = record.text.indexOf("-", categoryStart + 1);
                    // Both delimiters must be found, or the record keeps its previous categories.
                    // Example: in 'ABC:Foo-1' categoryStart is 3 and categoryEnd is 7, so
                    // substring(4, 7) gives 'Foo'.
                    if (categoryStart >= 0 && categoryEnd >= 0) {
                        // The lookup result replaces any earlier categories, even when it is null.
                        // Text such as 'ABC:-x' yields an empty name, which valueOf rejects, so
                        // null is stored.
                        record.categories = AdNetwork.getCategories(record.text.substring(categoryStart + 1, categoryEnd));
                    }
                    // Stops after the first matching partner name whether or not categories were
                    // found, so each record is handled at most once.
                    break;
                }
            }
        }
    }
}
