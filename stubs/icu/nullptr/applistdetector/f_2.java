/*
 * Stand-in for the app-list detector library (icu.nullptr.applistdetector), which no registry
 * serves: looks for installed packages that declare themselves Xposed modules (meta-data
 * "xposedmodule"); it takes no package names.
 */
package icu.nullptr.applistdetector;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Collection;

public class f_2 extends a {
    public f_2(Context context) {
        super(context);
    }

    @Override
    public c_2 a(Collection<String> packages, Object detail) {
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
            if (info.metaData != null && info.metaData.containsKey("xposedmodule")) return c_2.FOUND;
        }
        return c_2.NOT_FOUND;
    }
}
