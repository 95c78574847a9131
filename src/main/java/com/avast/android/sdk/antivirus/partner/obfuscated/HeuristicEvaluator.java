/*
 * Screens one installed or downloaded APK, described by an ApkMetadata, against a fixed series of
 * heuristics and reports the first that fires as a SubmitReason. The static initializer fills the
 * lookup tables (domain-like prefixes, vendor segments, permission combinations, single suspicious
 * permissions, packer file names, certificate hashes) before any check can run. evaluate is the
 * entry point: it calls the boolean predicates in a fixed priority order, logs a warning for the
 * winning rule and returns its reason, or null when none fires. The predicates read package name,
 * manifest info, dex header, signing certificates, installer and the APK file itself, and share no
 * mutable state.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.EngineLog;
import com.avast.android.sdk.antivirus.partner.scan.SubmitReason;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Holds only static members; in the code here it is reached through the class name, never through
 * an instance.
 */
public abstract class HeuristicEvaluator {
    /**
     * Accepts three or four dot-separated segments of 2 to 10 lowercase ASCII letters each, e.g.
     * "abc.def.ghi" matches but "com.x.app" does not because "x" is one letter.
     * hasStrangePackageName applies it to the package name without lowercasing it, so any
     * uppercase letter makes the match fail.
     */
    public static final Pattern PACKAGE_NAME_PATTERN = Pattern.compile("[a-z]{2,10}\\.[a-z]{2,10}\\.[a-z]{2,10}(\\.[a-z]{2,10})?");
    /**
     * Needs a whole-string match, but the leading and trailing ".*" turn it into a "contains one
     * of these words" test. The words are lowercase only; hasStrangePackageName uses it both on
     * the raw package name and on lowercased certificate issuer names.
     */
    public static final Pattern SUSPICIOUS_NAME_PATTERN = Pattern.compile(".*(google|facebook|adobe|instagram|whatsapp|qq).*");
    /**
     * Compared only with the first segment of a three- or four-segment package name; a hit sends
     * the name to the suspicious-word test instead of marking it strange outright.
     */
    public static final Set topLevelDomains = new HashSet<>();
    /**
     * Compared only with the second segment of a three- or four-segment package name, the same way
     * the first segment is compared with topLevelDomains.
     */
    public static final Set knownVendors = new HashSet<>();
    /**
     * Each element is a Set of permission strings; hasDangerousPermissions fires when an APK
     * requests every permission of any one set. Thirteen sets are added below, several holding a
     * single permission, so that permission alone is enough.
     */
    public static final List dangerousPermissionSets = new ArrayList(12);
    /**
     * Unlike dangerousPermissionSets these are scored one by one: hasSuspiciousPermissionSet
     * counts how many requested entries fall in this set and fires at two or more.
     */
    public static final Set suspiciousPermissions = new HashSet<>();
    /**
     * Matched exactly and case-sensitively against the last path segment of every entry in the APK
     * zip, so "assets/ijiami.dat" hits via "ijiami.dat". Entries containing a space must match
     * with that space too.
     */
    public static final Set packerFileNames = new HashSet<>();
    /**
     * Covers packer libraries whose names vary after a fixed prefix, e.g. "libshellx-3.0.so"
     * matches, which the exact-name set could not list in full.
     */
    public static final Pattern LIBSHELL_PATTERN = Pattern.compile("libshell[ax]-.*\\.so");
    /**
     * Whole-string match with ".*" on both sides, so it fires when the lowercased text contains
     * any of the three words anywhere.
     */
    public static final Pattern CORONA_PATTERN = Pattern.compile(".*corona.*|.*korona.*|.*covid.*");
    /**
     * Used only as an exclusion in matchesCorona: text that contains "covideo" also contains
     * "covid", and this pattern keeps such text from counting as a match.
     */
    public static final Pattern COVIDEO_PATTERN = Pattern.compile(".*covideo.*");
    public static final byte[] APP_NAME_KEYWORD_BYTES = new byte[]{46, 42, -48, -78, -48, -66, -48, -71, -48, -67, -48, -80, 46, 42, 124, 46, 42, -47, -125, -48, -70, -47, -128, -48, -80, -48, -72, -48, -67, -48, -80, 46, 42, 124, 46, 42, -48, -65, -47, -125, -47, -126, -48, -72, -48, -67, 46, 42, 124, 46, 42, -48, -80, -47, -126, -48, -80, -48, -70, -48, -80, 46, 42, 124, 46, 42, -47, -120, -48, -65, -48, -72, -48, -66, -48, -67, 46, 42, 124, 46, 42, -47, -128, -48, -80, -48, -73, -48, -78, -48, -75, -48, -76, -47, -121, -48, -72, -48, -70, 46, 42, 124, 46, 42, -47, -128, -48, -80, -48, -73, -48, -78, -48, -75, -48, -76, -48, -70, -48, -80, 46, 42, 124, 46, 42, -48, -79, -48, -75, -48, -73, -48, -66, -48, -65, -48, -80, -47, -127, -48, -67, -48, -66, -47, -127, -47, -126, -47, -116, 46, 42, 124, 46, 42, -48, -78, -48, -73, -48, -69, -48, -66, -48, -68, 46, 42, 124, 46, 42, -48, -72, -48, -67, -47, -124, -48, -66, -47, -128, -48, -68, -48, -80, -47, -122, -48, -72, -47, -113, 46, 42, 124, 46, 42, -47, -123, -48, -66, -47, -123, -48, -66, -48, -69, 46, 42, 124, 46, 42, -47, -123, -48, -66, -47, -123, -48, -69, -47, -117, 46, 42, 124, 46, 42, -47, -125, -48, -70, -47, -128, -48, -66, -48, -65, 46, 42, 124, 46, 42, -48, -78, -48, -80, -47, -126, -48, -80, 46, 42, 124, 46, 42, -48, -78, -48, -80, -47, -126, -48, -67, -48, -72, -48, -70, 46, 42, 124, 46, 42, -48, -70, -48, -80, -47, -122, -48, -80, -48, -65, 46, 42, 124, 46, 42, -48, -68, -48, -66, -47, -127, -48, -70, -48, -80, -48, -69, -47, -116, 46, 42, 124, 46, 42, -48, -68, -48, -66, -47, -127, -48, -70, -48, -80, -48, -69, -48, -72, 46, 42, 124, 46, 42, -48, -70, -48, -66, -48, -69, -48, -66, -47, -128, -48, -80, -48, -76, 46, 42, 124, 46, 42, -48, -70, -48, -66, -48, -69, -48, -66, -47, -128, -48, -80, -48, -76, -47, -117, 46, 42, 124, 46, 42, 114, 117, 46, 42, 124, 46, 42, 114, 117, 115, 115, 105, 97, 46, 42, 124, 46, 42, 117, 97, 46, 42, 124, 46, 42, 117, 107, 114, 97, 105, 110, 101, 46, 42, 124, 46, 42, 119, 97, 114, 46, 42, 124, 46, 42, 97, 116, 116, 97, 99, 107, 46, 42, 124, 46, 42, 115, 112, 121, 46, 42, 124, 46, 42, 115, 101, 99, 117, 114, 105, 116, 121, 46, 42, 124, 46, 42, 116, 114, 97, 99, 107, 46, 42, 124, 46, 42, 104, 97, 99, 107, 46, 42, 124, 46, 42, 105, 110, 102, 111, 46, 42, 124, 46, 42, 115, 99, 111, 117, 116, 46, 42, 124, 46, 42, 114, 101, 99, 111, 110, 46, 42};
    /**
     * The keyword expression is stored as bytes and decoded with the platform default charset at
     * class load, so the pattern text depends on that runtime setting. matchesAppNameKeywords
     * applies it with matches(), so its own wildcards decide how much of the lowercased text may
     * surround a keyword.
     */
    public static final Pattern APP_NAME_KEYWORD_PATTERN = Pattern.compile(new String(APP_NAME_KEYWORD_BYTES, Charset.defaultCharset()));
    /**
     * hasLeakedCert tests membership with the hex string of each signature; contains is an exact,
     * case-sensitive comparison, so hits need ByteUtils.bytesToHex output in the same form as the
     * entries added below.
     */
    public static final Set leakedCertHashes = new HashSet();

    static {
        // The static block runs once, before any static method can be called, so every predicate
        // sees fully populated tables; the sets are never changed afterwards in the code here.
        topLevelDomains.add("com");
        topLevelDomains.add("me");
        topLevelDomains.add("org");
        topLevelDomains.add("net");
        topLevelDomains.add("air");
        topLevelDomains.add("appinventor");
        topLevelDomains.add("de");
        topLevelDomains.add("jp");
        topLevelDomains.add("cm");
        topLevelDomains.add("br");
        topLevelDomains.add("mobi");
        topLevelDomains.add("biz");
        topLevelDomains.add("pl");
        topLevelDomains.add("kr");
        topLevelDomains.add("info");
        topLevelDomains.add("it");
        topLevelDomains.add("co");
        topLevelDomains.add("fr");
        topLevelDomains.add("uk");
        topLevelDomains.add("es");
        topLevelDomains.add("eu");
        topLevelDomains.add("au");
        topLevelDomains.add("vn");
        topLevelDomains.add("se");
        topLevelDomains.add("ch");
        topLevelDomains.add("sk");
        topLevelDomains.add("nl");
        topLevelDomains.add("us");
        topLevelDomains.add("in");
        topLevelDomains.add("cz");
        topLevelDomains.add("at");
        topLevelDomains.add("cc");
        topLevelDomains.add("tv");
        topLevelDomains.add("android");
        topLevelDomains.add("ua");
        topLevelDomains.add("dk");
        topLevelDomains.add("tw");
        topLevelDomains.add("hu");
        topLevelDomains.add("an");
        topLevelDomains.add("my");
        topLevelDomains.add("ca");
        topLevelDomains.add("lf");
        topLevelDomains.add("be");
        topLevelDomains.add("wp");
        topLevelDomains.add("no");
        topLevelDomains.add("ro");
        topLevelDomains.add("pt");
        topLevelDomains.add("fi");
        topLevelDomains.add("ar");
        topLevelDomains.add("by");
        topLevelDomains.add("gr");
        topLevelDomains.add("tr");
        topLevelDomains.add("ps");
        topLevelDomains.add("io");
        topLevelDomains.add("dev");
        topLevelDomains.add("gg");
        topLevelDomains.add("fm");
        topLevelDomains.add("apps");
        topLevelDomains.add("pj");
        topLevelDomains.add("oms");
        topLevelDomains.add("si");
        topLevelDomains.add("im");
        topLevelDomains.add("cs");
        topLevelDomains.add("edu");
        topLevelDomains.add("zl");
        topLevelDomains.add("nz");
        topLevelDomains.add("hk");
        topLevelDomains.add("hr");
        topLevelDomains.add("cl");
        topLevelDomains.add("live");
        topLevelDomains.add("idv");
        topLevelDomains.add("mobile");
        topLevelDomains.add("off");
        topLevelDomains.add("mg");
        topLevelDomains.add("sg");
        topLevelDomains.add("cd");
        topLevelDomains.add("games");
        topLevelDomains.add("kik");
        topLevelDomains.add("bobo");
        topLevelDomains.add("qq");
        topLevelDomains.add("ya");
        topLevelDomains.add("mic");
        topLevelDomains.add("xw");
        topLevelDomains.add("tool");
        topLevelDomains.add("mx");
        topLevelDomains.add("id");
        topLevelDomains.add("tk");
        topLevelDomains.add("ir");
        topLevelDomains.add("b4a");
        topLevelDomains.add("gov");
        topLevelDomains.add("wb");
        topLevelDomains.add("en");

        // Second-segment names; for example "com.example.app" has "example" here and "com" in
        // topLevelDomains, so it skips the direct "strange" verdict.
        knownVendors.add("android");
        knownVendors.add("onemobile");
        knownVendors.add("com");
        knownVendors.add("google");
        knownVendors.add("tencent");
        knownVendors.add("aptoide");
        knownVendors.add("co");
        knownVendors.add("tor");
        knownVendors.add("game");
        knownVendors.add("mobi");
        knownVendors.add("app");
        knownVendors.add("gameloft");
        knownVendors.add("sec");
        knownVendors.add("facebook");
        knownVendors.add("chaozh");
        knownVendors.add("wallpaper");
        knownVendors.add("music");
        knownVendors.add("baidu");
        knownVendors.add("androidbox");
        knownVendors.add("readnovel");
        knownVendors.add("kanshu");
        knownVendors.add("amazon");
        knownVendors.add("mobile");
        knownVendors.add("lekusoft");
        knownVendors.add("example");
        knownVendors.add("herocraft");
        knownVendors.add("mobincube");
        knownVendors.add("androidemu");
        knownVendors.add("ea");
        knownVendors.add("nostromo");
        knownVendors.add("hongxiu");
        knownVendors.add("jiubang");
        knownVendors.add("outfit7");
        knownVendors.add("mobisystems");
        knownVendors.add("ophone");
        knownVendors.add("lge");
        knownVendors.add("greensoft");
        knownVendors.add("neoline");
        knownVendors.add("avast");
        knownVendors.add("kingroot");
        knownVendors.add("triangle");
        knownVendors.add("androidwasabi");
        knownVendors.add("quipack");
        knownVendors.add("sinyee");
        knownVendors.add("asus");
        knownVendors.add("appsministry");
        knownVendors.add("andromo");
        knownVendors.add("sonyericsson");
        knownVendors.add("totaldroid");
        knownVendors.add("blogspot");
        knownVendors.add("baike");
        knownVendors.add("xinxuetang");
        knownVendors.add("droidhen");
        knownVendors.add("playink");
        knownVendors.add("dmmap");
        knownVendors.add("jenny");
        knownVendors.add("whatsapp");
        knownVendors.add("netcoast");
        knownVendors.add("monotype");
        knownVendors.add("htc");
        knownVendors.add("samsung");
        knownVendors.add("gamefang");
        knownVendors.add("theme");
        knownVendors.add("zhui");
        knownVendors.add("lenovo");
        knownVendors.add("games");
        knownVendors.add("cleanmaster");
        knownVendors.add("alipay");
        knownVendors.add("rovio");
        knownVendors.add("sfcandour");
        knownVendors.add("fanapps");
        knownVendors.add("uc");
        knownVendors.add("flyfish");
        knownVendors.add("seleuco");
        knownVendors.add("taobao");
        knownVendors.add("aiplay");
        knownVendors.add("imo");
        knownVendors.add("dsfreegame");
        knownVendors.add("shirley");
        knownVendors.add("com2us");
        knownVendors.add("microsoft");
        knownVendors.add("adobe");
        knownVendors.add("gamevil");
        knownVendors.add("huawei");
        knownVendors.add("nhn");
        knownVendors.add("livewallpaper");
        knownVendors.add("mobogenie");
        knownVendors.add("qihoo360");
        knownVendors.add("yandex");
        knownVendors.add("miniclip");
        knownVendors.add("sonymobile");
        knownVendors.add("instagram");
        knownVendors.add("yahoo");
        knownVendors.add("zynga");
        knownVendors.add("qihoo");
        knownVendors.add("opera");
        knownVendors.add("eamobile");
        knownVendors.add("motorola");
        knownVendors.add("evernote");
        knownVendors.add("runtastic");
        knownVendors.add("truecaller");
        knownVendors.add("twitter");
        knownVendors.add("qualcomm");
        knownVendors.add("wallpapers");
        knownVendors.add("wandoujia");
        knownVendors.add("sanguinosoft");
        knownVendors.add("noshufou");
        knownVendors.add("softwego");
        knownVendors.add("kiloo");
        knownVendors.add("androiddevnetwork");
        knownVendors.add("dianxinos");
        knownVendors.add("mozilla");
        knownVendors.add("creativemobile");
        knownVendors.add("sony");
        knownVendors.add("kakao");
        knownVendors.add("fingersoft");
        knownVendors.add("vbulletin");
        knownVendors.add("ucmobile");
        knownVendors.add("chainfire");
        knownVendors.add("shazam");
        knownVendors.add("android4teen");
        knownVendors.add("ebay");
        knownVendors.add("skymobi");
        knownVendors.add("android4dev");
        knownVendors.add("badoo");
        knownVendors.add("conduit");
        knownVendors.add("apusapps");
        knownVendors.add("alibaba");
        knownVendors.add("tripadvisor");
        knownVendors.add("cyberlink");
        knownVendors.add("gamestar");
        knownVendors.add("vodafone");
        knownVendors.add("skype");
        knownVendors.add("ubercab");
        knownVendors.add("emoji");
        knownVendors.add("rcreations");
        knownVendors.add("bluesky");
        knownVendors.add("touchtype");
        knownVendors.add("dropbox");
        knownVendors.add("ubisoft");
        knownVendors.add("snapchat");
        knownVendors.add("teamlava");
        knownVendors.add("supercell");
        knownVendors.add("viber");
        knownVendors.add("lookout");
        knownVendors.add("popcap");
        knownVendors.add("peakgames");
        knownVendors.add("phonegap");

        // The variable is reassigned to a fresh HashSet before each combination, so every list
        // element is a distinct set; reusing one set would merge all combinations into one.
        Set permissionSet = new HashSet<>(2);
        permissionSet.add("android.permission.RECEIVE_SMS");
        permissionSet.add("android.permission.BIND_DEVICE_ADMIN");
        dangerousPermissionSets.add(permissionSet);
        permissionSet = new HashSet<>(2);
        permissionSet.add("android.permission.WRITE_SETTINGS");
        permissionSet.add("android.permission.ACCESS_MTK_MMHW");
        dangerousPermissionSets.add(permissionSet);
        permissionSet = new HashSet<>(2);
        permissionSet.add("android.permission.BIND_DEVICE_ADMIN");
        permissionSet.add("android.permission.WRITE_SETTINGS");
        dangerousPermissionSets.add(permissionSet);
        permissionSet = new HashSet<>(2);
        permissionSet.add("android.permission.INSTALL_PACKAGES");
        permissionSet.add("android.permission.DELETE_PACKAGES");
        dangerousPermissionSets.add(permissionSet);
        permissionSet = new HashSet<>(3);
        permissionSet.add("android.permission.RECEIVE_SMS");
        permissionSet.add("android.permission.READ_SMS");
        permissionSet.add("android.permission.GET_TASKS");
        dangerousPermissionSets.add(permissionSet);
        permissionSet = new HashSet<>(3);
        permissionSet.add("android.permission.CALL_PHONE");
        permissionSet.add("android.permission.READ_CONTACTS");
        permissionSet.add("android.permission.GET_TASKS");
        dangerousPermissionSets.add(permissionSet);
        permissionSet = new HashSet<>(3);
        permissionSet.add("android.permission.CALL_PHONE");
        permissionSet.add("android.permission.READ_CONTACTS");
        permissionSet.add("android.permission.USES_POLICY_FORCE_LOCK");
        dangerousPermissionSets.add(permissionSet);
        permissionSet = new HashSet<>(2);
        permissionSet.add("android.permission.CAMERA");
        permissionSet.add("android.permission.READ_SMS");
        dangerousPermissionSets.add(permissionSet);
        permissionSet = new HashSet<>(2);
        permissionSet.add("android.permission.SYSTEM_ALERT_WINDOW");
        permissionSet.add("android.permission.READ_SMS");
        dangerousPermissionSets.add(permissionSet);
        permissionSet = new HashSet<>(1);
        permissionSet.add("android.permission.SEND_SMS");
        dangerousPermissionSets.add(permissionSet);
        permissionSet = new HashSet<>(1);
        permissionSet.add("android.permission.WRITE_SMS");
        dangerousPermissionSets.add(permissionSet);
        permissionSet = new HashSet<>(1);
        permissionSet.add("android.permission.SYSTEM_OVERLAY_WINDOW");
        dangerousPermissionSets.add(permissionSet);
        permissionSet = new HashSet<>(1);
        permissionSet.add("android.permission.SYSTEM_ALERT_WINDOW");
        dangerousPermissionSets.add(permissionSet);

        // Membership is counted per manifest entry, not per distinct permission, so a suspicious
        // permission listed twice adds two to the count.
        suspiciousPermissions.add("android.permission.WRITE_SMS");
        suspiciousPermissions.add("android.permission.WRITE_SETTINGS");
        suspiciousPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        suspiciousPermissions.add("android.permission.WRITE_APN_SETTINGS");
        suspiciousPermissions.add("android.permission.WAKE_LOCK");
        suspiciousPermissions.add("android.permission.USES_POLICY_FORCE_LOCK");
        suspiciousPermissions.add("android.permission.RECEIVE_WAP_PUSH");
        suspiciousPermissions.add("android.permission.RECEIVE_BOOT_COMPLETED");
        suspiciousPermissions.add("android.permission.QUICKBOOT_POWERON");
        suspiciousPermissions.add("android.permission.READ_CALL_LOG");
        suspiciousPermissions.add("android.permission.READ_PHONE_STATE");
        suspiciousPermissions.add("android.permission.SYSTEM_OVERLAY_WINDOW");
        suspiciousPermissions.add("android.permission.SYSTEM_ALERT_WINDOW");
        suspiciousPermissions.add("android.permission.SEND_SMS");
        suspiciousPermissions.add("android.permission.RESTART_PACKAGES");
        suspiciousPermissions.add("android.permission.RECORD_AUDIO");
        suspiciousPermissions.add("android.permission.READ_SMS");
        suspiciousPermissions.add("android.permission.READ_SETTINGS");
        suspiciousPermissions.add("android.permission.READ_CONTACTS");
        suspiciousPermissions.add("android.permission.READ_LOGS");
        suspiciousPermissions.add("android.permission.RECEIVE_USER_PRESENT");
        suspiciousPermissions.add("com.android.browser.permission.READ_HISTORY_BOOKMARKS");
        suspiciousPermissions.add("android.permission.PACKAGE_USAGE_STATS");
        suspiciousPermissions.add("android.permission.PROCESS_OUTGOING_CALLS");
        suspiciousPermissions.add("android.permission.MOUNT_UNMOUNT_FILESYSTEMS");
        suspiciousPermissions.add("android.permission.KILL_BACKGROUND_PROCESSES");
        suspiciousPermissions.add("android.permission.INSTALL_PACKAGES");
        suspiciousPermissions.add("com.android.launcher.permission.INSTALL_SHORTCUT");
        suspiciousPermissions.add("android.permission.CHANGE_CONFIGURATION");
        suspiciousPermissions.add("android.permission.GET_TASKS");
        suspiciousPermissions.add("android.permission.GET_ACCOUNTS");
        suspiciousPermissions.add("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION");
        suspiciousPermissions.add("android.permission.DISABLE_KEYGUARD");
        suspiciousPermissions.add("android.permission.DELETE_PACKAGES");
        suspiciousPermissions.add("android.permission.CALL_PHONE");
        suspiciousPermissions.add("android.permission.BIND_DEVICE_ADMIN");
        suspiciousPermissions.add("android.permission.ACCESS_WAKE_LOCK");
        suspiciousPermissions.add("android.permission.ACCESS_MTK_MMHW");
        suspiciousPermissions.add("android.permission.ACCESS_DOWNLOAD_MANAGER");

        // The file names mix native libraries, data blobs and nested archives; isPacked needs only
        // one of them anywhere in the zip, at any directory depth.
        packerFileNames.add("signed.bin");
        packerFileNames.add("sdata.bin");
        packerFileNames.add("sbox");
        packerFileNames.add("qdbh");
        packerFileNames.add("nqshield");
        packerFileNames.add("nqshell");
        packerFileNames.add("libshell.so");
        packerFileNames.add("libsecpreload.x86.so");
        packerFileNames.add("libsecpreload.so");
        packerFileNames.add("libsecmain.x86.so");
        packerFileNames.add("libsecmain.so");
        packerFileNames.add("libsecexe.x86.so");
        packerFileNames.add("libsecexe.so");
        packerFileNames.add("libqupc.so");
        packerFileNames.add("libprotectClass.so");
        packerFileNames.add("libprotectClass x86.so");
        packerFileNames.add("libnsecure.so");
        packerFileNames.add("libnqshieldx86.so");
        packerFileNames.add("libNSaferOnly.so");
        packerFileNames.add("libnqshield.so");
        packerFileNames.add("libmobisecz.so");
        packerFileNames.add("libmobisecy.so");
        packerFileNames.add("libmobisecx.so");
        packerFileNames.add("libmobisec.so");
        packerFileNames.add("libmd.so");
        packerFileNames.add("libmain.so");
        packerFileNames.add("libkiroro.so");
        packerFileNames.add("libjiagu_art.so");
        packerFileNames.add("libjiagu.so");
        packerFileNames.add("libexecmain.so");
        packerFileNames.add("libexec.so");
        packerFileNames.add("libddog.so");
        packerFileNames.add("libbaiduprotect.so");
        packerFileNames.add("libbaiduprotect x86.so");
        packerFileNames.add("libAPKProtect.so");
        packerFileNames.add("LIAPPEgg");
        packerFileNames.add("LIAPPClient.sc");
        packerFileNames.add("ijm");
        packerFileNames.add("ijiami.dat");
        packerFileNames.add("dp.x86.so.dat");
        packerFileNames.add("dp.mp3");
        packerFileNames.add("dp.arm-v8.so.dat");
        packerFileNames.add("dp.arm-v7.so.dat");
        packerFileNames.add("dp.arm.so.dat");
        packerFileNames.add("dgc");
        packerFileNames.add("container.apk");
        packerFileNames.add("bangcle classes.jar");
        packerFileNames.add("baiduprotect.jar");
        packerFileNames.add("apkprotect.com");
        packerFileNames.add("af.bin");
        packerFileNames.add("mix.dex");

        // Each entry is 40 hexadecimal characters in uppercase; an entry in another case would
        // never equal a hex string of the other case.
        leakedCertHashes.add("489A02C29485F3CF7DBEB4F79C74DD93E2B37C6B");
        leakedCertHashes.add("27196E386B875E76ADF700E7EA84E4C6EEE33DFA");
        leakedCertHashes.add("5CB0136D4F218B1D7A489024972F8AA4720F5E67");
        leakedCertHashes.add("61ED377E85D386A8DFEE6B864BD85B0BFAA5AF81");
        leakedCertHashes.add("14A33CEBE3E8667B409EF8142A9D56259EC8328E");
        leakedCertHashes.add("B79DF4A82E90B57EA76525AB7037AB238A42F5D3");
        leakedCertHashes.add("5B368CFF2DA2686996BC95EAC190EAA4F5630FE5");
        leakedCertHashes.add("EA26372515DCA30A142E3F4D36DB19337ABC7454");
        leakedCertHashes.add("740D812A8DADC4AD610D1C15ECCCFC2A7EA7E2C3");
        leakedCertHashes.add("283A86758811E9B933C53501B1DB29FFEC10FA17");
        leakedCertHashes.add("1F40DDD3927063D588A31878A99FFBC5FDFF6579");
        leakedCertHashes.add("BD1C65A339E6D133C3C5ADB0A42205BE90F36CCD");
    }

    /**
     * Returns the reason of the first rule that matches, checked in this order: permissions with
     * package name, permissions with dex size, empty permissions with dex size, dangerous
     * combinations, certificate rules, packer, then name keywords. Reordering the branches changes
     * which reason is reported for APKs that match several rules. Returns null when no rule
     * matches, so callers must treat null as "no heuristic hit".
     */
    public static SubmitReason evaluate(ApkMetadata metadata) {
        // Computed once because the first two branches both need it; hasSmallDex, by contrast, may
        // run twice when the first of those branches fails.
        boolean hasSuspiciousPermissionSet = hasSuspiciousPermissionSet(metadata);
        // Both parts must hold, e.g. two suspicious permissions and a package name of more than 40
        // characters yield HEUR_STRANGE_PERMISSION_AND_PACKAGENAME before the small-dex branch is
        // ever considered.
        if (hasSuspiciousPermissionSet && hasStrangePackageName(metadata)) {
            EngineLog.warning("Heur eval match for suspicious permission and strange packagename");
            return SubmitReason.HEUR_STRANGE_PERMISSION_AND_PACKAGENAME;
        } else if (hasSuspiciousPermissionSet && hasSmallDex(metadata)) {
            EngineLog.warning("Heur eval match for suspicious permission and small dex");
            return SubmitReason.HEUR_STRANGE_PERMISSION_AND_SMALL_DEX;
        } else if (hasNoPermissions(metadata) && hasSmallDex(metadata)) {
            EngineLog.warning("Heur eval match for no permission and small dex");
            return SubmitReason.HEUR_NO_PERMISSION_AND_SMALL_DEX;
        } else if (hasDangerousPermissions(metadata)) {
            EngineLog.warning("Heur eval match for dangerous permissions");
            return SubmitReason.HEUR_DANGEROUS_PERMISSION;
        } else if (hasUnknownCert(metadata)) {
            EngineLog.warning("Heur eval match for unknown cert");
            return SubmitReason.HEUR_UNKNOWN_CERT;
        } else if (hasLeakedCert(metadata)) {
            EngineLog.warning("Heur eval match for leaked cert");
            return SubmitReason.HEUR_LEAKED_CERT;
        } else if (hasShortNameCert(metadata)) {
            EngineLog.warning("Heur eval match for short names cert");
            return SubmitReason.HEUR_SHORT_NAME_CERT;
        } else if (hasLongNameCert(metadata)) {
            EngineLog.warning("Heur eval match for long names cert");
            return SubmitReason.HEUR_LONG_NAME_CERT;
        } else if (hasDebugCertOnPlay(metadata)) {
            EngineLog.warning("Heur eval match for debug cert on GP");
            return SubmitReason.HEUR_DEBUG_CERT_ON_GP;
        } else if (hasNewCert(metadata)) {
            EngineLog.warning("Heur eval match for new cert");
            return SubmitReason.HEUR_NEW_CERT;
        } else if (isPacked(metadata)) {
            EngineLog.warning("Heur eval match for packer");
            return SubmitReason.HEUR_PACKER;
        } else if (matchesCorona(metadata)) {
            EngineLog.warning("Heur eval match for corona");
            return SubmitReason.HEUR_CORONA;
        } else if (matchesAppNameKeywords(metadata)) {
            EngineLog.warning("Heur eval match for app name keywords");
            return SubmitReason.HEUR_APP_NAME;
        } else {
            // Reached only when every predicate returned false; nothing is logged in this case.
            return null;
        }
    }

    /**
     * Checks the lowercased package name first and returns at once on a match; otherwise tests
     * description, subtitle and title of the manifest info, in that order, and is true if any one
     * matches. Missing fingerprint or manifest info ends the check with false after the
     * package-name test.
     */
    public static boolean matchesAppNameKeywords(ApkMetadata metadata) {
        // Lowercasing before matching lets uppercase variants of the keywords count; a null or
        // empty package name skips straight to the manifest fields.
        if (metadata.packageName != null && !"".equals(metadata.packageName) && APP_NAME_KEYWORD_PATTERN.matcher(metadata.packageName.toLowerCase()).matches()) {
            return true;
        }
        if (metadata.fingerprint == null || metadata.fingerprint.getManifestInfo() == null) {
            return false;
        }
        SearchResultItem manifestInfo = metadata.fingerprint.getManifestInfo();
        String subtitle = manifestInfo.getSubtitle();
        String title = manifestInfo.getTitle();
        String description = manifestInfo.getDescription();
        // The null checks stop each field from throwing; a null field simply does not contribute,
        // so all three null gives false.
        return (description != null && APP_NAME_KEYWORD_PATTERN.matcher(description.toLowerCase()).matches()) || (subtitle != null && APP_NAME_KEYWORD_PATTERN.matcher(subtitle.toLowerCase()).matches()) || (title != null && APP_NAME_KEYWORD_PATTERN.matcher(title.toLowerCase()).matches());
    }

    /**
     * Combines two sources with OR: the package name and the manifest subtitle each count when
     * they contain one of the corona words and not "covideo". For example "com.corona.tracker"
     * matches while "com.covideo.player" does not, even though it contains "covid".
     */
    public static boolean matchesCorona(ApkMetadata metadata) {
        boolean match = false;
        if (metadata.packageName != null && !"".equals(metadata.packageName)) {
            String name = metadata.packageName.toLowerCase();
            // The exclusion is applied per source, so a package name with "covideo" can still be
            // outvoted by a subtitle that contains "covid" alone.
            match = CORONA_PATTERN.matcher(name).matches() && !COVIDEO_PATTERN.matcher(name).matches();
        }
        // Without manifest info the package-name result stands on its own rather than being reset
        // to false.
        if (metadata.fingerprint == null || metadata.fingerprint.getManifestInfo() == null) {
            return match;
        }
        String subtitle = metadata.fingerprint.getManifestInfo().getSubtitle();
        if (subtitle != null && !"".equals(subtitle)) {
            String name = subtitle.toLowerCase();
            // OR-assignment keeps an earlier package-name match; the subtitle can only turn the
            // result on, never off.
            match |= CORONA_PATTERN.matcher(name).matches() && !COVIDEO_PATTERN.matcher(name).matches();
        }
        return match;
    }

    /**
     * First looks for any complete permission combination from dangerousPermissionSets among the
     * requested permissions and returns true on the first full match. If none is complete, or the
     * permission list is null, the result falls back to item.isEnabled() || item.isExpanded().
     * Missing fingerprint or manifest info gives false.
     */
    public static boolean hasDangerousPermissions(ApkMetadata metadata) {
        boolean isExpanded;
        boolean found;
        // Both fingerprint and manifest info must be present; either one null goes straight to the
        // false result.
        if (metadata.fingerprint != null && metadata.fingerprint.getManifestInfo() != null) {
            SearchResultItem item = metadata.fingerprint.getManifestInfo();
            if (item.getItems() != null) {

                // matches when every permission of one combination is requested
                for (Object permissions : dangerousPermissionSets) {
                    // Starts true for each combination and is ANDed with every membership test, so
                    // a single missing permission clears it; e.g. requesting RECEIVE_SMS without
                    // BIND_DEVICE_ADMIN leaves the first combination unmatched.
                    found = true;

                    for (String permission : (Set<String>) permissions) {
                        found &= item.getItems().contains(permission);
                    }

                    if (found) {
                        return true;
                    }
                }
            }
            // Evaluated only after no combination matched, so these two flags decide the result
            // for manifest info that has no dangerous combination.
            isExpanded = item.isEnabled() || item.isExpanded();
        } else {
            isExpanded = false;
        }
        return isExpanded;
    }

    /**
     * True only when the installer equals the fixed store package string and at least one signing
     * certificate has exactly the debug issuer name tested below.
     */
    public static boolean hasDebugCertOnPlay(ApkMetadata metadata) {
        // The literal sits on the left, so a null installer compares as unequal and returns false
        // without throwing.
        if (!"com.android.vending".equals(metadata.installer)) {
            return false;
        } else if (metadata.certificates == null) {
            return false;
        } else {
            Iterator iterator = metadata.certificates.iterator();

            while (iterator.hasNext()) {
                SignatureInfo signatureInfo = (SignatureInfo) iterator.next();
                // getName() must equal the whole string, including the order and ", " separators;
                // an issuer listing the same fields in another order or spacing does not count.
                if (signatureInfo.certificate != null && "C=US, O=Android, CN=Android Debug".equals(signatureInfo.certificate.getIssuerDN().getName())) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Converts the raw signature bytes of each entry to hex and returns true on the first one
     * found in leakedCertHashes; a null certificate list gives false.
     */
    public static boolean hasLeakedCert(ApkMetadata metadata) {
        if (metadata.certificates == null) {
            return false;
        } else {
            Iterator iterator = metadata.certificates.iterator();

            while (iterator.hasNext()) {
                SignatureInfo signatureInfo = (SignatureInfo) iterator.next();
                // Uses the signature field rather than the parsed certificate, so this check runs
                // even for entries whose certificate is null.
                String hash = ByteUtils.bytesToHex(signatureInfo.signature);
                if (leakedCertHashes.contains(hash)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * True when the issuer or subject distinguished name of any certificate is longer than 800
     * characters; entries with a null certificate are skipped.
     */
    public static boolean hasLongNameCert(ApkMetadata metadata) {
        if (metadata.certificates == null) {
            return false;
        }
        else {
            Iterator iterator = metadata.certificates.iterator();

            while (iterator.hasNext()) {
                SignatureInfo signatureInfo = (SignatureInfo) iterator.next();
                if (signatureInfo.certificate != null) {
                    String s = signatureInfo.certificate.getIssuerDN().getName();
                    // Strictly greater than 800, so a name of exactly 800 characters does not
                    // count; issuer is tested before subject.
                    if (s != null && s.length() > 800) {
                        return true;
                    }

                    s = signatureInfo.certificate.getSubjectDN().getName();
                    if (s != null && s.length() > 800) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * True when any certificate's notBefore lies in the future or less than ten whole days in the
     * past, measured against one clock reading taken at the start.
     */
    public static boolean hasNewCert(ApkMetadata metadata) {
        long now = System.currentTimeMillis();
        if (metadata.certificates == null) {
            return false;
        }
        else {
            Iterator iterator = metadata.certificates.iterator();

            while (iterator.hasNext()) {
                SignatureInfo signatureInfo = (SignatureInfo) iterator.next();
                if (signatureInfo.certificate != null) {
                    long notBefore = signatureInfo.certificate.getNotBefore().getTime();
                    // convert truncates toward zero, e.g. 9 days and 23 hours becomes 9, which is
                    // below 10, while exactly 10 days becomes 10 and fails the test. Math.abs
                    // keeps the value non-negative for future dates, which the now < notBefore
                    // test handles separately.
                    long days = TimeUnit.DAYS.convert(Math.abs(now - notBefore), TimeUnit.MILLISECONDS);
                    // valid only in the future or issued less than ten days ago
                    if (now < notBefore || days < 10L) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Requires the permission list to exist and be empty; a null list returns false rather than
     * being treated as "no permissions".
     */
    public static boolean hasNoPermissions(ApkMetadata metadata) {
        return metadata.fingerprint != null && metadata.fingerprint.getManifestInfo() != null && metadata.fingerprint.getManifestInfo().getItems() != null && metadata.fingerprint.getManifestInfo().getItems().size() == 0;
    }

    /**
     * Opens the APK named by filePath as a zip and walks every entry, returning true as soon as an
     * entry's file name is a known packer file or matches LIBSHELL_PATTERN. A null path gives
     * false.
     */
    public static boolean isPacked(ApkMetadata metadata) {
        if (metadata.filePath == null) {
            return false;
        } else {
            // try-with-resources closes the zip on every exit, including the early returns inside
            // the loop.
            try (ZipFile zf = new ZipFile(metadata.filePath)) {
                Enumeration<? extends ZipEntry> entries = zf.entries();

                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String entryName = entry.getName();
                    if (entryName != null) {
                        // Keeps only the part after the last '/', e.g. "lib/armeabi/libjiagu.so"
                        // becomes "libjiagu.so"; names without a slash are used as they are.
                        int start = entryName.lastIndexOf("/");
                        if ((start != -1) && (start + 1 <= entryName.length())) {
                            start++;
                            entryName = entryName.substring(start);
                        }

                        // Exact set lookup is checked first; the pattern test below catches the
                        // "libshella-"/"libshellx-" variants that are not listed by name.
                        if (packerFileNames.contains(entryName)) {
                            return true;
                        }

                        if (LIBSHELL_PATTERN.matcher(entryName).matches()) {
                            return true;
                        }
                    }
                }
                return false;
            } catch (IOException e) {
                // An unreadable or non-zip file counts as not packed instead of failing evaluate.
                return false;
            }
        }
    }

    /**
     * True when some certificate has a null issuer name or an issuer whose every comma-separated
     * component has a value of at most two characters after '='. Entries with a null certificate
     * are skipped.
     */
    public static boolean hasShortNameCert(ApkMetadata metadata) {
        if (metadata.certificates == null) {
            return false;
        } else {
            Iterator iterator = metadata.certificates.iterator();

            while (iterator.hasNext()) {
                SignatureInfo signatureInfo = (SignatureInfo) iterator.next();
                if (signatureInfo.certificate != null) {
                    String s = signatureInfo.certificate.getIssuerDN().getName();
                    // A missing issuer name counts as short at once, ahead of any parsing.
                    if (s == null) {
                        return true;
                    }

                    // Starts true and is cleared by any single component with a longer value, so
                    // one long value anywhere makes the issuer acceptable.
                    boolean tooShort = true;
                    String[] split = s.split(",");
                    int count = split.length;

                    for (int index = 0; index < count; ++index) {
                        String part = split[index];
                        part = part.trim();
                        int idx = part.indexOf('=');
                        int len = part.length();
                        // The value is everything after the first '=' and is not trimmed. Example:
                        // "CN=ab, O=x" gives values "ab" and "x", both at most two characters, so
                        // tooShort stays true; "CN= ab" gives " ab" of length 3 and clears it. A
                        // component with no '=' never clears the flag.
                        if (idx >= 0 && ++idx < len && part.substring(idx, len).length() > 2) {
                            tooShort = false;
                        }
                    }

                    if (tooShort) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * True only when the dex header is present and reports a file size under 307200; any missing
     * link in the chain gives false, so an APK without parsed dex info never counts as small.
     */
    public static boolean hasSmallDex(ApkMetadata metadata) {
        return metadata.fingerprint != null && metadata.fingerprint.getDexInfo() != null && metadata.fingerprint.getDexInfo().header != null && metadata.fingerprint.getDexInfo().header.getFileSize() < 307200;
    }

    /**
     * Decides whether the package name looks generated. Direct true for more than 40 characters,
     * more than four segments, or a three/four-segment name whose first segment is not in
     * topLevelDomains, second is not in knownVendors and which matches PACKAGE_NAME_PATTERN. All
     * other non-empty names are true only if they contain a word from SUSPICIOUS_NAME_PATTERN and
     * no certificate issuer contains one.
     */
    public static boolean hasStrangePackageName(ApkMetadata metadata) {
        if (metadata.packageName != null && !"".equals(metadata.packageName)) {
            // The length limit is checked before splitting, so a 41-character name is strange
            // whatever its shape.
            if (metadata.packageName.length() > 40) {
                return true;
            } else {
                // Splits the lowercased name, so topLevelDomains and knownVendors comparisons
                // ignore case even though PACKAGE_NAME_PATTERN later sees the original case.
                String[] split = metadata.packageName.toLowerCase().split("\\.");
                // Five or more segments, e.g. "a.b.c.d.e", are strange regardless of their
                // contents.
                if (split.length > 4) {
                    return true;
                } else if (split.length != 3 && split.length != 4 || topLevelDomains.contains(split[0]) || knownVendors.contains(split[1]) || !PACKAGE_NAME_PATTERN.matcher(metadata.packageName).matches()) {
                    // The raw, not lowercased, name is matched, and the pattern words are
                    // lowercase, so a brand word written with capitals does not make the name
                    // suspicious.
                    if (SUSPICIOUS_NAME_PATTERN.matcher(metadata.packageName).matches()) {
                        boolean suspicious = true;
                        // Any certificate whose lowercased issuer name contains one of the same
                        // words clears the flag, so an APK signed under that name is not reported
                        // for using it; with a null certificate list the flag stays true.
                        if (metadata.certificates != null) {
                            Iterator iterator = metadata.certificates.iterator();

                            while (iterator.hasNext()) {
                                SignatureInfo s = (SignatureInfo) iterator.next();
                                if (s.certificate != null && SUSPICIOUS_NAME_PATTERN.matcher(s.certificate.getIssuerDN().getName().toLowerCase()).matches()) {
                                    suspicious = false;
                                }
                            }
                        }

                        // Is true when the name contains a suspicious word and no issuer contained
                        // one.
                        return suspicious;
                    } else {
                        return false;
                    }
                } else {
                    // Reached by a three- or four-segment lowercase-letter name with an unlisted
                    // first and second segment, e.g. "abcd.efgh.ijkl", which is treated as
                    // strange.
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Walks the requested permission list once, counting entries found in suspiciousPermissions
     * and collecting distinct names. Returns true when at least two entries are repeats of earlier
     * ones or when at least two entries are suspicious; otherwise, or when manifest info or the
     * list is missing, false.
     */
    public static boolean hasSuspiciousPermissionSet(ApkMetadata metadata) {
        if (metadata.fingerprint != null && metadata.fingerprint.getManifestInfo() != null) {
            SearchResultItem item = metadata.fingerprint.getManifestInfo();
            // Used only for its size, which is compared with the list length to measure repeated
            // entries.
            HashSet seen = new HashSet();
            if (item.getItems() != null) {
                int susCount = 0;
                Iterator iterator = item.getItems().iterator();

                while (iterator.hasNext()) {
                    String permission = (String) iterator.next();
                    if (suspiciousPermissions.contains(permission)) {
                        ++susCount;
                    }

                    seen.add(permission);
                }

                // at least two permissions are declared more than once
                if (seen.size() <= item.getItems().size() - 2) {
                    return true;
                }

                // The repeat test above needs the distinct count to be at least two below the list
                // length: five entries with three distinct names give 3 <= 3, true, while five
                // with four distinct give 4 <= 3, false. Here two suspicious entries suffice, even
                // if both are the same permission listed twice.
                if (susCount >= 2) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * True when some certificate has a null issuer name, or when every comma-separated part of its
     * issuer name contains "Unknown"; entries with a null certificate are skipped.
     */
    public static boolean hasUnknownCert(ApkMetadata metadata) {
        if (metadata.certificates == null) {
            return false;
        } else {
            Iterator iterator = metadata.certificates.iterator();

            while (iterator.hasNext()) {
                SignatureInfo signatureInfo = (SignatureInfo) iterator.next();
                if (signatureInfo.certificate != null) {
                    String s = signatureInfo.certificate.getIssuerDN().getName();
                    if (s == null) {
                        return true;
                    }

                    // Starts true and is cleared by any part lacking the word, so "CN=Unknown,
                    // OU=Unknown, O=Unknown" stays true while "CN=Unknown, O=Acme" does not.
                    boolean allUnknown = true;
                    String[] split = s.split(",");
                    int count = split.length;

                    for (int index = 0; index < count; ++index) {
                        String part = split[index];
                        // contains is case-sensitive, so parts holding "unknown" in lowercase
                        // clear the flag.
                        if (!part.contains("Unknown")) {
                            allUnknown = false;
                        }
                    }

                    // Returns on the first certificate that qualifies; later certificates are not
                    // examined.
                    if (allUnknown) {
                        return true;
                    }
                }
            }

            return false;
        }
    }
}
