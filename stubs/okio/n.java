// Stand-in for the okio 1.x core (minified build): n = SegmentPool, which hands out segments and
// keeps emptied ones (up to 32) for reuse. n.a = the single pool.
package okio;

import java.util.ArrayDeque;

final class n {
  static final n a = new n();

  private final ArrayDeque<m> free = new ArrayDeque<m>();

  private n() {
  }

  /** A kept segment, or a new one. */
  synchronized m a() {
    m segment = free.poll();
    return segment != null ? segment : new m();
  }

  /** Keeps a segment that is out of its buffer, emptied, while fewer than 32 are kept. */
  synchronized void a(m segment) {
    if (free.size() < 32) {
      segment.b = 0;
      segment.c = 0;
      free.push(segment);
    }
  }
}
