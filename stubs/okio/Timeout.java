// Stand-in for the okio 1.x core (minified build): the timeout checked between stream operations.
package okio;

import java.io.IOException;
import java.io.InterruptedIOException;

public class Timeout {
  /** Throws if the current thread has been interrupted. */
  public void throwIfReached() throws IOException {
    if (Thread.interrupted()) {
      throw new InterruptedIOException();
    }
  }
}
