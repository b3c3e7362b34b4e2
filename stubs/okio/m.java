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

  /** pop: unlinks this segment and returns the one after it, or null if it was alone. */
  m a() {
    m result = d != this ? d : null;
    e.d = d;
    d.e = e;
    d = null;
    e = null;
    return result;
  }

  /** push: links segment after this one and returns it. */
  m a(m segment) {
    segment.e = this;
    segment.d = d;
    d.e = segment;
    d = segment;
    return segment;
  }
}
