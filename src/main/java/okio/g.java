/*
 * Source that reads from an InputStream into a Buffer, making at most one stream read per call.
 * The Timeout is checked once per call.
 */
package okio;

import java.io.IOException;
import java.io.InputStream;

final class g
  implements Source
{
  final InputStream b;
  final Timeout a;

  g(Timeout timeout, InputStream in)
  {
    this.a = timeout;
    this.b = in;
  }

  public long read(Buffer sink, long byteCount) throws IOException
  {
    if (byteCount < 0L) throw new IllegalArgumentException("byteCount < 0: " + byteCount);
    this.a.throwIfReached();
    m tail = sink.a(1);
    // The read stops at offset 2048 in tail.a: with tail.c at 2000 and byteCount 500, 48 bytes are
    // requested. At end of stream it returns -1 and leaves sink unchanged.
    int maxToCopy = (int)Math.min(byteCount, 2048 - tail.c);
    int bytesRead = this.b.read(tail.a, tail.c, maxToCopy);
    if (bytesRead == -1) return -1L;
    tail.c += bytesRead;
    sink.b += bytesRead;
    return bytesRead;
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
    return "source(" + this.b + ")";
  }
}
