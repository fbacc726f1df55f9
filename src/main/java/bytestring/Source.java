package bytestring;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closeable, so every source must be closed after reading.
 */
public interface Source extends Closeable {
  /** Reads bytes from this source into {@code sink}. */
  long read(Buffer sink, long byteCount) throws IOException;

  /** Closes this source. */
  @Override void close() throws IOException;
}
