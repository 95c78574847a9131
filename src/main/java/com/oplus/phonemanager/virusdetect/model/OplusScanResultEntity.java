/*
 * Holds the scan verdict for one item, either an installed app or a file on disk, and derives
 * flags from its engine id, safety level, name and risk list. Identity depends on the path when it
 * is set and on the package name otherwise, compared without regard to case, so equal entities
 * collapse in hash sets and maps. The object crosses process boundaries as a Parcelable, so the
 * write order and the read order in the creator must stay in step, and toString masks names and
 * paths before they reach logs.
 */
package com.oplus.phonemanager.virusdetect.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.avast.android.sdk.antivirus.partner.obfuscated.DefaultEngine;
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils;
import com.oplus.phonemanager.common.feature.FeatureOption;
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OplusScanResultEntity implements Parcelable, Serializable {


    private static final String TAG = "OplusScanResultEntity";
    /**
     * The default of -1 means no engine has been recorded; ad and counterfeit tags are matched
     * only when this is 200.
     */
    public int engineId = -1;
    public String name = "";
    public String pkgName;
    public String description;
    public String path = "";
    public int type;
    public String softName = "";
    /**
     * The default of -1 reads as clean: any value above 0 counts as a virus unless the name is
     * adware, 1002 is the display threshold in the China region, and 1003 marks high risk.
     */
    public int safeLevel = -1;
    public String certMD5 = "";
    public int hasAd;
    public String aiEngine = "";
    public List<OplusScanResultRisk> riskInfoList = new ArrayList<>();
    public boolean isInstalled;
    public String installer = "";
    public List<String> appRiskLabel = new ArrayList<>();
    public List<String> appCategoryLabel = new ArrayList<>();
    public String riskLabel = "";
    /**
     * Installed apps are keyed by package name and uninstalled files by path, matching how equals
     * picks its key.
     */
    public String getIdentify() {
        return isInstalled ? pkgName : path;
    }

    public boolean hasAd() {
        return hasAd > 0;
    }

    public boolean hasVirus() {
        // A positive level alone is not enough: level 5 with an adware name returns false.
        return safeLevel > 0 && !VirusCommonUtils.isAdWareName(name);
    }

    // Safe level 1003 and above counts as a high-risk virus.
    public boolean hasHighRiskVirus() {
        return safeLevel >= 1003;
    }

    // A risk matches when product bit 1 is set and its risk type is 2.
    public boolean isGameNoISBN() {
        // An item already flagged as a virus is never also reported here. For example, a risk with
        // product list 3 and risk type 2 matches because 3 & 1 is 1, but product list 2 does not
        // match.
        if (hasVirus() || this.riskInfoList.isEmpty()) {
            return false;
        } else {
            return riskInfoList.stream().anyMatch(it -> (it.getProductList() & 1) != 0 && it.getRiskType() == 2);
        }
    }

    public boolean isGameNoISBNRisk() {
        // The constant goes first, so a null riskLabel, which can come from a parcel read, returns
        // false instead of throwing.
        return "\u65e0\u7248\u53f7\u98ce\u9669".equals(riskLabel);
    }

    public boolean isAbnormalAd() {
        if (engineId != 200) {
            return false;
        }
        // Any single keyword found as a substring of the name is enough to match.
        for (String keyword : DefaultEngine.VIRUS_TAG_ABNORMAL_AD) {
            if (name.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCounterfeit() {
        if (engineId != 200) {
            return false;
        }
        for (String keyword : DefaultEngine.VIRUS_TAG_COUNTERFEIT) {
            if (name.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    public boolean isApkFile() {
        // The suffix test is case-sensitive, so only an uninstalled item whose path ends in
        // lowercase ".apk" qualifies.
        return isApk() && this.path.endsWith(".apk");
    }

    public boolean isApk() {
        return !isInstalled;
    }

    public boolean isShowVirusApp() {
        // In the China region an item must also reach level 1002, so level 1001 is shown elsewhere
        // but hidden here.
        if (FeatureOption.isChinaRegion()) {
            return hasVirus() && safeLevel >= 1002;
        } else {
            return hasVirus();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof OplusScanResultEntity)) {
            return false;
        }
        OplusScanResultEntity other = (OplusScanResultEntity) obj;
        // Package names are compared only when both paths are empty; otherwise this path must be
        // non-empty and match the other path ignoring case, so two entities with no path and no
        // package name are never equal.
        if (TextUtils.isEmpty(this.path) && TextUtils.isEmpty(other.path)) {
            return !TextUtils.isEmpty(this.pkgName) && this.pkgName.equalsIgnoreCase(other.pkgName);
        } else {
            return !TextUtils.isEmpty(this.path) && this.path.equalsIgnoreCase(other.path);
        }
    }

    @Override
    public int hashCode() {
        // This picks the same key as equals and hashes it case-insensitively, so "Com.A" and
        // "com.a" hash alike, as equalsIgnoreCase requires.
        return TextUtils.isEmpty(this.path) ? caseInsensitiveHash(this.pkgName) : caseInsensitiveHash(this.path);
    }

    private static int caseInsensitiveHash(String s) {
        if (s == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            // Folding to upper case and then to lower case mirrors the per-character comparison
            // that equalsIgnoreCase performs.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    @Override
    public String toString() {
        // Name, package, soft name and path are masked, and the risk list is reported only by its
        // size.
        return "OplusScanResultEntity{" +
                "engineId=" + engineId +
                ", name='" + StringUtils.mask(name) + '\'' +
                ", pkgName='" + StringUtils.mask(pkgName) + '\'' +
                ", description='" + description + '\'' +
                ", path='" + StringUtils.maskPath(path) + '\'' +
                ", type=" + type +
                ", softName='" + StringUtils.mask(softName) + '\'' +
                ", safeLevel=" + safeLevel +
                ", certMD5='" + certMD5 + '\'' +
                ", hasAd=" + hasAd +
                ", aiEngine='" + aiEngine + '\'' +
                ", riskInfoList=" + riskInfoList.size() + "'" +
                ", isInstalled=" + isInstalled +
                ", installer=" + installer +
                ", riskLabel=" + riskLabel +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field is written in a fixed order that createFromParcel reads back one to one;
        // adding, removing or reordering a field on only one side corrupts every field after it.
        dest.writeInt(engineId);
        dest.writeString(name);
        dest.writeString(pkgName);
        dest.writeString(description);
        dest.writeString(path);
        dest.writeInt(type);
        dest.writeString(softName);
        dest.writeInt(safeLevel);
        dest.writeString(certMD5);
        dest.writeInt(hasAd);
        dest.writeTypedList(riskInfoList);
        dest.writeBoolean(isInstalled);
        dest.writeString(installer);
        dest.writeStringList(appRiskLabel);
        dest.writeStringList(appCategoryLabel);
        dest.writeString(riskLabel);
    }

    public static final Creator<OplusScanResultEntity> CREATOR = new Creator<OplusScanResultEntity>() {

        @Override
        public OplusScanResultEntity createFromParcel(Parcel source) {
            // A fresh entity already holds empty label lists, which readStringList fills in place.
            OplusScanResultEntity virusDetectResultEntity = new OplusScanResultEntity();
            virusDetectResultEntity.engineId = source.readInt();
            virusDetectResultEntity.name = source.readString();
            virusDetectResultEntity.pkgName = source.readString();
            virusDetectResultEntity.description = source.readString();
            virusDetectResultEntity.path = source.readString();
            virusDetectResultEntity.type = source.readInt();
            virusDetectResultEntity.softName = source.readString();
            virusDetectResultEntity.safeLevel = source.readInt();
            virusDetectResultEntity.certMD5 = source.readString();
            virusDetectResultEntity.hasAd = source.readInt();
            virusDetectResultEntity.riskInfoList = source.createTypedArrayList(OplusScanResultRisk.CREATOR);
            virusDetectResultEntity.isInstalled = source.readBoolean();
            virusDetectResultEntity.installer = source.readString();
            source.readStringList(virusDetectResultEntity.appRiskLabel);
            source.readStringList(virusDetectResultEntity.appCategoryLabel);
            virusDetectResultEntity.riskLabel = source.readString();
            return virusDetectResultEntity;
        }

        @Override
        public OplusScanResultEntity[] newArray(int size) {
            return new OplusScanResultEntity[size];
        }
    };
}
