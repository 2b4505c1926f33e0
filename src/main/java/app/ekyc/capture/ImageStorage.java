/*
 * Where the capture screens keep their files: images in the app's private directory "imageDir",
 * videos in "vidDir". A file is found by its name alone, so the same name gives the same path
 * through every method here: a name with no extension is a JPEG ("front_full" is
 * imageDir/front_full.jpg), a name that has one keeps it ("video_face.mp4" is vidDir/video_face.mp4).
 */
package app.ekyc.capture;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageStorage {
    public static final String IMAGE_DIR = "imageDir";
    public static final String VIDEO_DIR = "vidDir";

    public static File directory(Context context, String name) {
        return new ContextWrapper(context).getDir(name, Context.MODE_PRIVATE);
    }

    public static String getPath(Context context, String name) {
        return new File(directory(context, IMAGE_DIR), name.contains(".") ? name : name + ".jpg").getAbsolutePath();
    }

    public static String getFilePath(Context context, String name, String extension) {
        return getPath(context, name + "." + extension);
    }

    public static String getVideoPath(Context context, String name) {
        return new File(directory(context, VIDEO_DIR), name).getAbsolutePath();
    }

    /**
     * Writes the bitmap as a JPEG under the name and answers its path; the bitmap stays usable.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        String path = getPath(context, name);
        saveBitmap(context, path, bitmap);
        return path;
    }

    public static void saveBitmap(Context context, String path, Bitmap bitmap) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save " + path, e);
        }
    }

    /**
     * Deletes everything inside the directory, sub-directories included; the directory stays.
     */
    public static void clearDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) clearDirectory(file);
            file.delete();
        }
    }
}
