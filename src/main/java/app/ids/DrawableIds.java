/*
 * Maps each drawable resource name to a fixed integer id as a public static final int, with no
 * methods and no mutable state. The values rise strictly in the same order as the alphabetically
 * listed names, so no two fields share a value and any value identifies at most one field. Because
 * every field is a compile-time constant, the Java compiler copies the number into each class that
 * reads it, so a changed value reaches other classes only once they are recompiled. Such constants
 * may also serve as case labels in a switch.
 */
package app.ids;

/**
 * Drawable resource ids, one field per drawable resource name.
 */
public final class DrawableIds {

  /**
   * Lowest value in the table, 2131230740; each later field is greater than the one before it, so
   * sorting the fields by value gives back the order in which they appear here.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230740;

  /**
   * From abc_ab_share_pack_mtrl_alpha at 2131230740 through
   * abc_spinner_textfield_background_material at 2131230802, each field is exactly one more than
   * the one above it. Within this stretch a field's offset from 2131230740 equals its position in
   * the listing counted from zero: abc_edit_text_material is 20 places down and holds 2131230760.
   */
  public static final int abc_action_bar_item_background_material = 2131230741;

  public static final int abc_btn_borderless_material = 2131230742;

  public static final int abc_btn_check_material = 2131230743;

  public static final int abc_btn_check_material_anim = 2131230744;

  public static final int abc_btn_check_to_on_mtrl_000 = 2131230745;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230746;

  public static final int abc_btn_colored_material = 2131230747;

  public static final int abc_btn_default_mtrl_shape = 2131230748;

  public static final int abc_btn_radio_material = 2131230749;

  public static final int abc_btn_radio_material_anim = 2131230750;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230751;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230752;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230753;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230754;

  public static final int abc_cab_background_internal_bg = 2131230755;

  public static final int abc_cab_background_top_material = 2131230756;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230757;

  public static final int abc_control_background_material = 2131230758;

  public static final int abc_dialog_material_background = 2131230759;

  public static final int abc_edit_text_material = 2131230760;

  public static final int abc_ic_ab_back_material = 2131230761;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230762;

  public static final int abc_ic_clear_material = 2131230763;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230764;

  public static final int abc_ic_go_search_api_material = 2131230765;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230766;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230767;

  public static final int abc_ic_menu_overflow_material = 2131230768;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230769;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230770;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230771;

  public static final int abc_ic_search_api_material = 2131230772;

  public static final int abc_ic_voice_search_api_material = 2131230773;

  public static final int abc_item_background_holo_dark = 2131230774;

  public static final int abc_item_background_holo_light = 2131230775;

  public static final int abc_list_divider_material = 2131230776;

  public static final int abc_list_divider_mtrl_alpha = 2131230777;

  public static final int abc_list_focused_holo = 2131230778;

  public static final int abc_list_longpressed_holo = 2131230779;

  public static final int abc_list_pressed_holo_dark = 2131230780;

  public static final int abc_list_pressed_holo_light = 2131230781;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230782;

  public static final int abc_list_selector_background_transition_holo_light = 2131230783;

  public static final int abc_list_selector_disabled_holo_dark = 2131230784;

  public static final int abc_list_selector_disabled_holo_light = 2131230785;

  public static final int abc_list_selector_holo_dark = 2131230786;

  public static final int abc_list_selector_holo_light = 2131230787;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230788;

  public static final int abc_popup_background_mtrl_mult = 2131230789;

  public static final int abc_ratingbar_indicator_material = 2131230790;

  public static final int abc_ratingbar_material = 2131230791;

  public static final int abc_ratingbar_small_material = 2131230792;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230793;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230794;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230795;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230796;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230797;

  public static final int abc_seekbar_thumb_material = 2131230798;

  public static final int abc_seekbar_tick_mark_material = 2131230799;

  public static final int abc_seekbar_track_material = 2131230800;

  public static final int abc_spinner_mtrl_am_alpha = 2131230801;

  public static final int abc_spinner_textfield_background_material = 2131230802;

  /**
   * The step from 2131230802 above to 2131230805 here is three, not one, so code must never
   * compute one id from its neighbour by adding or subtracting one; each id must be read from its
   * own field.
   */
  public static final int abc_switch_thumb_material = 2131230805;

  public static final int abc_switch_track_mtrl_alpha = 2131230806;

  public static final int abc_tab_indicator_material = 2131230807;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230808;

  public static final int abc_text_cursor_material = 2131230809;

  /**
   * Another uneven step: abc_text_cursor_material holds 2131230809 and this field holds
   * 2131230813, a difference of four.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131230813;

  public static final int abc_textfield_default_mtrl_alpha = 2131230814;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230815;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230816;

  public static final int abc_textfield_search_material = 2131230817;

  /**
   * Highest of the fields named with the abc_ prefix, at 2131230818; avd_hide_password below
   * starts three higher, at 2131230821.
   */
  public static final int abc_vector_test = 2131230818;

  public static final int avd_hide_password = 2131230821;

  public static final int avd_show_password = 2131230822;

  public static final int background_circle = 2131230823;

  public static final int background_shadow = 2131230824;

  public static final int background_shadow_border = 2131230825;

  public static final int background_shadow_none_border = 2131230826;

  public static final int background_white_circle = 2131230827;

  /**
   * baseline_off_seldavan and baseline_on_seldavan hold neighbouring values, 2131230828 and
   * 2131230829, but that adjacency follows only from the listing order, not from any pairing the
   * class enforces.
   */
  public static final int baseline_off_seldavan = 2131230828;

  public static final int baseline_on_seldavan = 2131230829;

  public static final int bg_oval_gradient_bottom = 2131230830;

  public static final int bg_oval_gradient_left = 2131230831;

  public static final int bg_oval_gradient_right = 2131230832;

  public static final int bg_oval_gradient_top = 2131230833;

  public static final int bg_smart_ca = 2131230834;

  /**
   * The value steps from 2131230834 for bg_smart_ca to 2131230838 here, a difference of four.
   */
  public static final int border_signatute = 2131230838;

  public static final int btn_checkbox_checked_mtrl = 2131230839;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230840;

  public static final int btn_checkbox_unchecked_mtrl = 2131230841;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230842;

  public static final int btn_radio_off_mtrl = 2131230843;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230844;

  public static final int btn_radio_on_mtrl = 2131230845;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131230846;

  public static final int button_custom = 2131230847;

  public static final int button_custom_border = 2131230848;

  public static final int button_default = 2131230849;

  public static final int button_smart_ca = 2131230850;

  /**
   * This is the largest step in the table: button_smart_ca holds 2131230850 and custom_checkbox
   * holds 2131230883, a difference of 33.
   */
  public static final int custom_checkbox = 2131230883;

  public static final int custom_checkbox_square = 2131230884;

  public static final int custom_linear_layout_smart_ca = 2131230885;

  public static final int custom_linear_layout_smartca_error = 2131230886;

  public static final int default_scroll_handle_bottom = 2131230887;

  public static final int default_scroll_handle_left = 2131230888;

  public static final int default_scroll_handle_right = 2131230889;

  public static final int default_scroll_handle_top = 2131230890;

  public static final int design_fab_background = 2131230891;

  public static final int design_ic_visibility = 2131230892;

  public static final int design_ic_visibility_off = 2131230893;

  public static final int design_password_eye = 2131230894;

  public static final int design_snackbar_background = 2131230895;

  public static final int dialog_background_seldavan = 2131230896;

  public static final int edt_otp = 2131230897;

  public static final int ekyc_basic_blur = 2131230898;

  public static final int ekyc_basic_glare = 2131230899;

  public static final int ekyc_basic_wear_glass = 2131230900;

  public static final int ekyc_bg_color_popup = 2131230901;

  /**
   * From here the ekyc_ fields step unevenly, through 2131230901, 2131230906, 2131230908 and
   * 2131230912, so a field's position within the group does not predict its value.
   */
  public static final int ekyc_bg_skip_help = 2131230906;

  public static final int ekyc_ic_back = 2131230908;

  public static final int ekyc_ic_car_license = 2131230912;

  public static final int ekyc_ic_car_license_blur = 2131230913;

  public static final int ekyc_ic_car_license_glare = 2131230914;

  public static final int ekyc_ic_car_license_lost_angle = 2131230915;

  public static final int ekyc_ic_chip_blur = 2131230918;

  public static final int ekyc_ic_chip_front = 2131230919;

  public static final int ekyc_ic_chip_glare = 2131230920;

  public static final int ekyc_ic_chip_lost_angle = 2131230921;

  public static final int ekyc_ic_chip_qr_scan = 2131230922;

  public static final int ekyc_ic_cmt_rear = 2131230923;

  public static final int ekyc_ic_guide_passport = 2131230926;

  public static final int ekyc_ic_next = 2131230929;

  public static final int ekyc_ic_passport_blur = 2131230931;

  public static final int ekyc_ic_passport_glare = 2131230932;

  public static final int ekyc_ic_passport_lost_angle = 2131230933;

  public static final int ekyc_ic_remove = 2131230936;

  public static final int ekyc_ic_status_success = 2131230939;

  public static final int ekyc_ic_warning = 2131230941;

  public static final int ekyc_oval_guide = 2131230942;

  public static final int ekyc_placeholder = 2131230943;

  public static final int ekyc_qr_overlay_bottom_left = 2131230944;

  public static final int ekyc_qr_overlay_bottom_right = 2131230945;

  public static final int ekyc_qr_overlay_top_left = 2131230946;

  public static final int ekyc_qr_overlay_top_right = 2131230947;

  /**
   * The ic_ fields start at 2131230955, eight above ekyc_qr_overlay_top_right at 2131230947.
   */
  public static final int ic_arrow_back_24px = 2131230955;

  public static final int ic_arrow_drop_down_24px = 2131230956;

  public static final int ic_arrow_forward_24 = 2131230957;

  public static final int ic_bg_smartca = 2131230958;

  /**
   * From ic_cancel_24px at 2131230965 to ic_launcher_foreground at 2131230986, the 22 fields run
   * one per number without a break. The values then jump by four to ic_logo_smartca at 2131230990.
   */
  public static final int ic_cancel_24px = 2131230965;

  public static final int ic_cccd_chip = 2131230966;

  public static final int ic_check_24px = 2131230967;

  public static final int ic_checkbox_checked = 2131230968;

  public static final int ic_checkbox_square = 2131230969;

  public static final int ic_checkbox_square_active = 2131230970;

  public static final int ic_checkbox_uncheck = 2131230971;

  public static final int ic_clock_black_24dp = 2131230972;

  public static final int ic_close_24px = 2131230973;

  public static final int ic_close_dialog_24px = 2131230974;

  public static final int ic_cmdn_24px = 2131230975;

  public static final int ic_custom_signature = 2131230976;

  public static final int ic_delete = 2131230977;

  public static final int ic_dinh_danh_that_bai = 2131230978;

  public static final int ic_edit = 2131230979;

  public static final int ic_ho_chieu_24px = 2131230980;

  public static final int ic_hoan_thanh_ky_smart_ca = 2131230981;

  public static final int ic_keyboard_black_24dp = 2131230982;

  public static final int ic_ky_hop_dong_dien_tu_24px = 2131230983;

  public static final int ic_ky_thanhcong = 2131230984;

  public static final int ic_launcher_background = 2131230985;

  public static final int ic_launcher_foreground = 2131230986;

  public static final int ic_logo_smartca = 2131230990;

  public static final int ic_mtrl_checked_circle = 2131230991;

  public static final int ic_mtrl_chip_checked_black = 2131230992;

  public static final int ic_mtrl_chip_checked_circle = 2131230993;

  public static final int ic_mtrl_chip_close_circle = 2131230994;

  public static final int ic_reg = 2131230996;

  public static final int ic_right_24px = 2131230997;

  public static final int ic_rotate_left = 2131230998;

  public static final int ic_send_emal_success = 2131230999;

  public static final int ic_smartca = 2131231000;

  public static final int ic_smartca_ky_sau = 2131231001;

  public static final int ic_success = 2131231002;

  public static final int ic_tao_hop_dong = 2131231003;

  public static final int ic_tao_hop_dong_dien_tu_24px = 2131231004;

  public static final int ic_warning_24px = 2131231006;

  public static final int ic_xac_nhan = 2131231007;

  public static final int ic_xac_nhan_ket_thuc_ky_dien_tu = 2131231008;

  public static final int ic_xac_nhan_otp = 2131231009;

  public static final int ic_xem_hop_dong = 2131231010;

  /**
   * The material_ fields start at 2131231016, six above ic_xem_hop_dong at 2131231010, and inside
   * the group they step unevenly, from 2131231019 straight to 2131231022.
   */
  public static final int material_ic_calendar_black_24dp = 2131231016;

  public static final int material_ic_clear_black_24dp = 2131231017;

  public static final int material_ic_edit_black_24dp = 2131231018;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231019;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231022;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131231023;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131231024;

  /**
   * mtrl_dialog_background at 2131231030 follows material_ic_menu_arrow_up_black_24dp at
   * 2131231024, a step of six.
   */
  public static final int mtrl_dialog_background = 2131231030;

  public static final int mtrl_dropdown_arrow = 2131231031;

  public static final int mtrl_ic_arrow_drop_down = 2131231032;

  public static final int mtrl_ic_arrow_drop_up = 2131231033;

  public static final int mtrl_ic_cancel = 2131231034;

  public static final int mtrl_ic_error = 2131231035;

  public static final int mtrl_popupmenu_background = 2131231037;

  public static final int mtrl_popupmenu_background_dark = 2131231038;

  public static final int mtrl_tabs_default_indicator = 2131231039;

  public static final int navigation_empty_icon = 2131231040;

  /**
   * The notification_ fields run without gaps from 2131231041 to 2131231051, each one more than
   * the last, and notify_panel_notification_icon_bg continues the run at 2131231052.
   */
  public static final int notification_action_background = 2131231041;

  public static final int notification_bg = 2131231042;

  public static final int notification_bg_low = 2131231043;

  public static final int notification_bg_low_normal = 2131231044;

  public static final int notification_bg_low_pressed = 2131231045;

  public static final int notification_bg_normal = 2131231046;

  public static final int notification_bg_normal_pressed = 2131231047;

  public static final int notification_icon_background = 2131231048;

  public static final int notification_template_icon_bg = 2131231049;

  public static final int notification_template_icon_low_bg = 2131231050;

  public static final int notification_tile_bg = 2131231051;

  public static final int notify_panel_notification_icon_bg = 2131231052;

  /**
   * pan_background at 2131231053 and test_custom_background at 2131231054 extend that unbroken
   * run, and textlines_tv then steps by two to 2131231056.
   */
  public static final int pan_background = 2131231053;

  public static final int test_custom_background = 2131231054;

  public static final int textlines_tv = 2131231056;

  public static final int tooltip_frame_dark = 2131231057;

  /**
   * Highest value, 2131231058, well below the int limit of 2147483647. The 225 fields take 225 of
   * the 319 numbers from 2131230740 to 2131231058, so a range check on those bounds alone does not
   * show that a number is one of these ids; only comparison against the fields does.
   */
  public static final int tooltip_frame_light = 2131231058;
}
