/*
 * Subclasses must supply a list of ItemModel results, an item group number, and the fields of
 * their info object. The optional hooks for loading, unloading, adding child modules, optimizing
 * and cancelling default to doing nothing or reporting false, and the module count defaults to -1.
 * setDescription writes into the shared info object, so it depends on getModuleInfo.
 */
package com.oplus.phonemanager.common.scanprotocol.module;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel;
import com.avast.android.sdk.antivirus.partner.obfuscated.RetryConfig;
import java.util.List;

/**
 * Base for one scan item. A module reports results from scan() and its metadata through a lazily
 * built RetryConfig info.
 */
public abstract class ScanModule {
    public static final int TYPE_X_CLEAR_TRASH = 0x1;
    public static final int TYPE_X_PERMISSION_SUGGEST = 0x2;
    public static final int TYPE_X_STARTUP = 0x3;
    public static final int TYPE_X_BACKLIGHTTIME = 0x4;
    public static final int TYPE_X_DEVE_MODE = 0x5;
    public static final int TYPE_X_UPGRADE = 0x6;
    public static final int TYPE_X_USB = 0x7;
    public static final int TYPE_X_VIRUS = 0x8;
    public static final int TYPE_X_WLAN_AUTO_UPDATE_VIRUS_DATA = 0x9;
    public static final int TYPE_X_ACCESS_FEATURE = 0xa;
    public static final int TYPE_X_DEVICE_ADMIN = 0xb;
    public static final int TYPE_X_MEMORY = 0x0;
    public static final int TYPE_X_FIND_PHONE = 0xd;
    public static final int TYPE_X_ACCOUNT_LOGIN = 0xe;
    public static final int TYPE_X_LOG_OPEN=0xc;
    public static final int TYPE_X_CLOUD_SERVICE = 0x10;
    public static final int TYPE_X_CLOUD_UPDATE = 0x11;
    public static final int TYPE_X_APP_UPDATE = 0x12;

    public static final int TYPE_X_SCREEN_INSURANCE = 0x10;//屏幕保险
    public static final int TYPE_X_POWER_SAVING = 0x13;
    public static final int TYPE_X_APP_OVER_AUTHORIZATION = 0x14;//软件过度授权
    public static final int TYPE_X_PROTECT_PERSONAL_INFO = 0x0f;//个人信息
    public static final int TYPE_X_INTELLIGENT_RECOMMEND = 0x15;
    public static final int TYPE_X_SHORT_CUT = 0x16;
    public static final int TYPE_X_APP_CONTROL =0x17 ;
    public static final int TYPE_X_APP_DOWNLOAD =0x18 ;
    public static final int TYPE_X_APP_NOTIFICATION =0x19 ;
    public static final int TYPE_X_APP_SYSTEM_ACCELERATION_SHORT_CUT =0x1a ;
    public static final int TYPE_X_OPEN_OLOCK = 0x1b;
    public static final int TYPE_X_WIDGETS_CLEAN = 0x1c;

    /*scan 开始检测*/
    public abstract List<ItemModel> scan(Context context);

    /*需要对该模块进行优化*/
    public boolean needOptimize(Context context) {
        // Modules report that no optimization is needed unless they override this.
        return false;
    }




//    类型转化成ItemGroup
    public abstract int getItemGroup();

//    是否取消自己
    public boolean isCancel() {
        return false;
    }

    public void onLoad(Context context) {

    }

    public void addModule(ScanModule scanModule) {

    }

    public void offLoad(Context context) {

    }

    public int getScanModuleNumber(Context context) {
        // -1 is the result for modules that do not override this count.
        return -1;
    }

    public void setDescription(String decription){
        // This builds the info first if needed, so initInfo runs before name is overwritten, and
        // any name set by initInfo is replaced.
        getModuleInfo().name = decription;
    }

    /**
     * Assigned only inside getModuleInfo, and only while it is still null.
     */
    private RetryConfig mScanModuleInfo;


    public abstract void initInfo(RetryConfig info);


    public RetryConfig getModuleInfo() {
        if (mScanModuleInfo == null) {
            // initInfo receives the object after it is stored in the field, so calling
            // getModuleInfo from inside initInfo returns this same object rather than recursing.
            mScanModuleInfo = new RetryConfig();
            initInfo(mScanModuleInfo);
        }
        return mScanModuleInfo;
    }


}
