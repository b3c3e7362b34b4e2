// Stand-in for the okio 1.x core (minified build): p = Util.
package okio;

final class p {
  private p() {
  }

  /** Throws unless count bytes from offset lie within size bytes. */
  static void a(long size, long offset, long count) {
    if (offset < 0 || count < 0 || offset > size || count > size - offset) {
      throw new ArrayIndexOutOfBoundsException("offset " + offset + ", count " + count + ", size " + size);
    }
  }
}
