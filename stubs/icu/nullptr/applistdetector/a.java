/*
 * Stand-in for the app-list detector library (icu.nullptr.applistdetector), which no registry
 * serves: the detector type. a(packages, detail) runs the detector over the given package names and
 * answers one of the results in c_2; a detector given no names looks at what it checks by itself.
 */
package icu.nullptr.applistdetector;

import android.content.Context;

import java.util.Collection;

public abstract class a {
    public enum c_2 {
        NOT_FOUND, METHOD_UNAVAILABLE, SUSPICIOUS, FOUND
    }

    protected final Context context;

    protected a(Context context) {
        this.context = context;
    }

    public abstract c_2 a(Collection<String> packages, Object detail);
}
