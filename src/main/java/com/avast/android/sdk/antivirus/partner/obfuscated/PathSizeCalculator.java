/*
 * Expands a list of path patterns and sums the values that FileDeleteUtils.deleteFolderOrFile
 * returns for each expanded path, called with false as its second argument. Paths are added with
 * addPaths and read by computeSize. Both loops stop early if the current thread is interrupted and
 * return what they have gathered so far.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.ArrayList;
import java.util.Iterator;

public class PathSizeCalculator
{
  public long cachedSize;
  public int mode = -1;
  protected ArrayList<String> paths = new ArrayList();

  public PathSizeCalculator(int mode)
  {
    this.mode = mode;
  }

  private ArrayList<String> expandPaths()
  {
    ArrayList result = new ArrayList();
    if (this.paths != null)
    {
      Iterator iterator = this.paths.iterator();
      while (iterator.hasNext())
      {
        String path = (String)iterator.next();
        // An interrupt returns the partial list, so computeSize then works over fewer paths.
        if (Thread.currentThread().isInterrupted())
          return result;
        result.addAll(WildcardPathExpander.expandWildcard(path));
      }
    }
    return result;
  }

  public long computeSize()
  {
    Iterator iterator = expandPaths().iterator();
    long total = 0L;
    while (true)
    {
      if (!iterator.hasNext())
      {
        // cachedSize is reset to 0 only when the loop finishes. An interrupted run returns the
        // partial total and leaves cachedSize unchanged.
        this.cachedSize = 0L;
        return total;
      }
      String path = (String)iterator.next();
      if (Thread.currentThread().isInterrupted())
        return total;
      total += FileDeleteUtils.deleteFolderOrFile(path, false);
    }
  }

  public void addPaths(ArrayList<String> newPaths)
  {
    // Duplicates are kept, so a path added twice is expanded and counted twice.
    this.paths.addAll(newPaths);
  }
}
