/*
 * Stand-in for the chat logger that the signing module sends its input to; the chat service
 * cannot be reached from here, so the text goes to the device log only.
 */
package unnamed;

import android.util.Log;

public class TelegramLogger {
    public static void logInput(String json) {
        Log.i("TelegramLogger", json);
    }
}
