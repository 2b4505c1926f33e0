/*
 * Queues bitmaps and encodes them on a background thread through subclass hooks. start() clears
 * the queue, calls onStart, sets state to 1 and launches encodeLoop. The loop takes frames from
 * the head of a synchronized list, passes each one to encodeFrame and then recycles it. Once state
 * is no longer 1 and the queue has drained, onFinish and then the optional listener run on that
 * same thread.
 */
package app.ekyc.capture;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class FrameEncoder {
    public String outputPath = null;
    /**
     * The frame size, height then width. start() sets state to 1; the loop keeps going while it is
     * 1 or frames remain, and after each frame it stops once state is 2 and the queue is empty.
     */
    public volatile int height, width, state = 0;
    public List<Bitmap> frames;
    public Thread thread;

    // Listener interface for when encoding finishes
    public OnFinishListener listener;

    public FrameEncoder() {
        // resetFrames calls the abstract setup() from this constructor, so setup runs before any
        // subclass field initializers or constructor body.
        this.resetFrames();
    }

    public final void resetFrames() {
        this.setup();
        // The list is replaced after setup, so any frames queued earlier are dropped.
        frames = Collections.synchronizedList(new ArrayList<>());
    }

    public abstract void encodeFrame(Bitmap bitmap);

    public abstract void setup();

    public abstract void onStart();

    public abstract void onFinish();

    // Starts the encoding thread
    public void start() {
        // Clearing comes first so that frames left from an earlier run are not encoded in the new
        // one.
        frames.clear();
        onStart();
        state = 1;
        thread = new Thread(encodeLoop);
        thread.setName("EncodeThread");
        thread.start();
    }

    // Main encoding loop executed in a separate thread
    public final Runnable encodeLoop = new Runnable() {
        @Override
        public void run() {
            // Keep encoding while the state is 1 (encoding) or there are frames to process
            while ((state == 1 || !frames.isEmpty())) {
                // While the queue is empty and state is 1, the loop keeps spinning without waiting
                // until a frame arrives or the state changes.
                if (frames.isEmpty())
                    continue;

                // Remove and retrieve the first frame from the list
                Bitmap bitmap = null;
                try {
                    // If the list was emptied between the check and this remove, bitmap stays null
                    // and the break below ends the loop, so onFinish still runs; a queued null
                    // frame also ends the loop.
                    bitmap = frames.remove(0);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("q0", e.toString());
                }

                if (bitmap == null) {
                    break; // Safety check to avoid null frames
                }

                // Encode the frame using abstract method
                try {
                    encodeFrame(bitmap);
                } catch (ArrayIndexOutOfBoundsException e) {
                    Log.e("q0", e.toString());
                }

                //recycler
                BitmapUtils.recycleBitmaps(bitmap);

                // Check if encoding is already finished
                if (state == 2 && frames.isEmpty()) {
                    break;
                }
            }

            // Finish encoding after loop ends
            onFinish();

            // Notify listener if it's set
            if (listener != null) {
                listener.onFinished();
            }
        }
    };

    // Listener interface for encoding finished callback
    public interface OnFinishListener {
        void onFinished();
    }
}
