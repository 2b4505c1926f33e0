/*
 * Holds named int constants whose values rise in step with the alphabetical order of their names.
 * They run from 2131230740 for abc_ab_share_pack_mtrl_alpha to 2131231058 for tooltip_frame_light.
 * No code here reads or combines them. The runs are not contiguous, so a value cannot be derived
 * from a neighbour or a position in the list and must be taken by name.
 */
package app.ekyc.capture;

/**
 * These static final ints set from literals are compile-time constants, so Java copies each value
 * into the classes that use it. A changed number takes effect there only once those classes are
 * recompiled.
 */
public final class Drawables
{
    /**
     * The abc_ entries span 2131230740 to 2131230818; up to abc_btn_check_material the values step
     * by one.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230740;
    public static final int abc_action_bar_item_background_material = 2131230741;
    public static final int abc_btn_borderless_material = 2131230742;
    public static final int abc_btn_check_material = 2131230743;
    /**
     * 2131230744 is skipped between abc_btn_check_material and abc_btn_check_to_on_mtrl_000.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230745;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230746;
    public static final int abc_btn_colored_material = 2131230747;
    public static final int abc_btn_default_mtrl_shape = 2131230748;
    public static final int abc_btn_radio_material = 2131230749;
    /**
     * 2131230750 is skipped here. From this entry the values run without a gap from 2131230751
     * through 2131230802, 52 entries.
     */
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
     * Two values, 2131230803 and 2131230804, are skipped before abc_switch_thumb_material.
     */
    public static final int abc_switch_thumb_material = 2131230805;
    public static final int abc_switch_track_mtrl_alpha = 2131230806;
    public static final int abc_tab_indicator_material = 2131230807;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230808;
    public static final int abc_text_cursor_material = 2131230809;
    /**
     * 2131230810 to 2131230812 are skipped; the textfield entries and abc_vector_test then run
     * unbroken to 2131230818.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230813;
    public static final int abc_textfield_default_mtrl_alpha = 2131230814;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230815;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230816;
    public static final int abc_textfield_search_material = 2131230817;
    public static final int abc_vector_test = 2131230818;
    /**
     * After a gap of 2131230819 and 2131230820, the two avd_ entries take 2131230821 and
     * 2131230822.
     */
    public static final int avd_hide_password = 2131230821;
    public static final int avd_show_password = 2131230822;
    /**
     * The largest jump in the table: 68 values, 2131230823 to 2131230890, lie between
     * avd_show_password and design_fab_background.
     */
    public static final int design_fab_background = 2131230891;
    public static final int design_ic_visibility = 2131230892;
    public static final int design_ic_visibility_off = 2131230893;
    public static final int design_password_eye = 2131230894;
    public static final int design_snackbar_background = 2131230895;
    /**
     * Once 2131230896 and 2131230897 are skipped, the ekyc_ entries form an unbroken run of 51
     * values from 2131230898 to 2131230948, each the previous plus one.
     */
    public static final int ekyc_basic_blur = 2131230898;
    public static final int ekyc_basic_glare = 2131230899;
    public static final int ekyc_basic_wear_glass = 2131230900;
    public static final int ekyc_bg_color_popup = 2131230901;
    public static final int ekyc_bg_number_new_green = 2131230902;
    public static final int ekyc_bg_radius_6 = 2131230903;
    public static final int ekyc_bg_scan_face_basic = 2131230904;
    public static final int ekyc_bg_scan_preview_border = 2131230905;
    public static final int ekyc_bg_skip_help = 2131230906;
    public static final int ekyc_checkbox_selector = 2131230907;
    public static final int ekyc_ic_back = 2131230908;
    public static final int ekyc_ic_bg_portrait_bottom = 2131230909;
    public static final int ekyc_ic_camera = 2131230910;
    public static final int ekyc_ic_capture = 2131230911;
    public static final int ekyc_ic_car_license = 2131230912;
    public static final int ekyc_ic_car_license_blur = 2131230913;
    public static final int ekyc_ic_car_license_glare = 2131230914;
    public static final int ekyc_ic_car_license_lost_angle = 2131230915;
    public static final int ekyc_ic_checkbox_checked = 2131230916;
    public static final int ekyc_ic_checkbox_unchecked = 2131230917;
    public static final int ekyc_ic_chip_blur = 2131230918;
    public static final int ekyc_ic_chip_front = 2131230919;
    public static final int ekyc_ic_chip_glare = 2131230920;
    public static final int ekyc_ic_chip_lost_angle = 2131230921;
    public static final int ekyc_ic_chip_qr_scan = 2131230922;
    public static final int ekyc_ic_cmt_rear = 2131230923;
    public static final int ekyc_ic_dot_green = 2131230924;
    public static final int ekyc_ic_exit = 2131230925;
    public static final int ekyc_ic_guide_passport = 2131230926;
    public static final int ekyc_ic_ibeta = 2131230927;
    public static final int ekyc_ic_mute = 2131230928;
    public static final int ekyc_ic_next = 2131230929;
    public static final int ekyc_ic_oval_vnpt = 2131230930;
    public static final int ekyc_ic_passport_blur = 2131230931;
    public static final int ekyc_ic_passport_glare = 2131230932;
    public static final int ekyc_ic_passport_lost_angle = 2131230933;
    public static final int ekyc_ic_pause = 2131230934;
    public static final int ekyc_ic_powered_by_vnpt = 2131230935;
    public static final int ekyc_ic_remove = 2131230936;
    public static final int ekyc_ic_resume = 2131230937;
    public static final int ekyc_ic_skip_help = 2131230938;
    public static final int ekyc_ic_status_success = 2131230939;
    public static final int ekyc_ic_volume = 2131230940;
    public static final int ekyc_ic_warning = 2131230941;
    public static final int ekyc_oval_guide = 2131230942;
    public static final int ekyc_placeholder = 2131230943;
    public static final int ekyc_qr_overlay_bottom_left = 2131230944;
    public static final int ekyc_qr_overlay_bottom_right = 2131230945;
    public static final int ekyc_qr_overlay_top_left = 2131230946;
    public static final int ekyc_qr_overlay_top_right = 2131230947;
    public static final int ekyc_rounded_background_gray_btn = 2131230948;
    /**
     * 43 values, 2131230949 to 2131230991, are skipped before the three ic_mtrl_chip_ entries.
     */
    public static final int ic_mtrl_chip_checked_black = 2131230992;
    public static final int ic_mtrl_chip_checked_circle = 2131230993;
    public static final int ic_mtrl_chip_close_circle = 2131230994;
    /**
     * Another 44 values, 2131230995 to 2131231038, are skipped. From here the values rise by one
     * through notify_panel_notification_icon_bg at 2131231052.
     */
    public static final int mtrl_tabs_default_indicator = 2131231039;
    public static final int navigation_empty_icon = 2131231040;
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
     * 2131231053 to 2131231056 are skipped before the two tooltip_ entries that close the table.
     * The largest value, 2131231058, is below Integer.MAX_VALUE of 2147483647, so every literal
     * fits an int.
     */
    public static final int tooltip_frame_dark = 2131231057;
    public static final int tooltip_frame_light = 2131231058;
}
