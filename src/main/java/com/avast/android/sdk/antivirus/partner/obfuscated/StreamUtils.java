package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamUtils
{
  /**
   * Copies until end of stream in 64 KiB chunks. Returns false only when the first read already
   * hits end of stream. Neither stream is closed.
   */
  public static boolean copy(InputStream inputStream, OutputStream outputStream)
    throws IOException
  {
    byte[] buffer = new byte[65536];
    boolean copied = false;
    int read = 0;
    while ((read = inputStream.read(buffer)) >= 0)
    {
      outputStream.write(buffer, 0, read);
      copied = true;
    }
    outputStream.flush();

    return copied;
  }
}
