/*
 * Holds a list of FrameSize items, a fixed capacity and a mutable size counter that starts at the
 * given value.
 */
package app.ekyc.capture;

import java.util.ArrayList;

public class LimitedQueue {
    public final int capacity;
    public int size;
    public ArrayList<FrameSize> items = new ArrayList<>();

    public LimitedQueue(int start, int capacity) {
        this.size = start;
        this.capacity = capacity;
    }
}
