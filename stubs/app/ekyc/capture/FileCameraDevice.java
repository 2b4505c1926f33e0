/*
 * Stand-in for the camera device on a machine that has none: the frames are the image files that
 * the system property "ekyc.camera.frames" names (paths separated by the path separator), shown in
 * turn, one a frame. The setting is read again on every frame, so a host can point the camera at
 * another picture between two steps.
 */
package app.ekyc.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class FileCameraDevice implements CameraFrameSource {
    public static final String SETTING = "ekyc.camera.frames";

    private final Map<String, Bitmap> decoded = new HashMap<>();
    private int index;

    public static boolean isConfigured() {
        String files = System.getProperty(SETTING);
        return files != null && !files.isEmpty();
    }

    @Override
    public synchronized Bitmap nextFrame() {
        String files = System.getProperty(SETTING);
        if (files == null || files.isEmpty()) return null;
        String[] paths = files.split(File.pathSeparator);
        String path = paths[index++ % paths.length];
        Bitmap frame = decoded.get(path);
        if (frame == null || frame.isRecycled()) {
            try {
                byte[] data = Files.readAllBytes(new File(path).toPath());
                frame = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (IOException e) {
                return null;
            }
            if (frame == null) return null;
            decoded.put(path, frame);
        }
        return frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    public synchronized void close() {
        decoded.clear();
    }
}
