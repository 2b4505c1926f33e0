/*
 * Keeps a float as its int bit pattern inside an AtomicInteger, so a read is a single atomic get
 * converted back with intBitsToFloat.
 */
package app.ekyc.capture;

import java.util.concurrent.atomic.AtomicInteger;

/** Float number whose value is kept as raw bits in an {@link AtomicInteger}. */
public class AtomicFloat extends Number {

    /** {@code AtomicInteger} holding the raw float bits */
    public final AtomicInteger bits;

    public AtomicFloat(float initialValue) {
        // floatToIntBits maps every NaN to one canonical bit pattern, so any NaN reads back as
        // that same NaN.
        bits = new AtomicInteger(Float.floatToIntBits(initialValue));
    }

    /**
     * Gets the current value.
     *
     * @return The current value
     */
    public final float getValue() {
        return Float.intBitsToFloat(bits.get());
    }

    @Override
    public double doubleValue() {
        return getValue();
    }

    @Override
    public float floatValue() {
        return getValue();
    }

    @Override
    public int intValue() {
        // The int and long conversions truncate toward zero: 2.7f gives 2, and -2.7f gives -2.
        return (int) getValue();
    }

    @Override
    public long longValue() {
        return (long) getValue();
    }

}
