/*
 * Declares per-module hooks: an install directory plus steps named for before the update, before
 * and after download, and after the update with its result.
 */
package com.brarilia.mavapi.update;

import android.content.Context;

import com.brarilia.mavapi.MavapiConfig;
import com.brarilia.mavapi.UpdaterResult;
import com.brarilia.mavapi.update.model.ModuleEntry;

public interface Module {
    String installPath();
    UpdaterResult beforeUpdate(final MavapiConfig config, final Context context);
    UpdaterResult beforeDownload(final ModuleEntry moduleEntry);
    UpdaterResult afterDownload();
    void afterUpdate(UpdaterResult result);
}
