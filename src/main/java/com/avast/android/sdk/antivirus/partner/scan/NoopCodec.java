package com.avast.android.sdk.antivirus.partner.scan;

/**
 * Ignores keys and input; process always returns null.
 */
public class NoopCodec
    implements Cipher2
{
  @Override
  public Cipher2 reset()
  {
    return this;
  }

  @Override
  public Cipher2 initialize(byte[] key, byte[] iv, Cipher2.Validity validity)
  {
    return this;
  }

  @Override
  public byte[] process(byte[] data)
  {
    return null;
  }
}
