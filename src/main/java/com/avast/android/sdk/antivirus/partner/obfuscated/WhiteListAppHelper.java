/*
 * Decides whether a package is exempt by checking three sources: packages protected by the system
 * whitelist and uninstall-restriction services, package values from p elements of a customization
 * XML file, and CustomAppRegistry. load fills the first two and loads the registry. It must run
 * before isWhiteListed, which otherwise sees only what the registry already holds. Each loader
 * fills its collection once per instance and skips itself afterwards, so later calls to load do
 * not reread the file or the services.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.OplusWhiteListManager;
import android.os.customize.OplusCustomizePackageManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Xml;

import com.oplus.phonemanager.common.feature.FeatureOption;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;

public class WhiteListAppHelper {
    /**
     * Element names that get recorded; any other element is ignored. Only values under p reach
     * whitelistPackages, and the rest stay only in tagValues.
     */
    private static final String[] whitelistTags = {"access", "p", "u", "a", "ws", "gray-start"};
    /**
     * Static but assigned in every constructor, so the most recently built instance decides the
     * path that all instances read.
     */
    private static String whitelistPath;
    private Set<String> protectedPackages = null;
    /**
     * Maps each element name to every non-empty att value seen for it, in document order, with
     * duplicates kept.
     */
    private Map<String, ArrayList<String>> tagValues = new ArrayMap();
    private ArrayList<String> whitelistPackages;

    public WhiteListAppHelper() {
        try {
            // A system property may override the file location; otherwise the default path is
            // used.
            whitelistPath = SystemPropertiesFeature.getPropertyOrDefault("sys.custom.whitelist", "/my_company/etc/oppo_customize_whitelist.xml");
        } catch (Exception e) {
            PhoneManagerLog.error("WhiteListAppHelper", "WhiteListAppHelper error : " + e);
        }
    }

    private void loadProtectedApps() {
        // When the legacy device flag is set nothing is loaded and protectedPackages stays null,
        // so no package counts as protected.
        if (!FeatureOption.isLegacyDeviceFlag()) {
            if (this.protectedPackages != null) {
                PhoneManagerLog.debug("WhiteListAppHelper", "loadProtectedApp has init!");
                return;
            }
            // The set is created before the service queries, so a failure partway through keeps
            // what was already added, and the early return above prevents a retry.
            this.protectedPackages = new HashSet();
            try {
                OplusWhiteListManager oplusWhiteListManager = new OplusWhiteListManager(FeatureOption.getAppContextValue());
                // Two protect lists are queried by service name, then the list of packages barred
                // from uninstalling; each list is added only when it is non-empty.
                List stageProtectListFromPkg = oplusWhiteListManager.getStageProtectListFromPkg("OplusCustomizeService", 0);
                if (stageProtectListFromPkg != null && stageProtectListFromPkg.size() > 0) {
                    this.protectedPackages.addAll(stageProtectListFromPkg);
                }
                List stageProtectListFromPkg2 = oplusWhiteListManager.getStageProtectListFromPkg("OplusCustomizeProtectService", 0);
                if (stageProtectListFromPkg2 != null && stageProtectListFromPkg2.size() > 0) {
                    this.protectedPackages.addAll(stageProtectListFromPkg2);
                }
                List<String> disallowUninstallPackageList = OplusCustomizePackageManager.getInstance(FeatureOption.getAppContextValue()).getDisallowUninstallPackageList();
                if (disallowUninstallPackageList != null && disallowUninstallPackageList.size() > 0) {
                    PhoneManagerLog.debug("WhiteListAppHelper", "loadProtectedApp appListFromSettingsCustomize = " + disallowUninstallPackageList.size());
                    this.protectedPackages.addAll(disallowUninstallPackageList);
                }
            } catch (Exception e) {
                PhoneManagerLog.error("WhiteListAppHelper", "loadProtectedApp error :" + e);
            }
        }
    }

    private void loadWhitelistFile() {
        if (this.whitelistPackages != null) {
            return;
        }
        File file = new File(whitelistPath);
        // A missing file leaves whitelistPackages null, so the next call to load tries again.
        if (!file.exists()) {
            PhoneManagerLog.warn("WhiteListAppHelper", "CUSTOMIZE_LIST_PATH_NEW file don't exist!");
            return;
        }
        FileInputStream fileInputStream = null;
        try {
            // Set before parsing, so a parse error leaves an empty or partial list and this
            // instance does not read the file again.
            this.whitelistPackages = new ArrayList<>();
            fileInputStream = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser work out the encoding from the document itself.
            parser.setInput(fileInputStream, null);
            int next;
            do {
                // Reads every event up to the end of the document; only start tags listed in
                // whitelistTags are recorded, using their att attribute.
                next = parser.next();
                // 2 = START_TAG
                if (next == 2) {
                    String name = parser.getName();
                    if (!TextUtils.isEmpty(name)) {
                        for (String tag : whitelistTags) {
                            if (tag.equals(name)) {
                                addEntry(name, parser.getAttributeValue(null, "att"));
                                break;
                            }
                        }
                    }
                }
                // 1 = END_DOCUMENT
            } while (next != 1);
            // Only the values gathered under p become whitelisted packages.
            List<String> packages = this.tagValues.get("p");
            if (packages != null) {
                this.whitelistPackages.addAll(packages);
            }
        } catch (Exception e) {
            PhoneManagerLog.warn("WhiteListAppHelper", "failed parsing " + e.getMessage());
        } finally {
            if (fileInputStream != null) {
                IOUtils.closeQuietly(fileInputStream);
            }
        }
    }

    /**
     * Skips an empty tag or a missing or empty value; otherwise it appends the value to that tag's
     * list, creating the list on first use.
     */
    private void addEntry(String tag, String value) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(value)) {
            ArrayList<String> arrayList = this.tagValues.get(tag);
            if (arrayList == null) {
                arrayList = new ArrayList<>();
            }
            arrayList.add(value);
            this.tagValues.put(tag, arrayList);
        }
    }

    /**
     * Runs the file loader, then the service loader, then the registry; the first two return at
     * once when they have already run.
     */
    public void load() {
        loadWhitelistFile();
        loadProtectedApps();
        CustomAppRegistry.load();
    }

    /**
     * True if any source contains the name. The registry is queried on every call, so its current
     * contents count, while the other two sources reflect what load gathered.
     */
    public boolean isWhiteListed(String packageName) {
        boolean isWhitelisted = false;
        boolean isProtected = this.protectedPackages != null && this.protectedPackages.contains(packageName);
        if (this.whitelistPackages != null && this.whitelistPackages.contains(packageName)) {
            isWhitelisted = true;
        }
        boolean isCustom = CustomAppRegistry.INSTANCE.getPackages().contains(packageName);
        if (isProtected || isWhitelisted || isCustom) {
            return true;
        }
        return false;
    }
}
