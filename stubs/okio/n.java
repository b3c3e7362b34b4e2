// Stand-in for the okio 1.x core (minified build): n = SegmentPool, a small free list of segments
// (up to 64 KiB) so buffers reuse them. n.a = the single pool.
package okio;

final class n {
  static final n a = new n();
  private static final long MAX_SIZE = 64 * 1024;

  private m next;
  private long byteCount;

  private n() {
  }

  /** take: a free segment, or a new one. */
  m a() {
    synchronized (this) {
      if (next != null) {
        m result = next;
        next = result.d;
        result.d = null;
        byteCount -= 2048;
        return result;
      }
    }
    return new m();
  }

  /** recycle: keeps an unlinked segment for reuse while the pool has room. */
  void a(m segment) {
    if (segment.d != null || segment.e != null) throw new IllegalArgumentException();
    synchronized (this) {
      if (byteCount + 2048 > MAX_SIZE) return;
      byteCount += 2048;
      segment.d = next;
      segment.b = segment.c = 0;
      next = segment;
    }
  }
}
