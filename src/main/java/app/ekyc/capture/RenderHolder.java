/*
 * Keeps the process's one RenderScript context, made by AppUtils.init.
 */
package app.ekyc.capture;

import android.renderscript.RenderScript;

public class RenderHolder {
    public static volatile RenderHolder instance;
    public static volatile RenderScript renderScript;
}
