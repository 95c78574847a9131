/*
 * Builds the cleaner model for the package com.whatsapp inside the constructor, filling maps and
 * lists inherited from CleanerDataSet. The constructor calls the setup steps in a fixed order:
 * config first, then the cleaner items and detail info, the inherited initStage, the direct cache
 * category, two hooks that do nothing here, and last the list category. The same ids must serve as
 * keys in itemMap, detailInfoMap and directCategoryMap and as values in getTypeFileIds. Several
 * query methods return fixed values: no file ids, zero counts and a single folder path.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.specialclear.model.CleanerDataSet;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerDirectCategory;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerListCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Describes the WhatsApp cleaner. Id 11 is the cache category, and ids 12 to 16 are file types
 * that map to getTypeTitle(1) through (5).
 */
public class WhatsappCleanerDataSet extends CleanerDataSet {
    /**
     * Built with the platform separator, for example "/Whatsapp" on Android.
     */
    public static final String WHATSAPP_FOLDER = File.separator + "Whatsapp";

    protected void addDirectCategories() {
        // Id 11 is also this state's key in directCategoryMap and matches the cache item
        // registered in itemMap.
        CleanerDirectCategory.DirectCategoryState state = new CleanerDirectCategory.DirectCategoryState(11);
        state.title = context.getString(R.string.clear_whatsapp_cache);
        state.summary = context.getString(R.string.clear_whatsapp_cache_summary);
        state.sizeText = context.getString(R.string.clear_wechat_clean_quick);
        state.noticeState = 0;
        state.visible = true;
        directCategoryMap.put(11, state);
        directCategories.add(state);
    }

    @Override
    public ArrayList<String> getFilePaths() {
        // A new list is built on each call, so a caller can change it without affecting later
        // calls.
        ArrayList<String> list = new ArrayList<>();
        list.add(WHATSAPP_FOLDER);
        return list;
    }

    @Override
    public ArrayList<Integer> getFileIds(int type) {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }

    @Override
    public List<Integer> getTypeFileIds(int type) {
        // Types 12 to 16 each give a one-element list holding that same id, and any other type, 11
        // included, gives an empty list. Example: 14 yields [14].
        List<Integer> resultList = new CopyOnWriteArrayList<Integer>();
        switch (type) {
            case 12:
                resultList.add(12);
                break;
            case 13:
                resultList.add(13);
                break;
            case 14:
                resultList.add(14);
                break;
            case 15:
                resultList.add(15);
                break;
            case 16:
                resultList.add(16);
                break;
            default:
                break;
        }
        return resultList;
    }

    protected void addListCategories() {
        // fileIds and fileNames are parallel lists: index i pairs id 12+i with getTypeTitle(i+1),
        // so both must be appended in the same order.
        ArrayList<Integer> fileIds = new ArrayList<>();
        ArrayList<String> fileNames = new ArrayList<>();

        fileIds.add(12);
        fileNames.add(getTypeTitle(1));

        fileIds.add(13);
        fileNames.add(getTypeTitle(2));

        fileIds.add(14);
        fileNames.add(getTypeTitle(3));

        fileIds.add(15);
        fileNames.add(getTypeTitle(4));

        fileIds.add(16);
        fileNames.add(getTypeTitle(5));

        CleanerListCategory.ListCategoryState state =
                new CleanerListCategory.ListCategoryState(fileIds, fileNames);
        state.title = context.getString(R.string.clear_wechat_chat_file);
        state.count = 0;

        listCategories.add(state);
        // Stored under key 0 as the only list category.
        listCategoryMap.put(0, state);
    }

    @Override
    public int getCount(int type) {
        // Returns 0 for every type.
        return 0;
    }

    protected void registerDataSetsAndDetails() {
        // Each cleaner is appended to items in id order and keyed by its id in itemMap: 11 for
        // cache, 12 to 16 for the file types.
        CacheCleanCategory cacheCategory = new CacheCleanCategory();
        items.add(cacheCategory);
        itemMap.put(11, cacheCategory);

        WhatsappImageCleaner imageCleaner = new WhatsappImageCleaner();
        items.add(imageCleaner);
        itemMap.put(12, imageCleaner);

        WhatsappVideoCleaner videoCleaner = new WhatsappVideoCleaner();
        items.add(videoCleaner);
        itemMap.put(13, videoCleaner);
        WhatsappAudioCleaner audioCleaner = new WhatsappAudioCleaner();
        items.add(audioCleaner);
        itemMap.put(14, audioCleaner);
        WhatsappVoiceCleaner voiceCleaner = new WhatsappVoiceCleaner();
        items.add(voiceCleaner);
        itemMap.put(15, voiceCleaner);
        WhatsappDocumentCleaner documentCleaner = new WhatsappDocumentCleaner();
        items.add(documentCleaner);
        itemMap.put(16, documentCleaner);

        DetailShowInfo info;
        // Each DetailShowInfo takes the current position, so initConfig must have set it first;
        // detail ids and type titles follow the same 12 to 16 pairing used in addListCategories.
        info = new DetailShowInfo(position, 12, context.getString(R.string.clear_whatsapp_image), context.getString(R.string.clear_whatsapp_image_summary), getTypeTitle(1), 2, 2);
        detailInfoMap.put(12, info);
        info = new DetailShowInfo(position, 13, context.getString(R.string.clear_whatsapp_video), context.getString(R.string.clear_whatsapp_video_summary), getTypeTitle(2), 0, 2);
        detailInfoMap.put(13, info);

        info = new DetailShowInfo(position, 14, context.getString(R.string.clear_whatsapp_audio), context.getString(R.string.clear_whatsapp_audio_summary), getTypeTitle(3), 0, 2);
        detailInfoMap.put(14, info);

        info = new DetailShowInfo(position, 15, context.getString(R.string.clear_whatsapp_voice), context.getString(R.string.clear_whatsapp_voice_summary), getTypeTitle(4), 3, 2);
        detailInfoMap.put(15, info);

        info = new DetailShowInfo(position, 16, context.getString(R.string.clear_whatsapp_document), context.getString(R.string.clear_whatsapp_document_summary), getTypeTitle(5), 1, 2);
        detailInfoMap.put(16, info);
    }

    protected void initConfig() {
        position = 10;
        // The package name is stored as label and also used to look up the app label stored in
        // name.
        label = "com.whatsapp";
        name = TrashClearUtils.getAppLabel(context, "com.whatsapp");
        stage = R.drawable.clear_preference_whatsapp;
    }

    /**
     * Does nothing here; it runs after addDirectCategories, so a subclass override can see the
     * categories added so far.
     */
    protected void initOptionalSettings() {

    }

    /**
     * Does nothing here; it runs just before addListCategories.
     */
    protected void initFinalSettings() {

    }

    public WhatsappCleanerDataSet(Context context) {
        // context is set first because every later step reads strings from it.
        this.context = context;
        initConfig();

        registerDataSetsAndDetails();

        initStage();
        addDirectCategories();
        initOptionalSettings();

        initFinalSettings();

        addListCategories();
    }
}
