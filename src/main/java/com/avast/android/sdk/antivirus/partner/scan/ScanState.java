/*
 * Declares the state interface used by engines such as RuleGroupDetector, which takes count() as
 * the bound on string operands and snapshot() as the set of matched ids. OrderedEntry sorts
 * entries by order.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import java.util.List;

public abstract interface ScanState
{
  public abstract ScanState copy()
      throws InstantiationException;

  public abstract int count();

  public abstract void load(IntSet ids);

  public abstract void reset();

  public abstract List<OrderedEntry> entries();

  public abstract IntSet snapshot();

  public abstract void write(byte[] data, int length);

  public static class OrderedEntry
      implements Comparable<OrderedEntry>
  {
    public final int order;
    public final byte[] payload;
    public final boolean flagged;
    public final byte kind;
    public final int size;

    public OrderedEntry(int order, byte[] payload, boolean flagged, byte kind, int size)
    {
      this.order = order;
      this.payload = payload;
      this.flagged = flagged;
      this.kind = kind;
      this.size = size;
    }

    /**
     * Negative, zero or positive by order; e.g. order 3 against 7 gives -4, so sorting puts lower
     * orders first.
     */
    public int compareOrder(OrderedEntry other)
    {
      return this.order - other.order;
    }

    @Override
    public int compareTo(OrderedEntry other)
    {
      return compareOrder(other);
    }
  }
}
