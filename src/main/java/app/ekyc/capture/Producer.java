/*
 * Hands items to a subscriber as it asks for them: request(n) asks for n more items, and
 * Long.MAX_VALUE asks for all of them.
 */
package app.ekyc.capture;

public interface Producer {
    void request(long n);
}
