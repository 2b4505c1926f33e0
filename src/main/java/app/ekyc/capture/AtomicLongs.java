/*
 * Adds to an AtomicLong without wrapping, using a compare-and-set retry loop, and returns the
 * value seen before the add.
 */
package app.ekyc.capture;

import java.util.concurrent.atomic.AtomicLong;

public final class AtomicLongs {
  public static long addSaturated(AtomicLong value, long increment) {
    while (true) {
      long current = value.get();
      long newValue = current + increment;

      // Nếu tràn số (overflow), gán giá trị tối đa của long
      if (newValue < 0) {
        newValue = Long.MAX_VALUE;
      }

      // Nếu cập nhật thành công, trả về giá trị trước khi cộng
      if (value.compareAndSet(current, newValue)) {
        return current;
      }
    }
  }
}
