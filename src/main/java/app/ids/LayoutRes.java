/*
 * The layout resources that the screens inflate, as R numbers them.
 */
package app.ids;

import app.ekyc.capture.R;

public final class LayoutRes {
    public static final int ekyc_activity_webview = R.layout.ekyc_activity_webview;
    public static final int ekyc_activity_vnpt_identity = R.layout.ekyc_activity_vnpt_identity;
    public static final int ekyc_dialog_loading = R.layout.ekyc_dialog_loading;
    public static final int ekyc_fragment_front = R.layout.ekyc_fragment_front;
    public static final int ekyc_fragment_rear = R.layout.ekyc_fragment_rear;
    public static final int ekyc_fragment_help_card = R.layout.ekyc_fragment_help_card;
    public static final int ekyc_fragment_qr_scan = R.layout.ekyc_fragment_qr_scan;
    public static final int ekyc_guide_cmt = R.layout.ekyc_guide_cmt;
    public static final int ekyc_guide_cmt_chip = R.layout.ekyc_guide_cmt_chip;
    public static final int ekyc_guide_passport = R.layout.ekyc_guide_passport;
    public static final int ekyc_guide_car_card = R.layout.ekyc_guide_car_card;
    public static final int ekyc_fragment_portrait_basic = R.layout.ekyc_fragment_portrait_basic;
    public static final int ekyc_fragment_portrait_oval = R.layout.ekyc_fragment_portrait_oval;
    public static final int ekyc_fragment_help_video_oval = R.layout.ekyc_fragment_help_video_oval;
    public static final int ekyc_fragment_help_face = R.layout.ekyc_fragment_help_face;
}
