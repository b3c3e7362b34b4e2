// Stand-in for the okio 1.x core (minified build): p = Util.
package okio;

final class p {
  private p() {
  }

  /** checkOffsetAndCount: throws unless [offset, offset + count) lies within size. */
  static void a(long size, long offset, long count) {
    if ((offset | count) < 0 || offset > size || size - offset < count) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("size=%s offset=%s byteCount=%s", size, offset, count));
    }
  }
}
