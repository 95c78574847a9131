/*
 * Checks that deleting a selected photo group removes its files from disk and returns its items.
 * It also checks that the category's count, selected count and group list are updated to match.
 * The helper writes one real 10-byte file per name and builds a group whose item list and total
 * size match those files.
 */
package com.oplus.phonemanager.common.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoCategoryInfoTest {

    /**
     * Each name becomes a 10-byte file in dir and an item whose path and size match it; the total
     * size grows by 10 per file, so three names give 30. It throws if a file can't be written.
     */
    private static PhotoGroupInfo group(File dir, String... names) throws IOException {
        PhotoGroupInfo group = new PhotoGroupInfo();
        group.mCategoryId = PhotoCategoryInfo.CATEGORY_SIMILAR;
        group.mItemList = new ArrayList<>();
        for (String name : names) {
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[10]);
            }
            PhotoItemInfo item = new PhotoItemInfo();
            item.mImagePath = file.getPath();
            item.mFileSize = 10;
            group.mTotalSize += 10;
            group.mItemList.add(item);
        }
        return group;
    }

    @Test
    public void deletingTheSelectedGroupDeletesItsFilesAndKeepsTheCountsInStep() throws IOException {
        // nanoTime in the folder name keeps runs from sharing files.
        File dir = new File(System.getProperty("java.io.tmpdir"), "photos-" + System.nanoTime());
        dir.mkdirs();
        PhotoCategoryInfo category = new PhotoCategoryInfo();
        category.mCategoryId = PhotoCategoryInfo.CATEGORY_SIMILAR;
        PhotoGroupInfo burst = group(dir, "1.jpg", "2.jpg", "3.jpg");
        PhotoGroupInfo other = group(dir, "4.jpg", "5.jpg");
        category.mGroupList = new ArrayList<>(List.of(burst, other));
        // The count is set by hand to the items across both groups, 3 + 2 = 5.
        category.mCount = 5;

        // Selecting the three-item group gives a selected count of 3; select-all stays false
        // because the other group's 2 items are unticked.
        category.selectGroup(burst, true);
        assertEquals(3, category.mSelectedCount);
        assertFalse(category.mIsSelectAll);

        // The checks below expect 3 items returned and their files gone. They also expect a count
        // of 5 − 3 = 2, a selected count back to 0, and only the untouched group left.
        List<PhotoItemInfo> deleted = category.deleteAllSelected();

        assertEquals(3, deleted.size());
        assertFalse(new File(dir, "1.jpg").exists());
        assertTrue(new File(dir, "4.jpg").exists());
        assertEquals(2, category.mCount);
        assertEquals(0, category.mSelectedCount);
        assertEquals(List.of(other), category.mGroupList);
    }
}
