/*
 * The layout resources that the screens inflate, as R numbers them.
 */
package app.ids;

import app.ekyc.capture.R;

public final class LayoutRes {
    public static final int ekyc_activity_webview = R.layout.ekyc_activity_webview;
}
