/*
 * A FullHashCache that keeps no entries: putFullHash and commit do nothing and return the same
 * instance, so chained calls still work.
 */
package com.avast.android.sdk.antivirus.partner.scan;

/**
 * Stores nothing; getFullHash always returns null.
 */
public class NoopHashCache
    implements FullHashCache
{
  @Override
  public FullHashCache commit()
  {
    return this;
  }

  @Override
  public FullHashCache putFullHash(byte[] quickHash, byte[] fullHash, FullHashCache.Validity validity)
  {
    return this;
  }

  @Override
  public byte[] getFullHash(byte[] quickHash)
  {
    return null;
  }
}
