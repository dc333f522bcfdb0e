// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: stream helpers.
package com.stanfy.enroscar.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Input/output helpers. */
public final class IoUtils {

  /** UTF-8 charset. */
  public static final Charset UTF_8 = StandardCharsets.UTF_8;

  private IoUtils() { }

  /**
   * Reads the whole stream as UTF-8 text and closes it.
   * @param stream the stream
   * @param buffersPool ignored (the library's pool of reusable buffers); callers pass null
   * @return the text
   */
  public static String streamToString(final InputStream stream, final Object buffersPool) throws IOException {
    try {
      final ByteArrayOutputStream out = new ByteArrayOutputStream();
      final byte[] buffer = new byte[8192];
      int count;
      while ((count = stream.read(buffer)) != -1) {
        out.write(buffer, 0, count);
      }
      return new String(out.toByteArray(), UTF_8);
    } finally {
      closeQuietly(stream);
    }
  }

  /** Closes without throwing; null is ignored. */
  public static void closeQuietly(final Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (final IOException e) {
      // ignored
    }
  }

}
