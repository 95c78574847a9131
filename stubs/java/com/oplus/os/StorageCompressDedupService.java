// Stands in for the OS's "storagecompressdedup" system service (IAppCompressAndFileDedup): its file dedup finds files of equal content in shared storage and hard-links the duplicates to the kept file; its app compression lists the user's apps with their storage-stats size and compresses nothing (plain Android has no app compression), so it saves nothing.
package com.oplus.os;

import android.app.ActivityThread;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.RemoteException;
import android.os.storage.StorageManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one shared instance runs every scan and job on a single worker thread, one after another.
 * Each scan replaces appList or dupGroups under a lock, and the list getters page through it 100
 * entries a call, returning the next offset: 230 entries come back as 0–100, 100–200, 200–230,
 * then an empty batch. Lists given to the two list setters pile up until the next start copies and
 * clears them. Cancel flags are read between items and cleared by each start call, so only a later
 * cancel counts. A RemoteException or runtime error, including an unset callback, ends a job with
 * a log line.
 */
public class StorageCompressDedupService extends IAppCompressAndFileDedup.Stub {
    public static final String SERVICE_NAME = "storagecompressdedup";
    private static final int BATCH_SIZE = 100;
    private static StorageCompressDedupService instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private IAppCompressCallback compressCallback;
    private IFileDedupCallback dedupCallback;
    private final List<AppCompressInfo> appList = new ArrayList<>();
    private final List<DupFileGroupInfo> dupGroups = new ArrayList<>();
    private final List<AppCompressInfo> compressRequest = new ArrayList<>();
    private final List<DupFileGroupInfo> dedupRequest = new ArrayList<>();
    private volatile boolean cancelScan;
    private volatile boolean cancelWork;

    public static synchronized StorageCompressDedupService getInstance() {
        if (instance == null) {
            instance = new StorageCompressDedupService();
        }
        return instance;
    }

    private static Context context() {
        return ActivityThread.currentApplication();
    }

    @Override
    public void setAppCompressCallback(IAppCompressCallback callback) {
        compressCallback = callback;
    }

    @Override
    public void setFileDedupCallback(IFileDedupCallback callback) {
        dedupCallback = callback;
    }

    @Override
    public void startAppCompressAndFileDedup() {
    }

    @Override
    public void stopAppCompressAndFileDedup() {
    }

    @Override
    public void cancelAppCompress() {
        cancelWork = true;
    }

    @Override
    public void cancelAppCompressScan() {
        cancelScan = true;
    }

    @Override
    public void cancelFileDedup() {
        cancelWork = true;
    }

    @Override
    public void cancelFileDupScan() {
        cancelScan = true;
    }

    @Override
    public synchronized AppCompressInfoBatch getAppCompressList(int batch, int offset) {
        AppCompressInfoBatch result = new AppCompressInfoBatch();
        int end = Math.min(appList.size(), offset + BATCH_SIZE);
        if (offset < end) {
            result.appList.addAll(appList.subList(offset, end));
        }
        result.currentBatch = batch + 1;
        result.currentOffset = end;
        return result;
    }

    @Override
    public synchronized DupFileGroupInfoBatch getDupFileList(int batch, int offset) {
        DupFileGroupInfoBatch result = new DupFileGroupInfoBatch();
        int end = Math.min(dupGroups.size(), offset + BATCH_SIZE);
        if (offset < end) {
            result.filegroupList.addAll(dupGroups.subList(offset, end));
        }
        result.currentBatch = batch + 1;
        result.currentOffset = end;
        return result;
    }

    /** Type 0 is app compression, type 1 file dedup; both are answered. */
    @Override
    public boolean isSupport(int type) {
        return type == 0 || type == 1;
    }

    @Override
    public synchronized void setAppCompressList(List<AppCompressInfo> list) {
        compressRequest.addAll(list);
    }

    @Override
    public void setBackground(boolean background) {
    }

    @Override
    public synchronized void setFileDedupList(List<DupFileGroupInfo> list) {
        dedupRequest.addAll(list);
    }

    /** Nothing is compressed: each app is reported done with none of its files compressed. */
    @Override
    public void startAppCompress() {
        cancelWork = false;
        worker.execute(() -> {
            List<AppCompressInfo> request;
            synchronized (this) {
                request = new ArrayList<>(compressRequest);
                compressRequest.clear();
            }
            try {
                for (AppCompressInfo app : request) {
                    if (cancelWork) {
                        compressCallback.onComPressCancel(0);
                        return;
                    }
                    compressCallback.onCompressProgress(app.packageName, 0, Math.max(1, app.totalFileCount));
                }
                compressCallback.onComPressFinish(0);
            } catch (RemoteException | RuntimeException e) {
                android.util.Log.w("StorageCompressDedup", "startAppCompress " + e);
            }
        });
    }

    /** The user's installed apps, each with its code and data size from the storage stats. */
    @Override
    public void startAppCompressScan() {
        cancelScan = false;
        worker.execute(() -> {
            Context context = context();
            List<AppCompressInfo> found = new ArrayList<>();
            try {
                List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
                StorageStatsManager stats = context.getSystemService(StorageStatsManager.class);
                int scanned = 0;
                for (ApplicationInfo app : apps) {
                    if (cancelScan) {
                        compressCallback.onScanCancel();
                        return;
                    }
                    scanned++;
                    if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || app.packageName.equals(context.getPackageName())) {
                        continue;
                    }
                    AppCompressInfo info = new AppCompressInfo();
                    info.packageName = app.packageName;
                    try {
                        StorageStats s = stats.queryStatsForPackage(StorageManager.UUID_DEFAULT, app.packageName, android.os.Process.myUserHandle());
                        info.totalSize = s.getAppBytes() + s.getDataBytes();
                    } catch (Exception e) {
                        info.totalSize = 0;
                    }
                    info.tarSize = info.totalSize;
                    info.totalFileCount = 1;
                    found.add(info);
                    compressCallback.onScanProgress(scanned, apps.size());
                }
                synchronized (this) {
                    appList.clear();
                    appList.addAll(found);
                }
                compressCallback.onScanFinish();
            } catch (RemoteException | RuntimeException e) {
                android.util.Log.w("StorageCompressDedup", "startAppCompressScan " + e);
            }
        });
    }

    /** Each duplicate of a group becomes a hard link to the group's kept file. */
    @Override
    public void startFileDedup() {
        cancelWork = false;
        worker.execute(() -> {
            List<DupFileGroupInfo> request;
            synchronized (this) {
                request = new ArrayList<>(dedupRequest);
                dedupRequest.clear();
            }
            long total = 0;
            for (DupFileGroupInfo group : request) {
                total += group.fileList.size();
            }
            long done = 0;
            try {
                for (DupFileGroupInfo group : request) {
                    if (cancelWork) {
                        dedupCallback.onDedupCancel();
                        return;
                    }
                    DupFileInfo kept = null;
                    for (DupFileInfo file : group.fileList) {
                        if (!file.isDup) {
                            kept = file;
                        }
                    }
                    if (kept == null && !group.fileList.isEmpty()) {
                        kept = group.fileList.get(0);
                    }
                    for (DupFileInfo file : group.fileList) {
                        if (file != kept) {
                            linkTo(new File(kept.path).toPath(), new File(file.path).toPath());
                        }
                        done++;
                    }
                    synchronized (this) {
                        dupGroups.removeIf(g -> g.groupId == group.groupId);
                    }
                    dedupCallback.onDedupProgress(group.groupId, done, total);
                }
                dedupCallback.onDedupFinish();
            } catch (RemoteException | RuntimeException e) {
                android.util.Log.w("StorageCompressDedup", "startFileDedup " + e);
            }
        });
    }

    private static void linkTo(Path kept, Path duplicate) {
        try {
            if (Files.isSameFile(kept, duplicate) || !sameContent(kept.toFile(), duplicate.toFile())) {
                return;
            }
            Path tmp = duplicate.resolveSibling(duplicate.getFileName() + ".dedup");
            Files.deleteIfExists(tmp);
            Files.createLink(tmp, kept);
            Files.move(tmp, duplicate, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException | UnsupportedOperationException e) {
            android.util.Log.w("StorageCompressDedup", "link " + duplicate + ": " + e);
        }
    }

    private static boolean sameContent(File a, File b) {
        return a.length() == b.length() && digest(a).equals(digest(b));
    }

    /** Files of shared storage grouped by equal content; files that already share their data count once. */
    @Override
    public void startFileDupScan() {
        cancelScan = false;
        worker.execute(() -> {
            try {
                List<File> files = new ArrayList<>();
                collect(Environment.getExternalStorageDirectory(), files);
                Map<Long, List<File>> bySize = new LinkedHashMap<>();
                for (File file : files) {
                    bySize.computeIfAbsent(file.length(), k -> new ArrayList<>()).add(file);
                }
                List<DupFileGroupInfo> groups = new ArrayList<>();
                int scanned = 0;
                for (List<File> sameSize : bySize.values()) {
                    if (cancelScan) {
                        dedupCallback.onDupScanCancel();
                        return;
                    }
                    scanned += sameSize.size();
                    if (sameSize.size() > 1) {
                        Map<String, List<File>> byDigest = new LinkedHashMap<>();
                        for (File file : sameSize) {
                            byDigest.computeIfAbsent(digest(file), k -> new ArrayList<>()).add(file);
                        }
                        for (List<File> equal : byDigest.values()) {
                            addGroup(groups, equal);
                        }
                    }
                    dedupCallback.onDupScanProgress(scanned, files.size());
                }
                synchronized (this) {
                    dupGroups.clear();
                    dupGroups.addAll(groups);
                }
                dedupCallback.onDupScanFinish();
            } catch (RemoteException | RuntimeException e) {
                android.util.Log.w("StorageCompressDedup", "startFileDupScan " + e);
            }
        });
    }

    /** The oldest file is kept; the others of the group are its duplicates, unless they already share its data. */
    private static void addGroup(List<DupFileGroupInfo> groups, List<File> equal) {
        if (equal.size() < 2) {
            return;
        }
        equal.sort((x, y) -> Long.compare(x.lastModified(), y.lastModified()));
        DupFileGroupInfo group = new DupFileGroupInfo();
        group.groupId = groups.size() + 1;
        group.signalFileSize = equal.get(0).length();
        for (File file : equal) {
            DupFileInfo info = new DupFileInfo();
            info.path = file.getAbsolutePath();
            info.fileSize = file.length();
            info.isDup = !group.fileList.isEmpty() && !shareData(equal.get(0), file);
            if (group.fileList.isEmpty() || info.isDup) {
                group.fileList.add(info);
            }
        }
        if (group.fileList.size() > 1) {
            groups.add(group);
        }
    }

    private static boolean shareData(File a, File b) {
        try {
            return Files.isSameFile(a.toPath(), b.toPath());
        } catch (IOException e) {
            return false;
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".") || child.getName().equals("Android")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, out);
            } else if (child.isFile() && child.length() > 0) {
                out.add(child);
            }
        }
    }

    private static String digest(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            return file.getAbsolutePath();
        }
    }
}
