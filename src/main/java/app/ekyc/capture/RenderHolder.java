/*
 * Holds the process's one RenderScript context, made by AppUtils.init.
 */
package app.ekyc.capture;

import android.renderscript.RenderScript;

public final class RenderHolder {
    public static RenderHolder instance;
    public static RenderScript renderScript;
}
