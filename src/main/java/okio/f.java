/*
 * Sink that writes bytes taken from a Buffer to an OutputStream; flush and close pass straight
 * through. The Timeout is checked before each chunk a write sends.
 */
package okio;

import java.io.IOException;
import java.io.OutputStream;

final class f
  implements Sink
{
  final OutputStream b;
  final Timeout a;

  f(Timeout timeout, OutputStream out)
  {
    this.a = timeout;
    this.b = out;
  }

  public void write(Buffer source, long byteCount) throws IOException
  {
    p.a(source.b, 0L, byteCount);
    while (byteCount > 0L) {
      this.a.throwIfReached();
      m head = source.a;
      // Each pass covers at most the bytes from head.b to head.c. A larger byteCount takes several
      // passes, and source.a advances each time head is emptied.
      int toCopy = (int)Math.min(byteCount, head.c - head.b);
      this.b.write(head.a, head.b, toCopy);

      head.b += toCopy;
      byteCount -= toCopy;
      source.b -= toCopy;

      if (head.b == head.c) {
        source.a = head.a();
        n.a.a(head);
      }
    }
  }

  public void flush() throws IOException
  {
    this.b.flush();
  }

  public void close() throws IOException
  {
    this.b.close();
  }

  public Timeout timeout()
  {
    return this.a;
  }

  public String toString()
  {
    return "sink(" + this.b + ")";
  }
}
