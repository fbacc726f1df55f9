package bytestring;

import java.util.Arrays;

/**
 * A ByteString whose internal representation is an array of "segments". Each segment is a byte
 * array, adjacent segments don't have to be adjacent in memory. We keep the boundaries and byte
 * arrays in two parallel arrays so we can do O(log n) lookups by binary search.
 *
 * <p>For example, the 6-byte string "abcdef" may be stored in two byte[] and one int[]:
 * <pre>
 * segments = {
 *     ['a', 'b', 'c'],
 *     ['d', 'e', 'f'],
 * };
 * directory = {
 *     3,
 *     6,
 *     0,
 *     0
 * };
 * </pre>
 *
 * <p>The first half of the directory holds each segment's cumulative end offset, the second half
 * each segment's start position within its byte array.
 */
final class SegmentedByteString extends ByteString {
  /**
   * Segment byte arrays are referenced from the source buffer, not copied; see the class comment
   * for the layout.
   */
  final transient byte[][] segments;
  /**
   * Length is 2 * segments.length; segments.length splits ends from start positions.
   */
  final transient int[] directory;

  /**
   * Requires byteCount <= buffer.size. The buffer is walked twice: once to size the arrays, once
   * to fill them.
   */
  SegmentedByteString(Buffer buffer, int byteCount) {
    super(null);
    ByteUtil.checkOffsetAndCount(buffer.size, 0, byteCount);

    // Walk through the buffer to count how many segments we'll need.
    int pos = 0;
    int segmentCount = 0;
    // Stops once byteCount bytes are covered, so the last segment may be only partly used.
    for (Segment s = buffer.head; pos < byteCount; s = s.next) {
      if (s.limit == s.pos) {
        // A zero-length segment would repeat an end offset, and segmentIndex's binary search needs
        // strictly increasing ends.
        throw new AssertionError("s.limit == s.pos"); // Empty segment.
      }
      pos += s.limit - s.pos;
      segmentCount++;
    }

    segments = new byte[segmentCount][];
    directory = new int[segmentCount * 2];

    // Walk through the buffer again to assign segments and build the directory.
    pos = 0;
    segmentCount = 0;
    for (Segment s = buffer.head; pos < byteCount; s = s.next) {
      segments[segmentCount] = s.data;
      pos += s.limit - s.pos;
      // Despite sharing more bytes, only report having up to byteCount.
      // this way byteCount roundtrips and getByte() works.
      directory[segmentCount] = Math.min(pos, byteCount);
      directory[segmentCount + segments.length] = s.pos;
      // These byte arrays are now referenced here too, so each source segment is flagged shared.
      s.shared = true;
      segmentCount++;
    }
  }

  /** Returns the index of the segment containing the byte at {@code pos}. */
  private int segmentIndex(int pos) {
    // Searches only the end-offset half for pos + 1, giving the first segment whose end is past
    // pos. With ends {3, 6}, pos 2 finds index 0; pos 3 gets insertion point 1, and ~i gives 1.
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  /**
   * Flattens into a new contiguous copy on every call, so each delegating method below costs
   * O(size).
   */
  private ByteString asByteString() {
    return new ByteString(toByteArray());
  }

  @Override public String base64() {
    return asByteString().base64();
  }

  public byte[] toByteArray() {
    // The last cumulative end offset is the total size.
    byte[] result = new byte[directory[segments.length - 1]];
    int lastDirectoryIndex = segments.length;
    int segmentOffset = 0;
    for (int s = 0; s < lastDirectoryIndex; s++) {
      int start = directory[s + lastDirectoryIndex];
      int end = directory[s];
      // end - segmentOffset is this segment's length within the string.
      System.arraycopy(segments[s], start, result, segmentOffset, end - segmentOffset);
      segmentOffset = end;
    }
    return result;
  }

  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof ByteString) {
      ByteString that = (ByteString) o;
      // Checking sizes first lets one rangeEquals over the full length decide equality.
      return that.size() == size() && rangeEquals(0, that, 0, size());
    }
    return false;
  }

  @Override public int hashCode() {
    int result = hash;
    // 0 means not yet computed, so content whose hash is 0 is recomputed on every call.
    if (result != 0) return result;
    result = 1;

    int segmentCount = segments.length;
    int pos = 0;
    for (int i = 0; i < segmentCount; i++) {
      byte[] segment = segments[i];
      int segmentPos = directory[segmentCount + i];
      int limit = directory[i];
      // Same recurrence as Arrays.hashCode(byte[]) over the concatenated bytes. The limit is start
      // position plus segment length.
      for (int j = segmentPos, segmentLimit = segmentPos + (limit - pos); j < segmentLimit; j++) {
        result = 31 * result + segment[j];
      }
      pos = limit;
    }
    hash = result;
    return result;
  }

  @Override public byte getByte(int pos) {
    // Throws ArrayIndexOutOfBoundsException unless 0 <= pos < size.
    ByteUtil.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
    int segment = segmentIndex(pos);
    int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
    int segmentPos = directory[segment + segments.length];
    // With ends {3, 6} and starts {0, 0}, pos 4 is segment 1, offset 3, array index 1.
    return segments[segment][pos - segmentOffset + segmentPos];
  }

  @Override public String hex() {
    return asByteString().hex();
  }

  @Override byte[] internalArray() {
    return toByteArray();
  }

  @Override
  public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    // An out-of-range request returns false instead of throwing.
    if (offset < 0 || offset > size() - byteCount) return false;
    int segment = segmentIndex(offset);
    while (byteCount > 0) {
      int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
      // directory[segment] - offset is the bytes left in this segment. With ends {3,
      // 6} and offset 1, that is 2.
      int sizeInSegment = Math.min(byteCount, directory[segment] - offset);
      int segmentPos = offset - segmentOffset + directory[segment + segments.length];
      if (!other.rangeEquals(otherOffset, segments[segment], segmentPos, sizeInSegment)) return false;
      otherOffset += sizeInSegment;
      offset += sizeInSegment;
      byteCount -= sizeInSegment;
      // After the first pass offset sits on a segment boundary, so the next segment starts at its
      // own start position.
      segment++;
    }
    return true;
  }

  @Override public String toString() {
    return asByteString().toString();
  }

  @Override public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    if (offset < 0 || offset > size() - byteCount
        || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }
    int segment = segmentIndex(offset);
    while (byteCount > 0) {
      int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
      // Bytes left in this segment from offset, capped at byteCount.
      int sizeInSegment = Math.min(byteCount, directory[segment] - offset);
      int segmentPos = offset - segmentOffset + directory[segment + segments.length];
      if (!ByteUtil.arrayRangeEquals(
          segments[segment], segmentPos, other, otherOffset, sizeInSegment)) {
        return false;
      }
      otherOffset += sizeInSegment;
      offset += sizeInSegment;
      byteCount -= sizeInSegment;
      segment++;
    }
    return true;
  }

  @Override public int size() {
    return directory[segments.length - 1];
  }

  @Override public ByteString substring(int beginIndex, int endIndex) {
    return asByteString().substring(beginIndex, endIndex);
  }
}
