/*
 * Maps file names to integer type codes, and type codes to icon drawables. FileTypes fills one
 * static extension-to-code table when the class loads. getTypeForFileName takes the extension,
 * adds a leading dot and lowercases it before the lookup, and returns 1 for anything it does not
 * know. getIcon turns a code into a drawable resource, with several codes sharing one icon. It
 * caches each result per code behind a soft reference, so the garbage collector can drop an entry
 * under memory pressure and the next call reloads it. Some codes that getIcon handles never come
 * out of the table and have to be passed in by callers.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.oplus.phonemanager.common.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class FileIcons
{

  public static class FileTypes
  {

    /**
     * Lookups go only through TYPE_BY_EXTENSION, so adding an extension to this list does not
     * change the type code any name gets.
     */
    public static final String[] DOCUMENT_EXTENSIONS = new String[] { ".doc", ".txt", ".docx", ".html", ".htm", ".csv", ".vcf", ".ics", ".vcs", ".xls", ".xlsx", ".ppt", ".pptx", ".pdf" };
    /**
     * Keys are lowercase and start with a dot. A later put replaces an earlier one for the same
     * key, so the order of the steps in the static block decides the final code.
     */
    private static final Map<String, Integer> TYPE_BY_EXTENSION;
    private static final String[] ARCHIVE_EXTENSIONS;
    static
    {
      TYPE_BY_EXTENSION = new HashMap<String, Integer>();

      // Each extension set one at a time here gets its own power-of-two code. For example .doc
      // gets 32768 and .docx gets 1048576, yet getIcon shows both with the doc icon.
      TYPE_BY_EXTENSION.put(".doc", 32768);
      TYPE_BY_EXTENSION.put(".html", 256);
      TYPE_BY_EXTENSION.put(".htm", 256);
      TYPE_BY_EXTENSION.put(".epub", 524288);
      TYPE_BY_EXTENSION.put(".lrc", 1024);
      TYPE_BY_EXTENSION.put(".csv", 2048);
      TYPE_BY_EXTENSION.put(".vcf", 4096);
      TYPE_BY_EXTENSION.put(".ics", 8192);
      TYPE_BY_EXTENSION.put(".vcs", 16384);
      TYPE_BY_EXTENSION.put(".apk", 64);
      TYPE_BY_EXTENSION.put(".theme", 32);
      // getIcon has no case for the .db or .dat codes, so these files fall through to the default
      // icon.
      TYPE_BY_EXTENSION.put(".db", 131072);
      TYPE_BY_EXTENSION.put(".dat", 262144);
      TYPE_BY_EXTENSION.put(".opub", 268435456);
      TYPE_BY_EXTENSION.put(".docx", 1048576);
      TYPE_BY_EXTENSION.put(".xls", 2097152);
      TYPE_BY_EXTENSION.put(".xlsx", 4194304);
      TYPE_BY_EXTENSION.put(".ppt", 8388608);
      TYPE_BY_EXTENSION.put(".pptx", 16777216);
      TYPE_BY_EXTENSION.put(".pdf", 33554432);
      TYPE_BY_EXTENSION.put(".txt", 512);
      TYPE_BY_EXTENSION.put(".wav", 67108864);
      TYPE_BY_EXTENSION.put(".amr", 134217728);
      // Every image extension shares code 4, and likewise every audio extension shares 8 and every
      // video extension shares 16, so within each group getIcon cannot tell one format from
      // another.
      String[] imageExtensions = { ".jpg", ".jpeg", ".gif", ".png", ".bmp", ".wbmp", ".webp", ".ico", ".tif"};
      for (int j = 0; j < imageExtensions.length; j++)
      {
        TYPE_BY_EXTENSION.put(imageExtensions[j],4);
      }
      String[] audioExtensions = {".mp3", ".wma", ".mp2", ".oga", ".aac", ".midi", ".flac", ".ape", ".ra",
          ".mid", ".awb", ".ogg", ".m4a", ".xmf", ".rtttl", ".smf", ".imy", ".m3u", ".pls", ".wpl", ".cue",
          ".ac3"};
      for (int j = 0; j < audioExtensions.length; j++)
      {
        TYPE_BY_EXTENSION.put(audioExtensions[j],8);
      }
      String[] videoExtensions = {".mp4", ".rmvb", ".mkv", ".avi", ".wmv", ".rm", ".flv", ".mov", ".asf",
          ".3gp", ".3gpp", ".3g2", ".3gpp2", ".m4v", ".mpeg", ".f4v", ".mpg", ".qsv", ".ts"};
      for (int j = 0; j < videoExtensions.length; j++)
      {
        TYPE_BY_EXTENSION.put(videoExtensions[j],16);
      }

      // All four archive extensions, .rar included, get code 128, which getIcon draws with the zip
      // icon. The rar icon's code is never produced by this table.
      ARCHIVE_EXTENSIONS = new String[] { ".rar", ".zip", ".tar", ".jar" };
      for (String ext : ARCHIVE_EXTENSIONS) {
        TYPE_BY_EXTENSION.put(ext, 128);
      }
      // Overrides ".pdf" with the e-book type
      String[] thirdpartExtensions = {".ebk2", ".ebk3", ".chm", ".pdf"};
      // Because this loop runs last, "report.pdf" resolves to code 5 and so gets the ebook icon in
      // getIcon, not the pdf icon.
      for (int j = 0; j < thirdpartExtensions.length; j++)
      {
        TYPE_BY_EXTENSION.put(thirdpartExtensions[j],5);
      }
    }

    /**
     * The argument must include the leading dot. Case is folded with Locale.US, so ".JPG" becomes
     * ".jpg" and returns 4 whatever the device's default locale is. A null argument throws
     * NullPointerException from toLowerCase.
     */
    public static int getTypeForExtension(String extension)
    {
      Integer type = TYPE_BY_EXTENSION.get(extension.toLowerCase(Locale.US));
      if (type == null)
      {
        // 1 is the code for an unknown type. getIcon has no case for it, so it shows the default
        // icon.
        return 1;
      }
      return type.intValue();
    }

    /**
     * Example: "Report.DOCX" gives extension "DOCX", which becomes ".DOCX", is looked up as
     * ".docx" and returns 1048576.
     */
    public static int getTypeForFileName(String fileName)
    {
      if (fileName == null)
      {
        return 1;
      }
      // getExtension returns only the text after the last dot. So "a.tar.gz" gives "gz", which has
      // no entry and returns 1, and "README" or "file." gives "", which also returns 1.
      String extension = FilenameUtils.getExtension(fileName);
      if (!extension.equals("")) {
        return getTypeForExtension("." + extension);
      }
      return 1;
    }


  }

  /**
   * Keyed by type code alone, and shared by every caller whatever Context it passes in.
   */
  private static HashMap<Integer, SoftReference<Drawable>> iconCache = new HashMap<Integer, SoftReference<Drawable>>();

  public static Drawable getIcon(Context context, int type) {
    // A missing reference (never cached) and a cleared reference (collected) both leave drawable
    // null, and both lead to a reload below.
    SoftReference<Drawable> iconRef = iconCache.get(type);
    Drawable drawable = null;
    if (iconRef != null)
      drawable = iconRef.get();
    if (drawable == null) {
      switch (type) {
        case 2:
          drawable = context.getResources().getDrawable(R.drawable.common_file_folder_icon); break;
        case 4:
          drawable = context.getResources().getDrawable(R.drawable.common_file_image_icon); break;
        case 16:
          drawable = context.getResources().getDrawable(R.drawable.common_file_video_icon); break;
        case 8:
        // The .wav and .amr codes share the audio icon with the general audio code 8.
        case 67108864:
        case 134217728:
          drawable = context.getResources().getDrawable(R.drawable.common_file_audio_icon); break;
        case 64:
          drawable = context.getResources().getDrawable(R.drawable.common_file_apk_icon); break;
        case 128:
          drawable = context.getResources().getDrawable(R.drawable.common_file_compress_zip_icon); break;
        case 32:
          drawable = context.getResources().getDrawable(R.drawable.common_file_theme_icon); break;
        case 256:
          drawable = context.getResources().getDrawable(R.drawable.common_file_html_icon); break;
        case 512:
          drawable = context.getResources().getDrawable(R.drawable.common_file_txt_icon); break;
        case 1024:
          drawable = context.getResources().getDrawable(R.drawable.common_file_lrc_icon); break;
        case 2048:
        case 4096:
          drawable = context.getResources().getDrawable(R.drawable.common_file_vcard_icon); break;
        case 8192:
        case 16384:
          drawable = context.getResources().getDrawable(R.drawable.common_file_calendar_icon); break;
        case 32768:
        case 1048576:
          drawable = context.getResources().getDrawable(R.drawable.common_file_doc_icon); break;
        case 2097152:
        case 4194304:
          drawable = context.getResources().getDrawable(R.drawable.common_file_excel_icon); break;
        case 8388608:
        case 16777216:
          drawable = context.getResources().getDrawable(R.drawable.common_file_ppt_icon); break;
        case 33554432:
          drawable = context.getResources().getDrawable(R.drawable.common_file_pdf_icon); break;
        // Code 5 is what .pdf, .ebk2, .ebk3 and .chm produce. Codes 524288 and 268435456 come from
        // .epub and .opub, and code 3 comes only from callers.
        case 3:
        case 5:
        case 524288:
        case 268435456:
          drawable = context.getResources().getDrawable(R.drawable.common_file_ebook_icon); break;
        // The extension table never yields this code or 536870912, so these two branches run only
        // for codes passed in directly.
        case 1073741824:
          drawable = context.getResources().getDrawable(R.drawable.common_file_compress_rar_icon); break;
        case 536870912:
          drawable = context.getResources().getDrawable(R.drawable.common_file_compress_zip_icon); break;
        // Covers 1 (unknown), the .db and .dat codes, and any code not listed above.
        default:
          drawable = context.getResources().getDrawable(R.drawable.common_file_other_icon);
      }

      // The drawable is loaded through the first caller's Context. Later calls return that same
      // Drawable instance until the garbage collector clears the reference.
      iconCache.put(type, new SoftReference<Drawable>(drawable));
    }

    return drawable;
  }
}
