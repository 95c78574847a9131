package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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

  /**
   * Reads the stream to its end; the stream is not closed. Null when reading fails.
   */
  public static byte[] readBytes(InputStream inputStream)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try
    {
      copy(inputStream, out);
    }
    catch (IOException e)
    {
      return null;
    }
    return out.toByteArray();
  }

  /**
   * Reads UTF-8 text lines to the end of the stream.
   */
  public static String[] readLines(InputStream inputStream) throws IOException
  {
    return readLines(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
  }

  public static String[] readLines(Reader reader) throws IOException
  {
    BufferedReader buffered = new BufferedReader(reader);
    List<String> lines = new ArrayList<>();
    String line;
    while ((line = buffered.readLine()) != null)
    {
      lines.add(line);
    }
    return lines.toArray(new String[0]);
  }

  /**
   * Closes each stream that is not null; failures to close are ignored.
   */
  public static void closeQuietly(Closeable... closeables)
  {
    for (Closeable closeable : closeables)
    {
      if (closeable == null)
      {
        continue;
      }
      try
      {
        closeable.close();
      }
      catch (IOException ignored)
      {
        // the stream is finished with either way
      }
    }
  }
}
