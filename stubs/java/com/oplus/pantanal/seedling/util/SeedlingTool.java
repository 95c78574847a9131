// Stands in for the card-service library's com.oplus.pantanal.seedling.util.SeedlingTool: a device without the card service shows no service cards.
package com.oplus.pantanal.seedling.util;

import android.content.Context;
import com.oplus.pantanal.seedling.intelligent.IntelligentData;

public class SeedlingTool {

    public static boolean isSupportSeedlingCard(Context context) {
        return false;
    }

    public static void updateIntelligentData(Context context, IntelligentData data) {
    }
}
