/*
 * A width and a height in pixels.
 */
package app.ekyc.capture;

public class FrameSize {
    public final int width;
    public final int height;

    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
