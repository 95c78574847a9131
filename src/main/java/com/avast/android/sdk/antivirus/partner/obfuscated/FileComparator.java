/*
 * Orders files for sorting, picking rules by the static sortType that setSortType writes and every
 * instance reads. Two directories go to BaseFileComparator with the arguments swapped, or by
 * last-modified time when sortType is 9; two files with sortType 2 go first by
 * SortHelper.getFileSource; all other pairs go by length, a directory counting as 0.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.phonemanager.clear.category.data.SortHelper;

import java.io.File;
import java.util.Comparator;

public class FileComparator extends BaseFileComparator {
    /** Singleton default comparison instance of Files */
    public static final FileComparator DEFAULT = new FileComparator(false);

    /**
     * Static, so a change affects DEFAULT and every other instance at once; set it before a sort
     * starts, not during one.
     */
    private static int sortType = 0;

    /** Comparator obtained from the default instance. */
    public static final Comparator<File> FILE_COMPARATOR = DEFAULT.asComparator();

    private static int sortOrder = 0;

    public static void setSortType(int sortType) {
        FileComparator.sortType = sortType;
    }

    public FileComparator(boolean reverse) {
    }

    @Override
    public int compare(final File file1, final File file2) {
        // A null on either side compares as equal, so nulls keep no fixed position.
        if (file1 == null || file2 == null) {
            return 0;
        }
        if (file1.isDirectory() && file2.isDirectory()) {
            if (sortType != 9) {
                // Swapping the arguments reverses BaseFileComparator's order for directory pairs.
                return super.compare(file2, file1);
            }
            // Oldest first: a directory modified at 1000 ms sorts before one at 2000 ms, since the
            // diff of -1000 gives -1.
            long diff = file1.lastModified() - file2.lastModified();
            if (diff < 0) {
                return -1;
            } else if (diff > 0) {
                return 1;
            } else {
                return 0;
            }
        }
        if (sortType == 2 && !file1.isDirectory() && !file2.isDirectory()) {
            int source1 = SortHelper.getFileSource(file1);
            int source2 = SortHelper.getFileSource(file2);
            if (source1 != source2) {
                return source1 - source2;
            }
        }
        // Kept as long and reduced to -1, 0 or 1, since casting to int could flip the sign:
        // 3221225472 becomes -1073741824. A directory against a 10-byte file gives 0 - 10, so -1,
        // placing the directory first.
        long diff = (file1.isDirectory() ? 0 : file1.length()) - (file2.isDirectory() ? 0 : file2.length());
        if (diff < 0) {
            return -1;
        } else if (diff > 0) {
            return 1;
        }
        return 0;
    }
}
