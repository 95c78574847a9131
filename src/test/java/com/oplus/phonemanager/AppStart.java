package com.oplus.phonemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.ApplicationPackageManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.net.Uri;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.oplus.phonemanager.clear.MediaFiles;
import com.oplus.startup.StartupRecordProvider;
import com.android.launcher.OplusFavoritesProvider;
import com.realme.aiengine.ai.AiProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The start command (the host's part only): Robolectric creates the application that the
 * manifest names, then this starts an activity as Android would and prints what the screen shows.
 *
 * <pre>mvn -q test -Dtest=AppStart [-Dstart=ACTIVITY_CLASS|INTENT_ACTION] [-Dextras=key=value,...]
 *     [-Dimages=DIR:COUNT,...] [-Dvideos=DIR:COUNT,...] [-Dfiles=PATH:BYTES,...] [-Dblocks=PACKAGE:COUNT,...]
 *     [-Dwidgets=PACKAGE/CLASS:TITLE:DAYS,...] [-Dcaches=PACKAGE:BYTES,...] [-Dapps=PACKAGE:MB,...]
 *     [-Dvirus=PACKAGE,...] [-Dtraffic=PACKAGE:MB,...] [-Daiopt=PACKAGE:JUNK_PERCENT:DAYS,...]
 *     [-Dsmartengine=VERSION_CODE] [-Dfront=PACKAGE] [-Dgrant=PERMISSION,...]
 *     [-Dtap=TEXT|#N,...]</pre>
 *
 * Without -Dstart it starts the manifest's MAIN/LAUNCHER activity. An activity that the started
 * one starts in turn is started on top of it. It prints the visible text of each window's view
 * tree and draws the top window into target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi", shadows = AppStart.CacheClearingPackageManager.class)
@LazyApplication(LazyLoad.ON)
public class AppStart {
    private static final int MAX_HOPS = 5;
    private final PrintStream out = System.out;
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    @Test
    public void start() throws Exception {
        // Frames come as time passes in idle(), as on a phone; by default the host's Choreographer
        // moves its clock on at each frame asked for, so a page that animates without end (the
        // virus scan's waves) would keep idle() running for ever.
        ShadowChoreographer.setPaused(true);
        deviceState();
        images(System.getProperty("images", "").trim());
        PhoneMediaStore.videos(System.getProperty("videos", "").trim());
        files(System.getProperty("files", "").trim());
        Application app = ApplicationProvider.getApplicationContext();
        out.println("application: " + app.getClass().getName());
        // Every installed package is signed, as on a phone (the app's own included).
        for (PackageInfo info : app.getPackageManager().getInstalledPackages(0)) {
            PackageInfo held = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(info.packageName);
            held.signatures = held.signatures == null ? new Signature[]{new Signature("0a0b")} : held.signatures;
        }
        memory(app);
        blocks(app, System.getProperty("blocks", "").trim());
        aiOptimized(app, System.getProperty("aiopt", "").trim());
        smartEngine(app, System.getProperty("smartengine", "").trim());
        front(app, System.getProperty("front", "").trim());
        widgets(app, System.getProperty("widgets", "").trim());
        caches(app, System.getProperty("caches", "").trim());
        apps(app, System.getProperty("apps", "").trim());
        virusList(app, System.getProperty("virus", "").trim());
        traffic(app, System.getProperty("traffic", "").trim());
        // -Dgrant: permissions that the user granted the app earlier.
        String grant = System.getProperty("grant", "").trim();
        shadowOf(app).grantPermissions(grant.isEmpty() ? new String[0] : grant.split(","));
        idle();

        Intent intent = intentFor(app, System.getProperty("start", "").trim());
        if (intent == null) {
            return;
        }
        String extras = System.getProperty("extras", "").trim();
        // A comma starts the next pair only where a key follows (a value may hold commas); KEY:int is an int extra.
        for (String pair : extras.isEmpty() ? new String[0] : extras.split(",(?=[\\w.]+(:int)?=)")) {
            int eq = pair.indexOf('=');
            String key = pair.substring(0, eq).trim(), value = pair.substring(eq + 1).trim();
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else {
                intent.putExtra(key, value);
            }
        }

        List<Activity> stack = new ArrayList<>();
        follow(app, intent, stack);
        if (stack.isEmpty()) {
            return;
        }
        printScreen(top(stack));
        String taps = System.getProperty("tap", "").trim();
        for (String text : taps.isEmpty() ? new String[0] : taps.split(",")) {
            if (text.trim().equals("@launcher")) {
                // The user leaves the app (its pages go, the process stays) and opens it again from its icon.
                out.println("tap: the app's launcher icon");
                while (!stack.isEmpty()) {
                    controllers.remove(stack.remove(stack.size() - 1)).pause().stop().destroy();
                }
                idle();
                follow(app, intentFor(app, ""), stack);
                printScreen(top(stack));
                continue;
            }
            // The user taps what the topmost window that shows it shows (the windows are listed bottom first).
            View target = null;
            // "#N": the Nth image of a list or grid.
            int image = text.trim().matches("#\\d+") ? Integer.parseInt(text.trim().substring(1)) : 0;
            for (View root : windowRoots()) {
                View found = !root.isShown() ? null : image > 0 ? listImage(root, new int[]{image}, false) : withText(root, text.trim());
                target = found != null ? found : target;
            }
            Notification notice = target == null ? notification(app, text.trim()) : null;
            if (notice != null) {
                // The notification shade: a tap on a posted notification sends its intent.
                out.println("tap notification: " + text.trim());
                notice.contentIntent.send();
                idle();
                follow(app, null, stack);
                printScreen(top(stack));
                continue;
            }
            if (target == null) {
                out.println("no view shows \"" + text.trim() + "\"");
                return;
            }
            out.println("tap: " + text.trim());
            if (image > 0) {
                // A finger on the image's centre, down and up: the window hands the touch on.
                int[] at = new int[2];
                target.getLocationInWindow(at);
                float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
                target.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                target.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
            } else if (target.getParent() instanceof AdapterView) {
                // A row of a list (a menu's items): the list takes the tap on it.
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
            } else {
                target.performClick();
            }
            idle();
            // The OS carries out the uninstalls that the tap asked for.
            shadowOf(app.getPackageManager()).doPendingUninstallCallbacks();
            idle();
            // As Android does: a finished activity goes, the one below gets its result and comes
            // back to the front, and what that one starts in turn is started on top.
            while (stack.size() > 1 && top(stack).isFinishing()) {
                Activity done = stack.remove(stack.size() - 1);
                out.println("finished: " + done.getClass().getName());
                try {
                    shadowOf(top(stack)).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                } catch (NullPointerException startedForNoResult) {
                    // (the host knows of no request for a result: none is due)
                }
                controllers.get(top(stack)).pause().resume();
                // and the finished one is destroyed: its window goes.
                controllers.remove(done).pause().stop().destroy();
                idle();
                // The OS carries out the uninstalls that the page asked for on that result.
                shadowOf(app.getPackageManager()).doPendingUninstallCallbacks();
                idle();
                follow(app, null, stack);
            }
            // What the tap started over the page comes on top of it.
            follow(app, null, stack);
            printScreen(top(stack));
        }
    }

    /**
     * The OS clears an app's cache when asked (the host's own package manager does nothing): the
     * storage stats hold no cache for the app any more, and the caller hears so from the OS's thread.
     */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class CacheClearingPackageManager extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected void deleteApplicationCacheFilesAsUser(String packageName, int userId, IPackageDataObserver observer) {
            StorageStatsManager statsManager = RuntimeEnvironment.getApplication().getSystemService(StorageStatsManager.class);
            try {
                StorageStats stats = statsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName,
                        android.os.Process.myUserHandle());
                java.lang.reflect.Field cacheBytes = StorageStats.class.getDeclaredField("cacheBytes");
                cacheBytes.setAccessible(true);
                cacheBytes.setLong(stats, 0L);
            } catch (Exception noStats) {
                // (an app the stats hold nothing for has no cache to clear)
            }
            if (observer != null) {
                new Thread(() -> {
                    try {
                        observer.onRemoveCompleted(packageName, true);
                    } catch (android.os.RemoteException e) {
                        throw new RuntimeException(e);
                    }
                }).start();
            }
        }
    }

    private static Activity top(List<Activity> stack) {
        return stack.get(stack.size() - 1);
    }

    /** Starts intent (if any) and then each activity that the top one starts, on the stack. */
    private void follow(Application app, Intent intent, List<Activity> stack) throws InterruptedException {
        for (int hop = 0; hop < MAX_HOPS; hop++) {
            if (intent == null && !stack.isEmpty()) {
                intent = shadowOf(top(stack)).getNextStartedActivity();
                if (intent == null) {
                    intent = shadowOf(app).getNextStartedActivity();
                }
            }
            if (intent == null) {
                break;
            }
            if (!stack.isEmpty()) {
                out.println("started next: " + intent);
            }
            if (intent.getComponent() == null) {
                intent = resolved(app, intent);
            }
            Activity started = intent == null ? null : launch(app, intent);
            if (started != null) {
                stack.add(started);
            }
            intent = null;
        }
        if (!stack.isEmpty()) {
            Activity top = top(stack);
            out.println("top activity: " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
        }
    }

    /** -Dtap=#N: the shown image that is the Nth (counted down in left[0]) in a list or grid under view. */
    private static View listImage(View view, int[] left, boolean inList) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (inList && view instanceof ImageView && --left[0] == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = listImage(((ViewGroup) view).getChildAt(i), left,
                        inList || view instanceof AdapterView || view instanceof RecyclerView);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** -Dtap: the user's taps, in order, each on the shown view with that text (or its clickable parent) or description. */
    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // An icon button (the title bar's back arrow) is named by its description.
        if (view.isClickable() && text.equals(String.valueOf(view.getContentDescription()).trim())) {
            return view;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            View clickable = view;
            while (!clickable.isClickable() && clickable.getParent() instanceof View
                    && !(clickable.getParent() instanceof AdapterView)) {
                clickable = (View) clickable.getParent();
            }
            return clickable.isClickable() || clickable.getParent() instanceof AdapterView ? clickable : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The phone the app is made for, set before Android creates the application: a device of the
     * maker's brand and a model name with the app platform package installed (the application's
     * start and the statement screen check them).
     */
    public static void deviceState() {
        ShadowBuild.setBrand("OPPO");
        ShadowSystemProperties.override("ro.product.model", Build.MODEL);
        PackageInfo platform = new PackageInfo();
        platform.packageName = "com.heytap.appplatform";
        platform.applicationInfo = new ApplicationInfo();
        platform.applicationInfo.packageName = platform.packageName;
        platform.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        Context system = ActivityThread.currentActivityThread().getSystemContext();
        shadowOf(system.getPackageManager()).installPackage(platform);
    }

    /** The phone's memory, as the OS reports it: 8 GB, 3 GB of it free. */
    public static void memory(Application app) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 8L << 30;
        info.availMem = 3L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    /**
     * -Dimages: photos on the phone's shared storage, COUNT small JPEG files in each folder DIR
     * (relative to the storage root), with free space on it, as a user's phone has them.
     */
    public static void images(String spec) throws Exception {
        if (spec.isEmpty()) {
            return;
        }
        File root = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(root, 1_000_000, 500_000, 500_000);
        for (String pair : spec.split(",")) {
            int colon = pair.lastIndexOf(':');
            File dir = new File(root, pair.substring(0, colon).trim());
            dir.mkdirs();
            int count = Integer.parseInt(pair.substring(colon + 1).trim());
            for (int i = 0; i < count; i++) {
                try (FileOutputStream stream = new FileOutputStream(new File(dir, "IMG_" + i + ".jpg"))) {
                    stream.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0, (byte) 0xFF, (byte) 0xD9});
                }
            }
        }
    }

    /** -Dfiles: files of BYTES each at PATH (relative to the storage root), listed in the media store's files table. */
    public static void files(String spec) {
        if (spec.isEmpty()) {
            return;
        }
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        List<kotlin.Pair<String, Long>> files = new ArrayList<>();
        for (String pair : spec.split(",")) {
            int colon = pair.lastIndexOf(':');
            files.add(new kotlin.Pair<>(pair.substring(0, colon).trim(), Long.parseLong(pair.substring(colon + 1).trim())));
        }
        MediaFiles.Companion.put(files.toArray(new kotlin.Pair[0]));
    }

    /**
     * -Dcaches: apps installed on the phone, each holding BYTES of cache in the OS's storage stats
     * (which the storage cleanup's scan reads), with free space on the phone's storage.
     */
    public static void caches(Application app, String spec) throws Exception {
        if (spec.isEmpty()) {
            return;
        }
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        for (String pair : spec.split(",")) {
            int colon = pair.lastIndexOf(':');
            String pkg = pair.substring(0, colon).trim();
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
            // Every installed app is signed.
            info.signatures = new Signature[]{new Signature("0a1b2c")};
            shadowOf(app.getPackageManager()).installPackage(info);
            // StorageStats has no public constructor; the platform fills its fields the same way.
            StorageStats stats = StorageStats.class.getDeclaredConstructor().newInstance();
            java.lang.reflect.Field cacheBytes = StorageStats.class.getDeclaredField("cacheBytes");
            cacheBytes.setAccessible(true);
            cacheBytes.setLong(stats, Long.parseLong(pair.substring(colon + 1).trim()));
            shadowOf(app.getSystemService(StorageStatsManager.class))
                    .addStorageStats(StorageManager.UUID_DEFAULT, pkg, android.os.Process.myUserHandle(), stats);
        }
    }

    /**
     * -Dapps: apps the user installed on the phone, each taking MB megabytes (half code, half data,
     * a tenth of it cache) as the OS's storage stats report them.
     */
    static void apps(Application app, String spec) {
        if (spec.isEmpty()) {
            return;
        }
        StorageStatsManager storageStats = app.getSystemService(StorageStatsManager.class);
        for (String pair : spec.split(",")) {
            int colon = pair.lastIndexOf(':');
            String pkg = pair.substring(0, colon).trim();
            long bytes = Long.parseLong(pair.substring(colon + 1).trim()) * 1_000_000L;
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
            // Every installed app is signed.
            info.signatures = new Signature[]{new Signature("0a1b2c")};
            shadowOf(app.getPackageManager()).installPackage(info);
            StorageStats stats = new StorageStats();
            stats.codeBytes = bytes / 2;
            stats.dataBytes = bytes - bytes / 2;
            stats.cacheBytes = bytes / 10;
            shadowOf(storageStats).addStorageStats(StorageManager.UUID_DEFAULT, pkg, android.os.Process.myUserHandle(), stats);
        }
    }

    /**
     * -Dtraffic: apps the user installed and launches (each with its own uid and a launcher
     * activity) that used MB megabytes of mobile data on the day the phone counts (today, or
     * yesterday before 4 AM), as the OS's network stats service
     * (published here under "netstats", which Robolectric lacks) reports them per uid and for the
     * device.
     */
    public static void traffic(Application app, String spec) {
        if (spec.isEmpty()) {
            return;
        }
        // Before 4 AM the phone counts the day just ended, so the use is recorded late yesterday.
        java.util.Calendar day = java.util.Calendar.getInstance();
        if (day.get(java.util.Calendar.HOUR_OF_DAY) < 4) {
            day.add(java.util.Calendar.HOUR_OF_DAY, -(day.get(java.util.Calendar.HOUR_OF_DAY) + 1));
        }
        long now = day.getTimeInMillis();
        List<long[]> usage = new ArrayList<>();
        int uid = 10100;
        for (String pair : spec.split(",")) {
            int colon = pair.lastIndexOf(':');
            String pkg = pair.substring(0, colon).trim();
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.uid = ++uid;
            info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
            info.signatures = new Signature[]{new Signature("0a1b2c")};
            shadowOf(app.getPackageManager()).installPackage(info);
            ComponentName launcher = new ComponentName(pkg, pkg + ".MainActivity");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
            android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
            long bytes = Long.parseLong(pair.substring(colon + 1).trim()) * 1_000_000L;
            usage.add(new long[]{uid, bytes, now});
        }
        org.robolectric.shadows.ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE,
                android.net.INetworkStatsService.class, new NetStatsService(usage));
    }

    /** The OS's network stats: each recorded use (uid, bytes, time) counts in the ranges holding its time. */
    static class NetStatsService extends android.net.INetworkStatsService.Default {
        private final List<long[]> usage;

        NetStatsService(List<long[]> usage) {
            this.usage = usage;
        }

        @Override
        public android.net.INetworkStatsSession openSessionForUsageStats(int flags, String callingPackage) {
            return new android.net.INetworkStatsSession.Default() {
                @Override
                public android.net.NetworkStats getSummaryForAllUid(android.net.NetworkTemplate template, long start,
                        long end, boolean includeTags) {
                    return summary(start, end);
                }

                @Override
                public android.net.NetworkStats getDeviceSummaryForNetwork(android.net.NetworkTemplate template,
                        long start, long end) {
                    return summary(start, end);
                }
            };
        }

        private android.net.NetworkStats summary(long start, long end) {
            android.net.NetworkStats stats = new android.net.NetworkStats(0L, usage.size());
            for (long[] use : usage) {
                if (use[2] >= start && use[2] <= end) {
                    // Received and sent, half each.
                    stats = stats.insertEntry(null, (int) use[0], 0, 0, use[1] / 2, 1L, use[1] - use[1] / 2, 1L, 0L);
                }
            }
            return stats;
        }
    }

    /**
     * -Dvirus: the virus black list as the OS's rule update delivers it (the list file in the app's
     * external files folder), naming those installed apps under their certificates.
     */
    static void virusList(Application app, String spec) throws Exception {
        if (spec.isEmpty()) {
            return;
        }
        StringBuilder xml = new StringBuilder("<list>");
        for (String pkg : spec.split(",")) {
            xml.append("<blacklist pkgname=\"").append(pkg.trim()).append("\" certmd5=\"")
                    .append(com.avast.android.sdk.antivirus.partner.obfuscated.PathUtils2.getSignatureHash(app, pkg.trim()))
                    .append("\" level=\"1003\" name=\"Trojan\" description=\"On the black list\"/>");
        }
        java.nio.file.Files.writeString(new File(app.getExternalFilesDir(null), "phonemanager_virus_config_list.xml").toPath(),
                xml.append("</list>"));
    }

    /**
     * -Dblocks: apps installed on the phone, each with COUNT starts of it that the OS blocked today
     * (in the OS's startup record provider, a stand-in here), as the OS records them, with free
     * space on the phone's storage (where the app keeps its allow list).
     */
    public static void blocks(Application app, String spec) {
        if (spec.isEmpty()) {
            return;
        }
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        Robolectric.setupContentProvider(StartupRecordProvider.class, StartupRecordProvider.AUTHORITY);
        long now = System.currentTimeMillis();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        for (String pair : spec.split(",")) {
            int colon = pair.lastIndexOf(':');
            String pkg = pair.substring(0, colon).trim();
            int count = Integer.parseInt(pair.substring(colon + 1).trim());
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
            shadowOf(app.getPackageManager()).installPackage(info);
            ContentValues record = new ContentValues();
            record.put("called_pkg", pkg);
            record.put("caller_pkg", "com.android.launcher");
            record.put("cpn", pkg + "/.AdActivity");
            record.put("count", count);
            record.put("date", day.getTimeInMillis());
            app.getContentResolver().insert(StartupRecordProvider.RECORD_URI, record);
            for (int i = 0; i < count; i++) {
                ContentValues block = new ContentValues();
                block.put("called_pkg", pkg);
                block.put("caller_pkg", "com.android.launcher");
                block.put("cpn", pkg + "/.AdActivity");
                block.put("date", day.getTimeInMillis());
                block.put("time", Math.max(day.getTimeInMillis(), now - 60_000L * (i + 1)));
                app.getContentResolver().insert(StartupRecordProvider.DETAIL_URI, block);
            }
        }
    }

    /**
     * -Daiopt: a phone with the OS's AI performance engine (its provider a stand-in here), which
     * has optimized these installed apps for DAYS days each, clearing JUNK_PERCENT of their junk,
     * the last time a minute ago, and is done monitoring.
     */
    public static void aiOptimized(Application app, String spec) {
        if (spec.isEmpty()) {
            return;
        }
        shadowOf(app.getPackageManager()).setSystemFeature("oplus.software.aiengine", true);
        shadowOf(app.getPackageManager()).setSystemFeature("oplus.software.enable_aiengine_v2", true);
        Robolectric.setupContentProvider(AiProvider.class, AiProvider.AUTHORITY);
        ContentValues status = new ContentValues();
        status.put("date", java.time.LocalDate.now().toString());
        status.put("monitoryStatus", 1);
        status.put("openStatus", 1);
        status.put("predictDays", 0);
        app.getContentResolver().insert(AiProvider.STATUS_URI, status);
        for (String optimized : spec.split(",")) {
            String[] parts = optimized.trim().split(":");
            PackageInfo info = new PackageInfo();
            info.packageName = parts[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = parts[0];
            info.applicationInfo.nonLocalizedLabel = parts[0].substring(parts[0].lastIndexOf('.') + 1);
            shadowOf(app.getPackageManager()).installPackage(info);
            ContentValues record = new ContentValues();
            record.put("pkgName", parts[0]);
            record.put("junkRate", Integer.parseInt(parts[1]) / 100.0);
            record.put("optDays", Integer.parseInt(parts[2]));
            record.put("optLaunchTime", System.currentTimeMillis() - 60_000L);
            app.getContentResolver().insert(AiProvider.APPS_URI, record);
        }
    }

    /** -Dsmartengine: the OS's smart engine package installed at that version code (the supercomputing entry asks for it). */
    public static void smartEngine(Application app, String versionCode) {
        if (versionCode.isEmpty()) {
            return;
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.oplus.smartengine";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        info.setLongVersionCode(Long.parseLong(versionCode));
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * -Dwidgets: 1x1 widgets on the home screen (in the launcher's favourites provider, a stand-in
     * here), each of a provider component, with its title and DAYS since it was last clicked.
     */
    static void widgets(Application app, String spec) {
        if (spec.isEmpty()) {
            return;
        }
        Robolectric.setupContentProvider(OplusFavoritesProvider.class, OplusFavoritesProvider.AUTHORITY);
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.android.launcher";
        launcher.applicationInfo = new ApplicationInfo();
        launcher.applicationInfo.packageName = launcher.packageName;
        launcher.applicationInfo.metaData = new android.os.Bundle();
        launcher.applicationInfo.metaData.putBoolean("support_query_and_delete_appwidget", true);
        shadowOf(app.getPackageManager()).installPackage(launcher);
        int id = 1;
        for (String widget : spec.split(",")) {
            String[] parts = widget.trim().split(":");
            ContentValues values = new ContentValues();
            values.put("appWidgetId", id++);
            values.put("componentName", parts[0]);
            values.put("title", parts[1]);
            values.put("lastClickTime", System.currentTimeMillis() - 86_400_000L * Integer.parseInt(parts[2]));
            app.getContentResolver().insert(Uri.parse("content://" + OplusFavoritesProvider.AUTHORITY), values);
        }
    }

    /** -Dfront: that app installed and in front (its process the foreground one), as the home screen is when the user is on it. */
    static void front(Application app, String pkg) {
        if (pkg.isEmpty()) {
            return;
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[]{pkg});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    /** -Dstart as an activity class (full, or from "." in the app's package) or an intent action. */
    private Intent intentFor(Application app, String start) throws Exception {
        String pkg = app.getPackageName();
        if (start.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            Intent intent = resolved(app, launcher);
            if (intent == null) {
                out.println("the manifest names no MAIN/LAUNCHER activity yet");
            }
            return intent;
        }
        String className = start.startsWith(".") ? pkg + start : start;
        for (ActivityInfo info : declaredActivities(app)) {
            if (info.name.equals(className)) {
                return new Intent().setComponent(new ComponentName(pkg, className));
            }
        }
        if (loadable(className)) {
            out.println(className + " is not declared in the manifest; starting it by class");
            return new Intent().setComponent(new ComponentName(pkg, className));
        }
        Intent intent = resolved(app, new Intent(start).setPackage(pkg));
        if (intent == null) {
            out.println("no activity of the manifest takes \"" + start + "\" (neither a declared activity nor an intent action)");
        }
        return intent;
    }

    private static List<ActivityInfo> declaredActivities(Application app) throws Exception {
        ActivityInfo[] infos = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<ActivityInfo> list = new ArrayList<>();
        if (infos != null) {
            for (ActivityInfo info : infos) {
                list.add(info);
            }
        }
        return list;
    }

    private Intent resolved(Application app, Intent intent) {
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            return null;
        }
        ActivityInfo info = found.get(0).activityInfo;
        return new Intent(intent).setComponent(new ComponentName(info.packageName, info.name));
    }

    private static boolean loadable(String className) {
        try {
            Class.forName(className, false, AppStart.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Application app, Intent intent) throws InterruptedException {
        String className = intent.getComponent().getClassName();
        if (!intent.getComponent().getPackageName().equals(app.getPackageName())) {
            out.println("leaves the app: " + intent);
            return null;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(className, true, AppStart.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            out.println(className + " is not in the build yet");
            return null;
        }
        out.println("starting: " + intent);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        controllers.put(controller.get(), controller);
        controller.create();
        idle();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
            idle();
        }
        return controller.get();
    }

    /** Lets the main looper run what is due, and time pass for what is posted with a delay. */
    private static void idle() throws InterruptedException {
        long waitMs = Long.getLong("wait", 2000);
        for (long t = 0; t < waitMs; t += 100) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void printScreen(Activity top) throws Exception {
        List<View> roots = windowRoots();
        if (roots.isEmpty()) {
            roots.add(top.getWindow().getDecorView());
        }
        for (View root : roots) {
            if (!root.isShown()) {
                continue;
            }
            out.println("--- window " + root.getClass().getSimpleName() + " " + root.getWidth() + "x" + root.getHeight());
            printText(root, 0);
        }
        View last = roots.get(roots.size() - 1);
        drawPng(last);
        for (Notification notice : shadowOf(top.getSystemService(NotificationManager.class)).getAllNotifications()) {
            out.println("--- notification: " + notice.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + notice.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    /** The posted notification whose title reads text. */
    private static Notification notification(Application app, String text) {
        for (Notification notice : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (text.equals(String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return notice;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<View> windowRoots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            return new ArrayList<>((List<View>) global.getMethod("getWindowViews").invoke(instance));
        } catch (ReflectiveOperationException e) {
            return new ArrayList<>();
        }
    }

    private void printText(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.println("  ".repeat(Math.min(depth, 12)) + idName(view) + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i), depth + 1);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return "[" + view.getResources().getResourceEntryName(view.getId()) + "] ";
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void drawPng(View root) {
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        File png = new File(System.getProperty("png", "target/start.png"));
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            out.println("screen drawn: " + png.getAbsolutePath());
        } catch (Exception | LinkageError e) {
            out.println("no PNG: " + e);
        }
    }
}
