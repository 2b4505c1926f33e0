/*
 * Stand-in for the app-list detector library (icu.nullptr.applistdetector), which no registry
 * serves: looks for the packages among the activities that answer the launcher intent.
 */
package icu.nullptr.applistdetector;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.Collection;

public class e_2 extends a {
    public e_2(Context context) {
        super(context);
    }

    @Override
    public c_2 a(Collection<String> packages, Object detail) {
        if (packages == null) return c_2.METHOD_UNAVAILABLE;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (info.activityInfo != null && packages.contains(info.activityInfo.packageName)) return c_2.FOUND;
        }
        return c_2.NOT_FOUND;
    }
}
