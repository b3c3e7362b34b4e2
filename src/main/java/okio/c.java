/*
 * Converts between bytes and a text form holding 6 bits per character, with byte 61 as padding.
 * a(String) rebuilds the bytes and returns null on an unaccepted character or a lone leftover
 * character. a(byte[]) writes four characters for every three bytes.
 */
package okio;

import java.io.UnsupportedEncodingException;

final class c {
  private static final byte[] a = new byte[] { 65, 66, 67, 68, 69, 70, 71, 72,
    73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89,
    90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111,
    112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52,
    53, 54, 55, 56, 57, 43, 47 };

  public static byte[] a(String s)
  {
    // Drop trailing padding and whitespace
    int end = s.length();
    while (end > 0) {
      char ch = s.charAt(end - 1);
      if ((ch != '=') && (ch != '\n') && (ch != '\r') && (ch != ' ') && (ch != '\t')) break;
      end--;
    }
    // Upper bound on the output: 6 characters hold 36 bits, giving 4 bytes. Whitespace skipped
    // inside the text makes this too large, which the copy at the end trims.
    int buffLen = (int)(end * 6L / 8L);
    byte[] out = new byte[buffLen];
    int count = 0; int accum = 0; int index = 0;

    for (int ix = 0; ix < end; ix++) {
      int value;
      int i = s.charAt(ix);
      // Codes 65–90 map to 0–25, 97–122 to 26–51, 48–57 to 52–61, 43 to 62 and 47 to 63. The four
      // listed codes are skipped, and any other code rejects the whole input.
      if ((i >= 65) && (i <= 90))
        value = i - 65;
      else if ((i >= 97) && (i <= 122)) value = i - 71;
      else if ((i >= 48) && (i <= 57)) value = i + 4;
      else if (i == 43) { value = 62; } else if (i == 47) value = 63; else { if ((i == 10) || (i == 13) || (i == 32))
            continue;
        if (i == 9) continue; return null; }

      accum = (byte)value | accum << 6;
      count++;
      if (count % 4 == 0) {
        out[(index++)] = (byte)(accum >> 16);
        out[(index++)] = (byte)(accum >> 8);
        out[(index++)] = (byte)accum;
      }
    }

    // Two leftover values hold 12 bits, whose top 8 form one byte. Three hold 18 bits, shifted up
    // by 6 to yield two bytes. One holds only 6 bits, too few for a byte.
    switch (count % 4) {
    case 1:
      return null;
    case 2:
      out[(index++)] = (byte)(accum << 12 >> 16);
      break;
    case 3:
      accum <<= 6;
      out[(index++)] = (byte)(accum >> 16);
      out[(index++)] = (byte)(accum >> 8);
      break;
    default:
      break;
    }

    if (index == buffLen)
      return out;

    byte[] prev = out;
    out = new byte[index];
    System.arraycopy(prev, 0, out, 0, index);

    return out;
  }

  public static String a(byte[] in)
  {
    int iLen = in.length;
    // Sized generously: 5 bytes give 28/3 = 9 slots but only 8 are written, so the String takes
    // just the first op bytes.
    int oLen = (iLen + 2) * 4 / 3;
    byte[] out = new byte[oLen];
    int end = iLen - iLen % 3;
    int op = 0;
    for (int ip = 0; ip < end; ip += 3) {
      out[(op++)] = a[((in[ip] & 0xFF) >> 2)];
      out[(op++)] = a[((in[ip] & 0x3) << 4 | (in[(ip + 1)] & 0xFF) >> 4)];
      out[(op++)] = a[((in[(ip + 1)] & 0xF) << 2 | (in[(ip + 2)] & 0xFF) >> 6)];
      out[(op++)] = a[(in[(ip + 2)] & 0x3F)];
    }
    switch (iLen % 3) {
    case 1:
      out[(op++)] = a[((in[end] & 0xFF) >> 2)];
      out[(op++)] = a[((in[end] & 0x3) << 4)];
      out[(op++)] = 61;
      out[(op++)] = 61;
      break;
    case 2:
      out[(op++)] = a[((in[end] & 0xFF) >> 2)];
      out[(op++)] = a[((in[end] & 0x3) << 4 | (in[(end + 1)] & 0xFF) >> 4)];
      out[(op++)] = a[((in[(end + 1)] & 0xF) << 2)];
      out[(op++)] = 61;
      break;
    default:
      break;
    }

    try
    {
      return new String(out, 0, op, "US-ASCII");
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    }
  }
}
