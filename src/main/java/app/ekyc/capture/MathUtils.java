/*
 * Rounds an int up to a power of two with a bit trick.
 */
package app.ekyc.capture;

public final class MathUtils {
  /**
   * Rounds a number up to the nearest power of two that is not smaller than it.
   *
   * @param x The number to round
   * @return the smallest power of two that is at least {@code x}, for positive {@code x}
   */
  public static int nextPowerOfTwo(int x) {
    // x=5: x-1=4 has 29 leading zeros, so 1<<3 gives 8.
    return 1 << (32 - Integer.numberOfLeadingZeros(x - 1));
  }

}
