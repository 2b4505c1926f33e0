/*
 * Stand-in for the app-list detector library (icu.nullptr.applistdetector), which no registry
 * serves: looks for each package's data directory on disk; with the second argument set it also
 * looks in the shared external storage.
 */
package icu.nullptr.applistdetector;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Collection;

public class FileDetection extends a {
    private final boolean external;

    public FileDetection(Context context, boolean external) {
        super(context);
        this.external = external;
    }

    @Override
    public c_2 a(Collection<String> packages, Object detail) {
        if (packages == null) return c_2.METHOD_UNAVAILABLE;
        for (String name : packages) {
            if (new File("/data/data/" + name).exists() || new File("/data/user/0/" + name).exists()) return c_2.FOUND;
            if (external && new File(Environment.getExternalStorageDirectory(), "Android/data/" + name).exists()) {
                return c_2.FOUND;
            }
        }
        return c_2.NOT_FOUND;
    }
}
