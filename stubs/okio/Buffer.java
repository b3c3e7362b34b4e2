// Stand-in for the okio 1.x core (minified build): Buffer, bytes held in a circular list of
// segments. a = head segment, b = size in bytes.
package okio;

public final class Buffer {
  m a;
  long b;

  public Buffer() {
  }

  /** writableSegment: the tail segment, or a new one after it, with room for minimumCapacity bytes. */
  m a(int minimumCapacity) {
    if (minimumCapacity < 1 || minimumCapacity > 2048) throw new IllegalArgumentException();

    if (a == null) {
      a = n.a.a();
      a.d = a;
      a.e = a;
      return a;
    }

    m tail = a.e;
    if (tail.c + minimumCapacity > 2048) {
      tail = tail.a(n.a.a());
    }
    return tail;
  }
}
