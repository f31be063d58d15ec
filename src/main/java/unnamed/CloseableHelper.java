/*
 * Reads CloseableConsumer.CLOSING_CONSUMER once during class initialization; closeQuietly has an
 * empty body and does nothing with its argument.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

import org.apache.commons.compress.archivers.examples.CloseableConsumer;

public final class CloseableHelper {
  static {
    CloseableConsumer consumer = CloseableConsumer.CLOSING_CONSUMER;
  }

  public static void closeQuietly(Closeable closeable) throws IOException {}
}
