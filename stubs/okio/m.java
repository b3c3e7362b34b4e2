// Stand-in for the okio 1.x core (minified build): m = Segment, one 2048-byte piece of a Buffer in a
// circular doubly linked list. a = data, b = pos (next byte to read), c = limit (next byte to write),
// d = next, e = prev.
package okio;

final class m {
  final byte[] a = new byte[2048];
  int b;
  int c;
  m d;
  m e;

  /** Takes this segment out of its list; returns the one that followed it, or null if none did. */
  m a() {
    m following = d == this ? null : d;
    e.d = d;
    d.e = e;
    d = null;
    e = null;
    return following;
  }

  /** Links the segment in right after this one and returns it. */
  m a(m segment) {
    segment.d = d;
    segment.e = this;
    d.e = segment;
    d = segment;
    return segment;
  }
}
