// Stand-in for the okio 1.x core (minified build) that okio.f needs: a byte sink fed from a Buffer.
package okio;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface Sink extends Closeable, Flushable {
  /** Removes byteCount bytes from source and writes them here. */
  void write(Buffer source, long byteCount) throws IOException;

  Timeout timeout();
}
