package com.avast.android.sdk.antivirus.partner.scan;

/**
 * Ignores keys and input; process always returns null.
 */
public class NoopHashCache
    implements FullHashCache
{
  @Override
  public FullHashCache reset()
  {
    return this;
  }

  @Override
  public FullHashCache initialize(byte[] key, byte[] iv, FullHashCache.Validity validity)
  {
    return this;
  }

  @Override
  public byte[] process(byte[] data)
  {
    return null;
  }
}
