/*
 * Stand-in for the app-list detector library (icu.nullptr.applistdetector), which no registry
 * serves: looks for the packages among all installed packages.
 */
package icu.nullptr.applistdetector;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Collection;

public class c_2 extends a {
    public c_2(Context context) {
        super(context);
    }

    @Override
    public a.c_2 a(Collection<String> packages, Object detail) {
        if (packages == null) return a.c_2.METHOD_UNAVAILABLE;
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (packages.contains(info.packageName)) return a.c_2.FOUND;
        }
        return a.c_2.NOT_FOUND;
    }
}
