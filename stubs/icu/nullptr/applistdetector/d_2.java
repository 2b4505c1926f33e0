/*
 * Stand-in for the app-list detector library (icu.nullptr.applistdetector), which no registry
 * serves: asks the package manager for each package's launch intent.
 */
package icu.nullptr.applistdetector;

import android.content.Context;

import java.util.Collection;

public class d_2 extends a {
    public d_2(Context context) {
        super(context);
    }

    @Override
    public c_2 a(Collection<String> packages, Object detail) {
        if (packages == null) return c_2.METHOD_UNAVAILABLE;
        for (String name : packages) {
            if (context.getPackageManager().getLaunchIntentForPackage(name) != null) return c_2.FOUND;
        }
        return c_2.NOT_FOUND;
    }
}
