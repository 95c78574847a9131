/*
 * Builds the cleaner model for the com.tencent.mm package by filling inherited collections in the
 * constructor. Base info sets the label, the localized app name and a drawable. Two scan plugins
 * are registered in items and itemMap under ids 7 and 8. Matching direct categories go into
 * directCategoryMap and directCategories under those ids, and a jump category goes in under id 10.
 * File-id, type and count queries give null, empty or zero results, and the only reported path is
 * the MicroMsg folder.
 */
package com.oplus.phonemanager.clear.specialclear.wx;

import android.content.Context;

import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil;
import com.avast.android.sdk.antivirus.partner.obfuscated.StorageTrashScan;
import com.avast.android.sdk.antivirus.partner.obfuscated.WeChatMiniProgramTrashScan;
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils;
import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.specialclear.model.CleanerDataSet;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerDirectCategory;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerJumpCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXDataSet extends CleanerDataSet {
    public static final String MICRO_MSG_PATH = File.separator + "Tencent" + File.separator + "MicroMsg";
    public static final String PICTURES_PATH = File.separator + "/Pictures" + File.separator + "WeiXin" + File.separator;

    /**
     * Double-brace initialization makes an anonymous ArrayList subclass holding the single value
     * 1, the same code as TYPE_CHAT_IMAGE.
     */
    public static final ArrayList<Integer> defaultTypes = new ArrayList<Integer>() {
        {
            add(1);
        }
    };

    /**
     * Each constant carries an integer code; the codes are not ordinal-based, so use getCode
     * rather than ordinal when mapping.
     */
    public enum WXChatImageType {
        TYPE_CHAT_IMAGE(1),
        TYPE_THUMBNAIL_CHAT_IMAGE(503),
        TYPE_SLAG_CHAT_IMAGE(501),
        TYPE_SCENE_BABY_IMAGE(512),
        TYPE_SCENE_LANDSCAPE_IMAGE(511),
        TYPE_SCENE_SCREENSHOT_IMAGE(516),
        TYPE_SCENE_PET_IMAGE(510),
        TYPE_SCENE_PORTRAIT_IMAGE(513),
        TYPE_SCENE_DINNER_IMAGE(514),
        TYPE_SCENE_SHOW_IMAGE(515);

        private int mCode;

        WXChatImageType(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        public void setCode(int code) {
            mCode = code;
        }
    }

    /**
     * Order matters: base info needs the context set first, and direct categories reuse the ids 7
     * and 8 registered by addPluginCategories.
     */
    public WXDataSet(Context context) {
        // Keeps the application context rather than the caller's, so the data set does not hold an
        // Activity.
        this.context = context.getApplicationContext();
        initBaseInfo();
        addPluginCategories();
        initStage();
        addDirectCategories();
        initExtraW();
        initExtraA();
        initExtraZ();
        addJumpCategory();
    }

    protected void initBaseInfo() {
        position = 0;
        label = "com.tencent.mm";
        name = TrashClearUtils.getAppLabel(context, "com.tencent.mm");
        stage = R.drawable.clear_preference_wechat;
    }

    protected void initExtraA() {

    }

    protected void initExtraW() {

    }

    protected void initExtraZ() {

    }

    /**
     * Ids 7 and 8 here must match the DirectCategoryState ids in addDirectCategories so a category
     * can find its scanner in itemMap.
     */
    protected void addPluginCategories() {
        final StorageTrashScan cacheScan = new StorageTrashScan();
        items.add(cacheScan);
        itemMap.put(7, cacheScan);

        final WeChatMiniProgramTrashScan miniTrash = new WeChatMiniProgramTrashScan();
        items.add(miniTrash);
        itemMap.put(8, miniTrash);
    }

    @Override
    public ArrayList<Integer> getFileIds(int type) {
        // Returns null rather than an empty list, so callers must null-check.
        return null;
    }

    @Override
    public List<Integer> getTypeFileIds(int type) {
        // A fresh empty list on each call, so callers may add to it without affecting the data
        // set.
        return new CopyOnWriteArrayList<>();
    }

    @Override
    public ArrayList<String> getFilePaths() {
        // A new list per call containing only MICRO_MSG_PATH.
        final ArrayList<String> paths = new ArrayList<>();
        paths.add(MICRO_MSG_PATH);
        return paths;
    }

    @Override
    public int getCount(int type) {
        // Zero for every type.
        return 0;
    }

    protected void addDirectCategories() {
        final CleanerDirectCategory.DirectCategoryState wxCache =
                new CleanerDirectCategory.DirectCategoryState(7);
        wxCache.title = context.getString(R.string.clear_whatsapp_cache);
        wxCache.summary = context.getString(R.string.clear_wechat_cache_summary2);
        wxCache.buttonText = context.getString(R.string.clear_wechat_clean_quick);
        wxCache.cleanState = 0;
        // The first category is flagged isFirst and the second isLast, so together they bound the
        // group.
        wxCache.isFirst = true;
        directCategoryMap.put(7, wxCache);
        directCategories.add(wxCache);

        final CleanerDirectCategory.DirectCategoryState miniTrash =
                new CleanerDirectCategory.DirectCategoryState(8);
        miniTrash.title = context.getString(R.string.clear_wechat_small_program);
        miniTrash.summary = context.getString(R.string.clear_wechat_small_program_tip);
        miniTrash.buttonText = context.getString(R.string.clear_wechat_clean_quick);
        miniTrash.cleanState = 0;
        miniTrash.isLast = true;
        directCategoryMap.put(8, miniTrash);
        directCategories.add(miniTrash);
    }

    protected void addJumpCategory() {
        // Falls back to the given activity class name when no entrance has been stored.
        String entry = SharedPreferencesUtil.getValue(context, "wechat_clean_entrance", "com.tencent.mm.plugin.clean.ui.fileindexui.CleanChattingUI");
        CleanerJumpCategory.JumpInfo wx = new CleanerJumpCategory.JumpInfo(10);
        // The entry class name travels as the extra summary and the package name as the extra
        // title.
        wx.setExtraSummary(entry);
        wx.setExtraTitle("com.tencent.mm");
        wx.title = context.getString(R.string.clear_wx_jump_title);
        wx.summary = context.getString(R.string.clear_wx_jump_summary);
        jumpCategories.add(wx);
        jumpCategoryMap.put(10, wx);
    }
}
