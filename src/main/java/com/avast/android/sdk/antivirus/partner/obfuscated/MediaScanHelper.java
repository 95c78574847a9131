/*
 * Checks whether shared external storage is mounted, and asks the media provider to rescan a set
 * of directories. sendMediaScanBroadcast hands its work to TaskExecutor, so it can return before
 * any file checks run. The task resolves each relative path against two roots, keeps the ones that
 * exist and sends them all in one broadcast restricted by a permission.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class MediaScanHelper
{
  public static boolean isExternalStorageAvailable()
  {
    boolean available = true;
    // Storage counts as available only when the state string is "mounted" (case ignored) and the
    // storage directory is non-null with a non-empty absolute path.
    if (!"mounted".equalsIgnoreCase(Environment.getExternalStorageState()))
      available = false;
    else if ((Environment.getExternalStorageDirectory() == null) || (TextUtils.isEmpty(Environment.getExternalStorageDirectory().getAbsolutePath())))
      available = false;
    return available;
  }

  public static void sendMediaScanBroadcast(Context context, ArrayList<String> paths)
  {
    // The list is read later on the executor thread, so changes the caller makes afterwards may be
    // seen by the task.
    TaskExecutor.executeDeprecated(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          // A null or empty list sends no broadcast at all.
          if ((paths != null) && (!paths.isEmpty()))
          {
            ArrayList existingDirs = new ArrayList();
            Iterator iterator = paths.iterator();
            while (iterator.hasNext())
            {
              String entry = (String)iterator.next();
              // The entry is appended with no separator added, so it must start with one. For
              // example, "/DCIM" under a root of "/storage/emulated/0" gives
              // "/storage/emulated/0/DCIM".
              StringBuilder pathBuilder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
              pathBuilder.append(entry);
              if (new File(pathBuilder.toString()).exists())
                existingDirs.add(pathBuilder.toString());
              // The same entry is also checked under the fixed root /storage/emulated/999, so one
              // entry can add zero, one or two directories.
              pathBuilder = new StringBuilder();
              pathBuilder.append(File.separator);
              pathBuilder.append("storage");
              pathBuilder.append(File.separator);
              pathBuilder.append("emulated");
              pathBuilder.append(File.separator);
              pathBuilder.append("999");
              pathBuilder.append(entry);
              if (new File(pathBuilder.toString()).exists())
                existingDirs.add(pathBuilder.toString());
            }
            PhoneManagerLog.info("SpecialScanFileOptUtils", "send broadcast: oppo.intent.action.MEDIA_SCAN_ALL");
            // The broadcast is sent even when no directory exists, with an empty list under
            // "multiDir". It targets only the media provider package, and only receivers holding
            // the named permission get it.
            Intent intent = new Intent("oppo.intent.action.MEDIA_SCAN_ALL");
            intent.setPackage("com.android.providers.media");
            intent.putStringArrayListExtra("multiDir", existingDirs);
            context.sendBroadcast(intent, "oplus.permission.OPLUS_COMPONENT_SAFE");
          }
          return;
        }
        catch (Exception e)
        {
          // Any exception, including one from the storage lookups or the send, is logged and
          // dropped, and directories collected before it are not sent.
          PhoneManagerLog.error("SpecialScanFileOptUtils", "sendMediaBroadcast() exception : " + e);
        }
      }
    });
  }
}
