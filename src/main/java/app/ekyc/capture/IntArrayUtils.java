/*
 * Small helpers over the fixed table {1, 2, 3, 4}: converting a 1-based value to an index, and
 * copying a leading slice of the table.
 */
package app.ekyc.capture;

public final class IntArrayUtils {
    public static final int[] values = new int[]{1, 2, 3, 4};

    // Converts a 1-based value to its 0-based index; 0 is not a valid value
    public static int base(int index) {
        // throw null raises a NullPointerException, so base(0) fails at once instead of returning
        // -1.
        if (index == 0) throw null;
        return index-1;
    }

    /**
     * Returns a new array with the first count values; for example, prefix(2) gives {1, 2}. A
     * count above 4 makes arraycopy throw IndexOutOfBoundsException, and a negative count fails
     * when the array is created.
     */
    public static int[] prefix(int count) {
        int[] result = new int[count];
        System.arraycopy(IntArrayUtils.values, 0, result, 0, count);
        return result;
    }
}
