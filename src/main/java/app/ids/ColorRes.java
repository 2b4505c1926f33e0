/*
 * The colour resources that the screens use, as R numbers them.
 */
package app.ids;

import app.ekyc.capture.R;

public final class ColorRes {
    public static final int colorPrimary_seldaVan = R.color.colorPrimary_seldaVan;
    public static final int enable_false_button_seldaVan = R.color.enable_false_button_seldaVan;
}
