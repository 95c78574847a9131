/*
 * Pulls XML configuration for a named filter from a content provider, trying a primary URI and
 * then a fallback, and hands the result to AppTrashScanPath for the unused-trash path list.
 * fetchRemoteXml returns data only after the user statement is accepted, and only when the
 * provider's version is higher than the one last remembered in shared preferences under the filter
 * name, so repeat calls with unchanged data return null. readLocalVersion reads the first version
 * element of a bundled XML resource, and updateTrashPathFile records that bundled version under
 * the key plus "_local" before fetching.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.text.TextUtils;

import com.oplus.phonemanager.clear.R;
import com.oplus.phonemanager.clear.specialclear.AppTrashScanPath;

import org.xmlpull.v1.XmlPullParser;

public class SafeDataUpdateHelper {

    public static String fetchRemoteXml(Context appCtx, String sysWhiteListFile) {
        if (!AppSettings.isStatementAccepted(appCtx)) {
            PhoneManagerLog.debug(TAG, "not agreed, filterName = " + sysWhiteListFile);
            return null;
        }
        String remoteData = null;
        Cursor cursor = null;
        try {
            String[] projection = {"xml", "version"};
            String selection = "filtername=\"" + sysWhiteListFile + "\"";
            cursor = appCtx.getContentResolver().query(ProviderUris.PRIMARY_URI, projection, selection, null, null);
            // The fallback is tried only when the primary query returns null, not when it returns
            // zero rows.
            if (cursor == null) {
                cursor = appCtx.getContentResolver().query(ProviderUris.FALLBACK_URI, projection, selection, null, null);
            }
            if (cursor != null && cursor.getCount() > 0) {
                int versionIndex = cursor.getColumnIndex("version");
                int xmlIndex = cursor.getColumnIndex("xml");
                // Only the first row is read. Because the count is above zero, moveToNext lands on
                // row 0.
                cursor.moveToNext();
                long providerVersion = cursor.getInt(versionIndex);

                // A missing entry reads as -1, so on first use any version of 0 or higher counts
                // as newer. E.g. with 3 stored, provider version 5 returns the XML and stores 5,
                // while provider version 3 returns null.
                long localDisplayVersion = SharedPreferencesUtil.getLong(appCtx, sysWhiteListFile, -1L);
                // Only newer provider data is returned; its version is remembered.
                if (providerVersion > localDisplayVersion) {
                    remoteData = cursor.getString(xmlIndex);
                    SharedPreferencesUtil.putLong(appCtx, sysWhiteListFile, providerVersion, true);
                }
            } else {
                PhoneManagerLog.debug(TAG, "cursor null or count is 0, filterName = " + sysWhiteListFile);
            }
            if (cursor != null) {
                cursor.close();
            }
            return remoteData;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            PhoneManagerLog.error(TAG, "getDataFromProvider exception: " + e);
            return null;
        }
    }

    /**
     * Stops at the first start tag named version or at the end of the document. It returns 0 when
     * that tag is missing or empty, or when parsing throws, e.g. a non-numeric value.
     */
    public static long readLocalVersion(Context appCtx, int rusFileId) {
        long localDisplayVersion = 0;
        XmlResourceParser resourceParser = null;
        try {
            resourceParser = appCtx.getResources().getXml(rusFileId);
            if (resourceParser != null) {
                while (true) {
                    int eventType = resourceParser.next();
                    if (eventType == XmlPullParser.START_TAG) {

                        if (TextUtils.equals("version", resourceParser.getName())) {
                            String versionText = resourceParser.nextText();
                            if (!TextUtils.isEmpty(versionText)) {
                                localDisplayVersion = Long.parseLong(versionText);
                            }
                            break;
                        }
                    } else if (eventType == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            PhoneManagerLog.error(TAG, "readLocalConfigRelease() failed parsing: " + e);
        } finally {
            if (resourceParser != null) {
                try {
                    resourceParser.close();
                } catch (Exception e) {
                    PhoneManagerLog.error(TAG, "parser close exception: " + e);
                }
            }
        }
        return localDisplayVersion;
    }

    private static void updateTrashPathFile(Context context, String key, String fileName, int specialClear) {
        // The "_local" entry starts at -1 and only ever rises to the bundled version. It is kept
        // apart from the plain key that fetchRemoteXml compares.
        long localDisplayVersion = SharedPreferencesUtil.getLong(context, key+"_local", -1L);
        long rusVersion = readLocalVersion(context, specialClear);
        PhoneManagerLog.debug(TAG, "saveRusFile: "+key);
        if (localDisplayVersion < rusVersion) {
            SharedPreferencesUtil.putLong(context, key+"_local", rusVersion);
        }
        String xml = fetchRemoteXml(context, key);
        // xml is null here when the statement is not accepted, no newer data exists or the query
        // failed, and saveScanPathFile receives that null.
        AppTrashScanPath.getInstance().saveScanPathFile(context, xml, fileName);
    }

    public static void updateUnusedTrashPaths(Context context) {
        String key = "sys_unused_trash_files_path";
        String fileName = "sys_unused_trash_files_path.xml";
        updateTrashPathFile(context, key, fileName, R.xml.sys_unused_trash_files_path);
    }

    static final String TAG = "SafeDataUpdateHelper";
}
