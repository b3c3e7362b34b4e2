// Stand-in for the okio 1.x core (minified build) that okio.g needs: a byte source read into a Buffer.
package okio;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
  /** Reads up to byteCount bytes into sink; returns the count read, or -1 at the end. */
  long read(Buffer sink, long byteCount) throws IOException;

  Timeout timeout();
}
