/*
 * Deletes leftover files and folders from shared external storage according to a list of path
 * entries. loadUnusedPaths reads that list from a downloaded XML file when it is not older than
 * the local copy, and otherwise from a bundled XML resource; each entry gives a path relative to
 * the storage root and an optional keyword. startDefaultScan logs the masked list, checks that
 * each resolved path stays inside the storage root, then deletes either the whole path or only its
 * direct children whose path contains the keyword. cancel does nothing, so a started scan runs to
 * the end.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.pmdtool.PmdtoolMessageHelperKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UnusedFileTrigger implements IJobTriggerScan {
    private static final String TAG = "RemoveUnUsedFileTrigger";

    @Override
    public void cancel() {

    }

    @Override
    public String getName() {
        return "remove_unused_files_trigger";
    }

    @Override
    public void startDefaultScan(final Context context) {
        List<Map<String, String>> unUsedPaths = loadUnusedPaths(context);
        // 发送log
        String[] logArgs = new String[1];
        // The list is masked before it reaches the log helpers, so raw paths are not written out.
        logArgs[0] = StringUtils.maskList(unUsedPaths).toString();
        PmdtoolMessageHelperKt.sendLogIfEnabled("LOG_TAG_REMOVE_UNUSED", true, logArgs);
        PhoneManagerLog.debug(TAG, "unUsedPaths = " + StringUtils.maskList(unUsedPaths));
        for (Map<String, String> unUsedPath : unUsedPaths) {
            String path = unUsedPath.get("path");
            String keyword = unUsedPath.get("keyword");

            File storageRoot = Environment.getExternalStorageDirectory();
            // The entry is appended without a separator, so an entry of /Foo/cache resolves to the
            // storage root followed by /Foo/cache.
            String fullPath = storageRoot.getAbsolutePath() + path;
            // Rejects entries that resolve somewhere else once canonicalised, for example a path
            // containing ../ segments or a symbolic link pointing outside storage.
            if (!isInsideDirectory(storageRoot, new File(fullPath))) {
                PhoneManagerLog.warn(TAG, "skip path outside storage: " + path);
                continue;
            }
            // A missing (null) or empty keyword deletes the path itself, folder included; a
            // keyword deletes only the matching children.
            if (TextUtils.isEmpty(keyword)) {
                deleteFolder(fullPath, true);
            } else {
                fuzzyDeleteFiles(fullPath, keyword);
            }
        }
    }

    /**
     * Compares canonical paths: the target must equal the base or sit under the base plus a
     * separator, so a base of /a/b accepts /a/b/c but not /a/bc. If canonicalisation fails it
     * returns false and the entry is skipped.
     */
    private static boolean isInsideDirectory(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 删除指定路径的文件或文件夹
     * @param path 文件或文件夹路径
     * @param withRoot 是否删除根目录
     * @return 删除的文件大小
     */
    private long deleteFolder(String path, boolean withRoot) {
        // Recursively deletes a file or a folder tree and sums the lengths of what it removed.
        // withRoot is passed down unchanged, so with false only regular files are removed and
        // every directory stays.
        long length = 0;
        if (!TextUtils.isEmpty(path)) {
            PhoneManagerLog.debugFormat(TAG, "deleteFolderFile() path = %s", path, 0);
            try {
                File file = new File(path);
                if (file.isDirectory()) {
                    File[] listFiles = file.listFiles();
                    // listFiles returns null when the directory cannot be read, and that case is
                    // treated like an empty folder.
                    if (listFiles == null || listFiles.length == 0) {
                        if (withRoot) {
                            length += file.length();
                            // 如果是目录且需要删除根目录，才删除
                            if (!file.delete()) {
                                throw new Exception("folder: " + file.getName() + " delete failure.");
                            }
                        }
                    } else {
                        for (File listFile : listFiles) {
                            // A failure in a child is caught inside that child's own call, so the
                            // remaining siblings are still tried; the folder's own delete then
                            // fails if any child is left.
                            length += deleteFolder(listFile.getAbsolutePath(), withRoot);
                        }
                        if (withRoot) {
                            length += file.length();
                            // 删除完文件夹下的内容后，再删除根目录
                            if (!file.delete()) {
                                throw new Exception("folder: " + file.getName() + " delete failure.");
                            }
                        }
                    }
                } else if (file.isFile() && file.exists()) {
                    length = file.length();
                    if (!file.delete()) {
                        throw new Exception("file: " + file.getName() + " delete failure.");
                    }
                }
            } catch (Exception e) {
                // A failed delete ends only this call: it is logged, and the length gathered so
                // far in this call is returned.
                PhoneManagerLog.warn(TAG, "deleteFolderFile() e: " + e);
            }
        }
        return length;
    }

    /**
     * 模糊匹配删除文件
     */
    private void fuzzyDeleteFiles(String path, String keyword) {
        // Deletes only the direct children of path whose absolute path contains keyword, each
        // together with its whole subtree. The match is on the full path, so a keyword that
        // already appears in the parent path, such as cache under a folder named cache, matches
        // every child.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(keyword)) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            if (file.getAbsolutePath().contains(keyword)) {
                deleteFolder(file.getAbsolutePath(), true);
            }
            PhoneManagerLog.debugFormat(TAG, "fuzzyDeleteFile() path = %s", file.getAbsolutePath(), 0);
        }
    }
    /**
     * Returns the entries as maps with the keys path, holding the element's text, and keyword,
     * holding its attribute or null when absent. Both sources are read the same way: path elements
     * anywhere in the document.
     */
    private List<Map<String, String>> loadUnusedPaths(Context context) {
        InputStreamReader inputStreamReader = null;
        File xmlFile = new File(ClearDataPaths.getExternalDataDir(context) + File.separator + "sys_unused_trash_files_path.xml");
        XmlPullParser xmlResourceParser = Xml.newPullParser();
        // Both timestamps default to -1, so a downloaded file with no recorded times still counts
        // as not older than the local list.
        long listTime = SharedPreferencesUtil.getLong(context, "sys_unused_trash_files_path", (Long) (-1L));
        long localtime = SharedPreferencesUtil.getLong(context, "sys_unused_trash_files_path_local", (Long) (-1L));
        // Use the downloaded list only when it is not older than the local one
        if (xmlFile.exists() && localtime <= listTime) {
            try {
                inputStreamReader = new InputStreamReader(new FileInputStream(xmlFile), StandardCharsets.UTF_8);
                xmlResourceParser.setInput(inputStreamReader);
            } catch (Exception e) {
                PhoneManagerLog.warn(TAG, "Couldn't find or open file " + StringUtils.maskPath(xmlFile.getPath()));
            }
        } else {
            // Used when no downloaded file exists or when the local list is newer.
            xmlResourceParser = context.getResources().getXml(R.xml.sys_unused_trash_files_path);
        }
        List<Map<String, String>> unusedPaths = new ArrayList<>();
        try {
            // Walks the parser events and collects one entry per path start tag; any nesting is
            // ignored.
            int eventType = xmlResourceParser.getEventType();
            // 1 = END_DOCUMENT, 2 = START_TAG
            while (eventType != 1) {
                if (eventType == 2 && TextUtils.equals(xmlResourceParser.getName(), "path")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("keyword", xmlResourceParser.getAttributeValue(null, "keyword"));
                    // nextText reads the element's text and leaves the parser at its end tag, so
                    // the following next call moves past the element.
                    map.put("path", xmlResourceParser.nextText());
                    unusedPaths.add(map);
                }
                eventType = xmlResourceParser.next();
            }
            xmlResourceParser.setInput(null);
            // The reader is closed here and again in finally; closing an InputStreamReader a
            // second time has no further effect.
            if (inputStreamReader != null) {
                inputStreamReader.close();
            }
        } catch (XmlPullParserException | IOException e2) {
            // A broken downloaded file is deleted and loading starts over; once the file is gone,
            // the recursive call reads the bundled resource instead. A parse error in the resource
            // keeps whatever entries were read before the error.
            if (xmlFile.exists()) {
                xmlFile.delete();
                PhoneManagerLog.error(TAG, "xml file parse failed, remove it and try again");
                unusedPaths = loadUnusedPaths(context);
            }
            PhoneManagerLog.error(TAG, "exception : " + e2);
        } finally {
            try {
                // Only the resource parser has a close method; a pull parser over the file holds
                // nothing beyond the reader.
                if (xmlResourceParser instanceof XmlResourceParser) {
                    ((XmlResourceParser) xmlResourceParser).close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (Exception e4) {
                PhoneManagerLog.debug(TAG, " close parser exception=" + e4);
            }
        }
        return unusedPaths;
    }
}
