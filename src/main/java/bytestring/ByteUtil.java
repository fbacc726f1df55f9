package bytestring;

import java.nio.charset.Charset;

abstract class ByteUtil {
  public static final Charset UTF8 = Charset.forName("UTF-8");

  /**
   * Returns true if {@code byteCount} bytes of {@code a} starting at {@code aOffset}
   * equal those of {@code b} starting at {@code bOffset}.
   */
  public static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
    // No bounds checks; callers must keep both ranges in bounds.
    for (int i = 0; i < byteCount; i++) {
      if (a[i + aOffset] != b[i + bOffset]) return false;
    }
    return true;
  }

  public static void checkOffsetAndCount(long size, long offset, long byteCount) {
    // The OR is negative if either value is negative. Comparing size - offset avoids overflow in
    // offset + byteCount.
    if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
    }
  }
}
