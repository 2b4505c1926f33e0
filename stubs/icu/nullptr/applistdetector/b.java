/*
 * Stand-in for the app-list detector library (icu.nullptr.applistdetector), which no registry
 * serves: asks the package manager for each package by name.
 */
package icu.nullptr.applistdetector;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Collection;

public class b extends a {
    public b(Context context) {
        super(context);
    }

    @Override
    public c_2 a(Collection<String> packages, Object detail) {
        if (packages == null) return c_2.METHOD_UNAVAILABLE;
        for (String name : packages) {
            try {
                context.getPackageManager().getPackageInfo(name, 0);
                return c_2.FOUND;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return c_2.NOT_FOUND;
    }
}
