/*
 * The string resources that the screens use, as R numbers them.
 */
package app.ids;

import app.ekyc.capture.R;

public final class StringRes {
    public static final int ekyc_agree = R.string.ekyc_agree;
    public static final int ekyc_allow = R.string.ekyc_allow;
    public static final int ekyc_btn_qr_code_scan = R.string.ekyc_btn_qr_code_scan;
    public static final int ekyc_capture_front_card = R.string.ekyc_capture_front_card;
    public static final int ekyc_capture_rear_card = R.string.ekyc_capture_rear_card;
    public static final int ekyc_choose_capture_rear = R.string.ekyc_choose_capture_rear;
    public static final int ekyc_choose_next_to_ocr = R.string.ekyc_choose_next_to_ocr;
    public static final int ekyc_choose_repeat = R.string.ekyc_choose_repeat;
    public static final int ekyc_close = R.string.ekyc_close;
    public static final int ekyc_decline = R.string.ekyc_decline;
    public static final int ekyc_device_not_supported = R.string.ekyc_device_not_supported;
    public static final int ekyc_error_back_id = R.string.ekyc_error_back_id;
    public static final int ekyc_error_blur = R.string.ekyc_error_blur;
    public static final int ekyc_error_capture_again = R.string.ekyc_error_capture_again;
    public static final int ekyc_error_card_bottom = R.string.ekyc_error_card_bottom;
    public static final int ekyc_error_card_left = R.string.ekyc_error_card_left;
    public static final int ekyc_error_card_right = R.string.ekyc_error_card_right;
    public static final int ekyc_error_card_top = R.string.ekyc_error_card_top;
    public static final int ekyc_error_far = R.string.ekyc_error_far;
    public static final int ekyc_error_front_id = R.string.ekyc_error_front_id;
    public static final int ekyc_error_near = R.string.ekyc_error_near;
    public static final int ekyc_error_no_card = R.string.ekyc_error_no_card;
    public static final int ekyc_error_other = R.string.ekyc_error_other;
    public static final int ekyc_error_tilt = R.string.ekyc_error_tilt;
    public static final int ekyc_exit = R.string.ekyc_exit;
    public static final int ekyc_exit_confirm = R.string.ekyc_exit_confirm;
    public static final int ekyc_got_it = R.string.ekyc_got_it;
    public static final int ekyc_guide_capture_cmt_step_1 = R.string.ekyc_guide_capture_cmt_step_1;
    public static final int ekyc_guide_capture_cmt_step_2 = R.string.ekyc_guide_capture_cmt_step_2;
    public static final int ekyc_guide_cmt = R.string.ekyc_guide_cmt;
    public static final int ekyc_guide_cmt_army = R.string.ekyc_guide_cmt_army;
    public static final int ekyc_guide_for_capturing_id_card = R.string.ekyc_guide_for_capturing_id_card;
    public static final int ekyc_guide_for_capturing_passport = R.string.ekyc_guide_for_capturing_passport;
    public static final int ekyc_next = R.string.ekyc_next;
    public static final int ekyc_repeat = R.string.ekyc_repeat;
    public static final int ekyc_request_permission = R.string.ekyc_request_permission;
    public static final int ekyc_request_permission_denied = R.string.ekyc_request_permission_denied;
    public static final int ekyc_scan_failed = R.string.ekyc_scan_failed;
    public static final int ekyc_stay = R.string.ekyc_stay;
    public static final int ekyc_str_ccgc = R.string.ekyc_str_ccgc;
    public static final int ekyc_str_mat_sau_cmt = R.string.ekyc_str_mat_sau_cmt;
    public static final int ekyc_str_mat_sau_cmt_quandoi = R.string.ekyc_str_mat_sau_cmt_quandoi;
    public static final int ekyc_str_mat_truoc_cmt = R.string.ekyc_str_mat_truoc_cmt;
    public static final int ekyc_str_mat_truoc_cmt_quandoi = R.string.ekyc_str_mat_truoc_cmt_quandoi;
    public static final int ekyc_str_thong_tin_driver = R.string.ekyc_str_thong_tin_driver;
    public static final int ekyc_str_thong_tin_ho_chieu = R.string.ekyc_str_thong_tin_ho_chieu;
    public static final int ekyc_support = R.string.ekyc_support;
    public static final int ekyc_title_capture_front_card = R.string.ekyc_title_capture_front_card;
    public static final int ekyc_title_capture_rear_card = R.string.ekyc_title_capture_rear_card;
    public static final int ekyc_title_card_blur = R.string.ekyc_title_card_blur;
    public static final int ekyc_title_card_far = R.string.ekyc_title_card_far;
    public static final int ekyc_title_card_near = R.string.ekyc_title_card_near;
    public static final int ekyc_title_card_rear = R.string.ekyc_title_card_rear;
    public static final int ekyc_title_card_tilt = R.string.ekyc_title_card_tilt;
    public static final int ekyc_title_front = R.string.ekyc_title_front;
    public static final int ekyc_title_ready = R.string.ekyc_title_ready;
    public static final int ekyc_title_wobbly = R.string.ekyc_title_wobbly;
    public static final int ekyc_try_again = R.string.ekyc_try_again;
    public static final int ekyc_tv_allow_collect_ocr = R.string.ekyc_tv_allow_collect_ocr;
    public static final int ekyc_tv_title_image_driver = R.string.ekyc_tv_title_image_driver;
    public static final int ekyc_tv_title_image_passport = R.string.ekyc_tv_title_image_passport;
    public static final int ekyc_tv_title_take_driven = R.string.ekyc_tv_title_take_driven;
    public static final int ekyc_tv_title_take_passport = R.string.ekyc_tv_title_take_passport;
}
