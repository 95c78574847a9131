package com.oplus.phonemanager;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void generatedRKeepsTheFirstCommitsIdAndResolvesIt() {
        // com/oplus/apiadapter/R$string.java records app_name as 2131886235
        assertEquals(2131886235, R.string.app_name);
        Context context = ApplicationProvider.getApplicationContext();
        assertEquals("Phone Manager", context.getString(2131886235));
    }
}
