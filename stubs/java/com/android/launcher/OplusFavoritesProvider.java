// Stand-in for the launcher's favourites provider (content://com.android.launcher.OplusFavoritesProvider): the 1x1 widgets on the home screen, listed and deleted through call(); kept in memory.
package com.android.launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Each widget is a bundle of appWidgetId, componentName ("pkg/cls"), title, spanX, spanY,
 * launchCount and lastClickTime, added with insert() as the launcher records them.
 */
public class OplusFavoritesProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.launcher.OplusFavoritesProvider";

    private final ArrayList<Bundle> widgets = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if ("query_launcher_widgets_info".equals(method)) {
            ArrayList<Bundle> list = new ArrayList<>();
            for (Bundle widget : widgets) {
                if (extras == null || (widget.getInt("spanX") == extras.getInt("spanX", widget.getInt("spanX"))
                        && widget.getInt("spanY") == extras.getInt("spanY", widget.getInt("spanY")))) {
                    list.add(new Bundle(widget));
                }
            }
            result.putParcelableArrayList("result", list);
            return result;
        }
        if ("delete_widgets_by_appwidgetId".equals(method) && extras != null) {
            int[] ids = extras.getIntArray("appwidget_id_array_key");
            int deleted = 0;
            for (Iterator<Bundle> it = widgets.iterator(); ids != null && it.hasNext(); ) {
                int id = it.next().getInt("appWidgetId");
                for (int want : ids) {
                    if (want == id) {
                        it.remove();
                        deleted++;
                        break;
                    }
                }
            }
            result.putInt("result", deleted);
            return result;
        }
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Bundle widget = new Bundle();
        widget.putInt("appWidgetId", values.getAsInteger("appWidgetId"));
        widget.putString("componentName", values.getAsString("componentName"));
        widget.putString("title", values.getAsString("title"));
        widget.putInt("spanX", values.containsKey("spanX") ? values.getAsInteger("spanX") : 1);
        widget.putInt("spanY", values.containsKey("spanY") ? values.getAsInteger("spanY") : 1);
        widget.putInt("launchCount", values.containsKey("launchCount") ? values.getAsInteger("launchCount") : 0);
        widget.putLong("lastClickTime", values.containsKey("lastClickTime") ? values.getAsLong("lastClickTime") : 0L);
        widgets.add(widget);
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
