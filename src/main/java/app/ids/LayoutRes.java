/*
 * The layout resources that the screens inflate, as R numbers them.
 */
package app.ids;

import app.ekyc.capture.R;

/**
 * Maps each layout the screens inflate to the R.layout id of the same name. Every constant is a
 * plain copy of that id, set once when the class is initialized, and the class has no methods or
 * instances. Callers that import app.ids get the layout ids from here rather than from
 * app.ekyc.capture.R.
 */
public final class LayoutRes {
    /**
     * The activity layouts. Each constant must match an R.layout entry, so renaming or deleting a
     * layout file stops the build here until its constant is renamed or removed too.
     */
    public static final int ekyc_activity_webview = R.layout.ekyc_activity_webview;
    public static final int activity_e_contract = R.layout.activity_e_contract;
    public static final int activity_seldavan_danh_muc = R.layout.activity_seldavan_danh_muc;
    public static final int activity_seldavan_hop_dong = R.layout.activity_seldavan_hop_dong;
    /**
     * The dialog layouts: the seldavan dialogs plus dialog_confirm_policy and ec_process_dialog.
     * The class holds only their ids, so which screen inflates each one is decided by the caller.
     */
    public static final int dialog_confirm_policy = R.layout.dialog_confirm_policy;
    public static final int dialog_seldavan_ket_thuc_ky_dien_tu = R.layout.dialog_seldavan_ket_thuc_ky_dien_tu;
    public static final int dialog_seldavan_thongbao_loi = R.layout.dialog_seldavan_thongbao_loi;
    /**
     * This layout and dialog_seldavan_thongbao_loi are separate resources with separate ids, so
     * code that swaps one for the other must use the matching constant.
     */
    public static final int dialog_seldavan_thongbao_loi_new = R.layout.dialog_seldavan_thongbao_loi_new;
    public static final int dialog_seldavan_webview = R.layout.dialog_seldavan_webview;
    public static final int dialog_thongbao_2button_seldavan = R.layout.dialog_thongbao_2button_seldavan;
    public static final int ec_process_dialog = R.layout.ec_process_dialog;
    /**
     * The seldavan fragment layouts. Each numbered state keeps its own id, so the three
     * thong_tin_hop_dong layouts and dang_nhap_state1 can be swapped without touching the others.
     */
    public static final int fragment_seldavan_chu_ky_dien_tu = R.layout.fragment_seldavan_chu_ky_dien_tu;
    public static final int fragment_seldavan_config_smartca_signature = R.layout.fragment_seldavan_config_smartca_signature;
    public static final int fragment_seldavan_dang_nhap_state1 = R.layout.fragment_seldavan_dang_nhap_state1;
    public static final int fragment_seldavan_dinh_danh_qua_gioi_han = R.layout.fragment_seldavan_dinh_danh_qua_gioi_han;
    public static final int fragment_seldavan_dinh_danh_that_bai = R.layout.fragment_seldavan_dinh_danh_that_bai;
    public static final int fragment_seldavan_ekyc = R.layout.fragment_seldavan_ekyc;
    public static final int fragment_seldavan_ds_hop_dong_cho_ky = R.layout.fragment_seldavan_ds_hop_dong_cho_ky;
    public static final int fragment_seldavan_ky_hddt_thanhcong = R.layout.fragment_seldavan_ky_hddt_thanhcong;
    public static final int fragment_seldavan_ky_phieu_thanh_cong = R.layout.fragment_seldavan_ky_phieu_thanh_cong;
    public static final int fragment_seldavan_ky_phieu_thong_tin_hop_dong = R.layout.fragment_seldavan_ky_phieu_thong_tin_hop_dong;
    public static final int fragment_seldavan_login_smartca = R.layout.fragment_seldavan_login_smartca;
    public static final int fragment_seldavan_nhan_vien_ky_bien_ban_nghiem_thu = R.layout.fragment_seldavan_nhan_vien_ky_bien_ban_nghiem_thu;
    /**
     * Three of the otp layouts have suffixes (am, qua_gioi_han, xu_ly) and fragment_seldavan_otp
     * has none; each suffix names a distinct resource, not a variant qualifier.
     */
    public static final int fragment_seldavan_otp = R.layout.fragment_seldavan_otp;
    public static final int fragment_seldavan_otp_am = R.layout.fragment_seldavan_otp_am;
    public static final int fragment_seldavan_otp_qua_gioi_han = R.layout.fragment_seldavan_otp_qua_gioi_han;
    public static final int fragment_seldavan_otp_xu_ly = R.layout.fragment_seldavan_otp_xu_ly;
    public static final int fragment_seldavan_quen_mat_khau = R.layout.fragment_seldavan_quen_mat_khau;
    public static final int fragment_seldavan_review_hop_dong = R.layout.fragment_seldavan_review_hop_dong;
    public static final int fragment_seldavan_thong_tin_ca_nhan = R.layout.fragment_seldavan_thong_tin_ca_nhan;
    public static final int fragment_seldavan_thong_tin_hop_dong_state1 = R.layout.fragment_seldavan_thong_tin_hop_dong_state1;
    public static final int fragment_seldavan_thong_tin_hop_dong_state2 = R.layout.fragment_seldavan_thong_tin_hop_dong_state2;
    public static final int fragment_seldavan_thong_tin_hop_dong_state3 = R.layout.fragment_seldavan_thong_tin_hop_dong_state3;
    public static final int fragment_seldavan_xac_nhan_hoan_thanh_ky_smart_c_a = R.layout.fragment_seldavan_xac_nhan_hoan_thanh_ky_smart_c_a;
    public static final int fragment_seldavan_xac_nhan_smart_c_a = R.layout.fragment_seldavan_xac_nhan_smart_c_a;
    public static final int fragment_seldavan_xu_ly_hop_dong = R.layout.fragment_seldavan_xu_ly_hop_dong;
    /**
     * The list-item layouts. seldavan_danhmuc_item puts the seldavan prefix first, unlike the two
     * item_seldavan layouts, and its constant keeps that order.
     */
    public static final int item_seldavan_drop_certs = R.layout.item_seldavan_drop_certs;
    public static final int item_seldavan_ds_hop_dong_cho_ky = R.layout.item_seldavan_ds_hop_dong_cho_ky;
    public static final int seldavan_danhmuc_item = R.layout.seldavan_danhmuc_item;
    /**
     * From here the ekyc layouts: the identity activity, the loading dialog, the front and rear
     * card fragments, the help and QR scan fragments, then the four ekyc_guide layouts.
     */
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
    /**
     * The last four are the portrait and help fragments; the basic and oval portrait layouts, like
     * the two help layouts, each keep their own id.
     */
    public static final int ekyc_fragment_portrait_basic = R.layout.ekyc_fragment_portrait_basic;
    public static final int ekyc_fragment_portrait_oval = R.layout.ekyc_fragment_portrait_oval;
    public static final int ekyc_fragment_help_video_oval = R.layout.ekyc_fragment_help_video_oval;
    public static final int ekyc_fragment_help_face = R.layout.ekyc_fragment_help_face;
}
