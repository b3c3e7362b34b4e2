// Stand-in for the okio 1.x core (minified build): Buffer, bytes held in a circular list of
// segments. a = head segment, b = size in bytes.
package okio;

public final class Buffer {
  m a;
  long b;

  /** The last segment if it has room for minimumCapacity more bytes, else a new last segment. */
  m a(int minimumCapacity) {
    if (a == null) {
      a = n.a.a();
      a.d = a;
      a.e = a;
      return a;
    }
    m last = a.e;
    return last.c + minimumCapacity <= 2048 ? last : last.a(n.a.a());
  }
}
