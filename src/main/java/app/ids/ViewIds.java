/*
 * Gives fixed int values to a long list of names, in two groups: most fields get their value right
 * where they are declared, while the group starting with btnAgree is declared blank and filled
 * once by the static initializer at the bottom of the class. The split changes how other code sees
 * the values. The first group are constant variables that the compiler copies into every class
 * that reads them, and they can serve as switch case labels. The second group is read from this
 * class at run time, after class initialization has run. Across both groups the values rise in
 * step with the names in character order, so the two groups interleave.
 */
package app.ids;

/**
 * The class is final and declares no constructor, so Java supplies a public no-argument one. It
 * has no instance fields, so every value lives in the static fields below and any instance would
 * carry no state.
 */
public final class ViewIds {
    /**
     * Because this value is a compile-time constant, a class that reads BOTTOM_END holds its own
     * copy of 2131361793 in its compiled code. If the number here changes, those readers keep the
     * old number until they are recompiled. The same holds for every field up to zero_corner_chip.
     */
    public static final int BOTTOM_END = 2131361793;
    public static final int BOTTOM_START = 2131361794;
    /**
     * The upper-case names come first and take the lowest values, 2131361793 through 2131361805.
     * This follows character order, where capitals sort before lower-case letters: TOP_START is
     * 2131361805 and the first lower-case name, accelerate, follows at 2131361806.
     */
    public static final int NO_DEBUG = 2131361798;
    public static final int SHOW_ALL = 2131361800;
    public static final int SHOW_PATH = 2131361801;
    public static final int SHOW_PROGRESS = 2131361802;
    public static final int TOP_END = 2131361804;
    public static final int TOP_START = 2131361805;
    /**
     * accelerate (2131361806) precedes the accessibility names (2131361807 and up) because "acce"
     * plus 'l' sorts before "acce" plus 's'. That is the same name order that decides every value
     * below.
     */
    public static final int accelerate = 2131361806;
    public static final int accessibility_action_clickable_span = 2131361807;
    /**
     * The numeric suffixes of these names are sorted as text, not as numbers. So
     * accessibility_custom_action_0 is 2131361808, _1 is 2131361809, and _10 through _19 come next
     * before _2 appears. A value here can't be computed as a base plus the suffix.
     */
    public static final int accessibility_custom_action_0 = 2131361808;
    public static final int accessibility_custom_action_1 = 2131361809;
    public static final int accessibility_custom_action_10 = 2131361810;
    public static final int accessibility_custom_action_11 = 2131361811;
    public static final int accessibility_custom_action_12 = 2131361812;
    public static final int accessibility_custom_action_13 = 2131361813;
    public static final int accessibility_custom_action_14 = 2131361814;
    public static final int accessibility_custom_action_15 = 2131361815;
    public static final int accessibility_custom_action_16 = 2131361816;
    public static final int accessibility_custom_action_17 = 2131361817;
    public static final int accessibility_custom_action_18 = 2131361818;
    public static final int accessibility_custom_action_19 = 2131361819;
    /**
     * Worked case of the text ordering: accessibility_custom_action_19 is 2131361819, so _2 lands
     * one above it at 2131361820 rather than at 2131361810, which 0 + 2 would suggest.
     */
    public static final int accessibility_custom_action_2 = 2131361820;
    public static final int accessibility_custom_action_20 = 2131361821;
    public static final int accessibility_custom_action_21 = 2131361822;
    public static final int accessibility_custom_action_22 = 2131361823;
    public static final int accessibility_custom_action_23 = 2131361824;
    public static final int accessibility_custom_action_24 = 2131361825;
    public static final int accessibility_custom_action_25 = 2131361826;
    public static final int accessibility_custom_action_26 = 2131361827;
    public static final int accessibility_custom_action_27 = 2131361828;
    public static final int accessibility_custom_action_28 = 2131361829;
    public static final int accessibility_custom_action_29 = 2131361830;
    /**
     * _3 follows _29 (2131361830) at 2131361831, and then _30 and _31 take 2131361832 and
     * 2131361833. The single digits _4 through _9 fill 2131361834 to 2131361839.
     */
    public static final int accessibility_custom_action_3 = 2131361831;
    public static final int accessibility_custom_action_30 = 2131361832;
    public static final int accessibility_custom_action_31 = 2131361833;
    public static final int accessibility_custom_action_4 = 2131361834;
    public static final int accessibility_custom_action_5 = 2131361835;
    public static final int accessibility_custom_action_6 = 2131361836;
    public static final int accessibility_custom_action_7 = 2131361837;
    public static final int accessibility_custom_action_8 = 2131361838;
    public static final int accessibility_custom_action_9 = 2131361839;
    /**
     * action0 (2131361840) sorts ahead of action_bar (2131361844) because the digit '0' comes
     * before the underscore in character order.
     */
    public static final int action0 = 2131361840;
    public static final int action_bar = 2131361844;
    public static final int action_bar_activity_content = 2131361845;
    public static final int action_bar_container = 2131361846;
    public static final int action_bar_root = 2131361847;
    public static final int action_bar_spinner = 2131361848;
    public static final int action_bar_subtitle = 2131361849;
    public static final int action_bar_title = 2131361850;
    public static final int action_container = 2131361852;
    public static final int action_context_bar = 2131361853;
    public static final int action_divider = 2131361854;
    public static final int action_image = 2131361857;
    public static final int action_menu_divider = 2131361858;
    public static final int action_menu_presenter = 2131361859;
    public static final int action_mode_bar = 2131361860;
    public static final int action_mode_bar_stub = 2131361861;
    public static final int action_mode_close_button = 2131361862;
    public static final int action_text = 2131361865;
    public static final int actions = 2131361866;
    public static final int activity_chooser_view_content = 2131361867;
    public static final int add = 2131361868;
    public static final int alertTitle = 2131361871;
    public static final int aligned = 2131361872;
    public static final int animateToEnd = 2131361878;
    public static final int animateToStart = 2131361879;
    public static final int animationDocumentResult = 2131361880;
    public static final int animationFeedback = 2131361881;
    public static final int animationLoadingEkyc = 2131361883;
    public static final int animationScan = 2131361884;
    public static final int asConfigured = 2131361889;
    public static final int async = 2131361890;
    public static final int auto = 2131361891;
    public static final int autoComplete = 2131361892;
    public static final int autoCompleteToEnd = 2131361893;
    public static final int autoCompleteToStart = 2131361894;
    public static final int automatic = 2131361895;
    public static final int barrier = 2131361896;
    public static final int baseline = 2131361897;
    public static final int blocking = 2131361901;
    public static final int bottom = 2131361903;
    public static final int bottom_overlay = 2131361904;
    public static final int bounce = 2131361905;
    /**
     * btnAccept is 2131361915 and btnBack is 2131361917. The value between them, 2131361916,
     * belongs to btnAgree from the static initializer. This shows that the two groups share one
     * ordered range rather than using separate ranges.
     */
    public static final int btnAccept = 2131361915;
    public static final int btnBack = 2131361917;
    public static final int btnCapture = 2131361919;
    /**
     * btnForceExit (2131361925) and btnKyHopDong (2131361926) come right after btnExitSign
     * (2131361924), which is assigned in the static initializer. The blank-final names fill the
     * gaps around these inline values in the same name order.
     */
    public static final int btnForceExit = 2131361925;
    public static final int btnKyHopDong = 2131361926;
    public static final int btnNo = 2131361929;
    public static final int btnRepeat = 2131361930;
    public static final int btnSwitchCamera = 2131361931;
    public static final int btnTaoHD = 2131361932;
    public static final int btnTaoLaiHD = 2131361933;
    public static final int btnUnderstand = 2131361935;
    public static final int btnYes = 2131361936;
    /**
     * btn_confirm_decree (2131361937) comes after btnYes (2131361936) because the underscore sorts
     * after every capital letter, including 'Y'.
     */
    public static final int btn_confirm_decree = 2131361937;
    public static final int btn_exit_decree = 2131361938;
    public static final int buttonPanel = 2131361940;
    public static final int cameraContainer = 2131361945;
    public static final int cancel_action = 2131361946;
    public static final int cancel_button = 2131361947;
    public static final int center = 2131361953;
    public static final int chain = 2131361956;
    public static final int checkbox = 2131361959;
    public static final int checked = 2131361960;
    public static final int chip = 2131361961;
    /**
     * chip1, chip2 and chip3 happen to be consecutive: chip1 is 2131361962, and chip1 + 2 gives
     * chip3 at 2131361964. Nothing in this class makes that spacing a rule, and the accessibility
     * names above show that a numeric suffix does not always track the value.
     */
    public static final int chip1 = 2131361962;
    public static final int chip2 = 2131361963;
    public static final int chip3 = 2131361964;
    public static final int chip_group = 2131361965;
    public static final int chronometer = 2131361966;
    public static final int circle_center = 2131361967;
    public static final int clamp = 2131361968;
    /**
     * clear_text is 2131361970, while clear_signature, assigned in the static initializer, is
     * 2131361969. "clear_s" sorts before "clear_t", so the blank-final field takes the lower
     * value.
     */
    public static final int clear_text = 2131361970;
    public static final int confirm_button = 2131361981;
    public static final int content = 2131361985;
    public static final int contentLL = 2131361986;
    public static final int contentPanel = 2131361987;
    public static final int coordinator = 2131361992;
    public static final int cos = 2131361993;
    public static final int custom = 2131361996;
    public static final int customPanel = 2131361997;
    public static final int cut = 2131361998;
    public static final int date_picker_actions = 2131362004;
    public static final int decelerate = 2131362005;
    public static final int decelerateAndComplete = 2131362006;
    public static final int decor_content_parent = 2131362007;
    public static final int default_activity_button = 2131362008;
    public static final int deltaRelative = 2131362009;
    public static final int design_bottom_sheet = 2131362011;
    public static final int design_menu_item_action_area = 2131362012;
    public static final int design_menu_item_action_area_stub = 2131362013;
    public static final int design_menu_item_text = 2131362014;
    public static final int design_navigation_view = 2131362015;
    public static final int dialog_button = 2131362016;
    public static final int divider = 2131362024;
    public static final int dragDown = 2131362028;
    public static final int dragEnd = 2131362029;
    public static final int dragLeft = 2131362030;
    public static final int dragRight = 2131362031;
    public static final int dragStart = 2131362032;
    public static final int dragUp = 2131362033;
    public static final int dropdown_menu = 2131362035;
    public static final int easeIn = 2131362036;
    public static final int easeInOut = 2131362037;
    public static final int easeOut = 2131362038;
    public static final int edit_query = 2131362040;
    /**
     * end (2131362060) sits just above the run of edt names from the static initializer, which
     * ends with edtXacThuc at 2131362058. The name order holds even when the neighbouring values
     * come from different groups.
     */
    public static final int end = 2131362060;
    public static final int end_padder = 2131362062;
    public static final int expand_activities_button = 2131362066;
    public static final int expanded_menu = 2131362067;
    public static final int fade = 2131362068;
    public static final int fill = 2131362071;
    public static final int filled = 2131362074;
    public static final int fixed = 2131362081;
    public static final int flip = 2131362082;
    public static final int floating = 2131362083;
    public static final int forever = 2131362086;
    public static final int ghost_view = 2131362089;
    public static final int ghost_view_holder = 2131362090;
    public static final int give_us_a_review_landmine_button = 2131362091;
    public static final int give_us_a_review_landmine_main_layout = 2131362092;
    public static final int give_us_a_review_landmine_text_1 = 2131362093;
    public static final int give_us_a_review_landmine_text_2 = 2131362094;
    public static final int gone = 2131362096;
    public static final int group_divider = 2131362099;
    public static final int guide = 2131362102;
    public static final int guideLayout = 2131362103;
    public static final int guide_line_left = 2131362104;
    public static final int guide_line_right = 2131362105;
    public static final int guide_line_top = 2131362106;
    public static final int guide_oval_basic = 2131362107;
    public static final int guideline = 2131362108;
    public static final int hardware = 2131362109;
    public static final int header_title = 2131362110;
    public static final int home = 2131362112;
    public static final int honorRequest = 2131362114;
    public static final int icon = 2131362117;
    public static final int icon_group = 2131362118;
    public static final int ignore = 2131362123;
    public static final int ignoreRequest = 2131362124;
    public static final int image = 2131362125;
    public static final int imgCaptured = 2131362131;
    public static final int imgCapturedCircle = 2131362132;
    public static final int imgLogo = 2131362133;
    public static final int imgPause = 2131362134;
    public static final int imgResume = 2131362135;
    public static final int imgStatus = 2131362136;
    public static final int imgTextureBottom = 2131362137;
    public static final int imgVolume = 2131362138;
    public static final int info = 2131362141;
    public static final int invisible = 2131362143;
    public static final int italic = 2131362145;
    /**
     * itemCardChipStep1 to 3 take 2131362146 to 2131362148, and itemCardStep1 and 2 follow at
     * 2131362149 and 2131362150. "itemCardC" sorts before "itemCardS", so all the Chip names come
     * first.
     */
    public static final int itemCardChipStep1 = 2131362146;
    public static final int itemCardChipStep2 = 2131362147;
    public static final int itemCardChipStep3 = 2131362148;
    public static final int itemCardStep1 = 2131362149;
    public static final int itemCardStep2 = 2131362150;
    public static final int item_driver_car = 2131362151;
    public static final int item_passport = 2131362152;
    public static final int item_touch_helper_previous_elevation = 2131362153;
    public static final int ivLoading = 2131362160;
    public static final int jumpToEnd = 2131362162;
    public static final int jumpToStart = 2131362163;
    public static final int labeled = 2131362164;
    public static final int layout = 2131362165;
    /**
     * layoutAnhCMND is 2131362166, and the next value, 2131362167, is layoutGioiTinh from the
     * static initializer. The six layout names assigned there run up to layoutQuocTich at
     * 2131362172, before layout_checkbox at 2131362174.
     */
    public static final int layoutAnhCMND = 2131362166;
    public static final int layout_checkbox = 2131362174;
    public static final int layout_guide = 2131362175;
    public static final int layout_guide_error = 2131362176;
    public static final int layout_guide_text = 2131362177;
    public static final int left = 2131362180;
    public static final int left_overlay = 2131362182;
    public static final int line1 = 2131362185;
    public static final int line3 = 2131362186;
    public static final int linear = 2131362187;
    public static final int listMode = 2131362188;
    public static final int list_item = 2131362189;
    public static final int llContent = 2131362190;
    public static final int llFooter = 2131362191;
    public static final int llHelpCenter = 2131362192;
    public static final int llInfoGuide = 2131362193;
    public static final int llPass = 2131362194;
    public static final int llSeekBarProgress = 2131362195;
    public static final int llSkipVideo = 2131362196;
    public static final int llTradeMark = 2131362199;
    public static final int llTradeMarkDefault = 2131362200;
    /**
     * The llTradeMark names run from 2131362199 to 2131362202. llTest and llThongTin, from the
     * static initializer, take 2131362197 and 2131362198 just before them, because "llTe" and
     * "llTh" sort before "llTr".
     */
    public static final int llTradeMarkStop = 2131362201;
    public static final int llTradeMarkTwo = 2131362202;
    public static final int lnPassword = 2131362211;
    public static final int lnRegisAccount = 2131362212;
    public static final int logoIBeta = 2131362217;
    public static final int lottieGuideOvalDefault = 2131362218;
    public static final int lottie_layer_name = 2131362219;
    public static final int lvSignForm = 2131362221;
    public static final int masked = 2131362222;
    public static final int material_clock_display = 2131362225;
    public static final int material_clock_face = 2131362226;
    public static final int material_clock_hand = 2131362227;
    public static final int material_clock_period_am_button = 2131362228;
    public static final int material_clock_period_pm_button = 2131362229;
    public static final int material_clock_period_toggle = 2131362230;
    public static final int material_hour_text_input = 2131362231;
    /**
     * Like the other names in this group, these material_ and mtrl_ fields are constant variables.
     * A switch statement elsewhere can use them as case labels, which it cannot do with the
     * blank-final names below.
     */
    public static final int material_hour_tv = 2131362232;
    public static final int material_label = 2131362233;
    public static final int material_minute_text_input = 2131362234;
    public static final int material_minute_tv = 2131362235;
    public static final int material_textinput_timepicker = 2131362236;
    public static final int material_timepicker_cancel_button = 2131362237;
    public static final int material_timepicker_container = 2131362238;
    public static final int material_timepicker_edit_text = 2131362239;
    public static final int material_timepicker_mode_button = 2131362240;
    public static final int material_timepicker_ok_button = 2131362241;
    public static final int material_timepicker_view = 2131362242;
    public static final int material_value_index = 2131362243;
    public static final int media_actions = 2131362244;
    public static final int message = 2131362249;
    public static final int middle = 2131362250;
    public static final int mini = 2131362251;
    public static final int mirror = 2131362252;
    public static final int month_grid = 2131362253;
    public static final int month_navigation_bar = 2131362254;
    public static final int month_navigation_fragment_toggle = 2131362255;
    public static final int month_navigation_next = 2131362256;
    public static final int month_navigation_previous = 2131362257;
    public static final int month_title = 2131362258;
    public static final int motion_base = 2131362259;
    public static final int mtrl_calendar_day_selector_frame = 2131362261;
    public static final int mtrl_calendar_days_of_week = 2131362262;
    public static final int mtrl_calendar_frame = 2131362263;
    public static final int mtrl_calendar_main_pane = 2131362264;
    public static final int mtrl_calendar_months = 2131362265;
    public static final int mtrl_calendar_selection_frame = 2131362266;
    public static final int mtrl_calendar_text_input_frame = 2131362267;
    public static final int mtrl_calendar_year_selector_frame = 2131362268;
    public static final int mtrl_card_checked_layer_id = 2131362269;
    public static final int mtrl_child_content_container = 2131362270;
    public static final int mtrl_internal_children_alpha_tag = 2131362271;
    public static final int mtrl_motion_snapshot_view = 2131362272;
    public static final int mtrl_picker_fullscreen = 2131362273;
    public static final int mtrl_picker_header = 2131362274;
    public static final int mtrl_picker_header_selection_text = 2131362275;
    public static final int mtrl_picker_header_title_and_selection = 2131362276;
    public static final int mtrl_picker_header_toggle = 2131362277;
    public static final int mtrl_picker_text_input_date = 2131362278;
    public static final int mtrl_picker_text_input_range_end = 2131362279;
    public static final int mtrl_picker_text_input_range_start = 2131362280;
    public static final int mtrl_picker_title_text = 2131362281;
    public static final int multiply = 2131362283;
    public static final int navigation_header_container = 2131362288;
    public static final int none = 2131362294;
    public static final int normal = 2131362295;
    public static final int notification_background = 2131362297;
    public static final int notification_main_column = 2131362298;
    public static final int notification_main_column_container = 2131362299;
    public static final int off = 2131362300;
    public static final int on = 2131362301;
    public static final int otpLL = 2131362304;
    public static final int otp_layout = 2131362306;
    public static final int outline = 2131362307;
    public static final int overlay_bottom = 2131362309;
    public static final int overlay_bottom_left = 2131362310;
    public static final int overlay_bottom_right = 2131362311;
    public static final int overlay_top_left = 2131362312;
    public static final int overlay_top_right = 2131362313;
    public static final int packed = 2131362315;
    public static final int parallax = 2131362317;
    public static final int parent = 2131362318;
    public static final int parentPanel = 2131362319;
    public static final int parentRelative = 2131362320;
    public static final int parent_matrix = 2131362321;
    public static final int password_toggle = 2131362322;
    public static final int path = 2131362323;
    public static final int pathRelative = 2131362324;
    public static final int pdfKyPhieuThongTin = 2131362326;
    public static final int percent = 2131362329;
    public static final int pin = 2131362330;
    public static final int placeholder = 2131362331;
    public static final int position = 2131362332;
    public static final int postLayout = 2131362333;
    public static final int preview = 2131362334;
    public static final int preview_frame = 2131362335;
    public static final int progress = 2131362337;
    public static final int progress_circular = 2131362340;
    public static final int progress_horizontal = 2131362341;
    public static final int radio = 2131362343;
    public static final int rectangles = 2131362349;
    public static final int repeat = 2131362350;
    public static final int restart = 2131362352;
    public static final int result_container = 2131362353;
    public static final int reverse = 2131362355;
    public static final int reverseSawtooth = 2131362356;
    public static final int right = 2131362357;
    public static final int right_icon = 2131362359;
    public static final int right_overlay = 2131362360;
    public static final int right_side = 2131362361;
    public static final int rlBottom = 2131362362;
    public static final int rlFeedback = 2131362365;
    public static final int rlMiddle = 2131362367;
    public static final int rlTop = 2131362368;
    public static final int root = 2131362369;
    public static final int rounded = 2131362372;
    /**
     * row_index_key is 2131362373. As with every field here, a new name needs a value that no
     * other field already holds; otherwise code comparing a value against two of these names could
     * not tell them apart.
     */
    public static final int row_index_key = 2131362373;
    public static final int save_non_transition_alpha = 2131362376;
    public static final int save_overlay_view = 2131362377;
    public static final int sawtooth = 2131362378;
    public static final int scale = 2131362379;
    public static final int scanner = 2131362381;
    public static final int scanner_wrapper = 2131362382;
    public static final int screen = 2131362383;
    public static final int scrollIndicatorDown = 2131362385;
    public static final int scrollIndicatorUp = 2131362386;
    public static final int scrollView = 2131362387;
    public static final int scrollable = 2131362388;
    public static final int search_badge = 2131362389;
    public static final int search_bar = 2131362390;
    public static final int search_button = 2131362391;
    public static final int search_close_btn = 2131362392;
    public static final int search_edit_frame = 2131362393;
    public static final int search_go_btn = 2131362394;
    public static final int search_mag_icon = 2131362395;
    public static final int search_plate = 2131362396;
    public static final int search_src_text = 2131362397;
    public static final int search_voice_btn = 2131362398;
    public static final int seekbar = 2131362399;
    public static final int seekbarAuto = 2131362400;
    public static final int select_dialog_listview = 2131362401;
    public static final int selected = 2131362402;
    public static final int selection_type = 2131362403;
    public static final int shortcut = 2131362406;
    public static final int sin = 2131362411;
    public static final int slide = 2131362414;
    public static final int snackbar_action = 2131362415;
    public static final int snackbar_text = 2131362416;
    public static final int software = 2131362419;
    public static final int spacer = 2131362421;
    public static final int spinnerItem = 2131362423;
    public static final int spline = 2131362424;
    public static final int split_action_bar = 2131362425;
    public static final int spread = 2131362426;
    public static final int spread_inside = 2131362427;
    public static final int square = 2131362429;
    public static final int src_atop = 2131362430;
    public static final int src_in = 2131362431;
    public static final int src_over = 2131362432;
    public static final int standard = 2131362433;
    public static final int start = 2131362434;
    public static final int startHorizontal = 2131362435;
    public static final int startVertical = 2131362437;
    public static final int staticLayout = 2131362441;
    public static final int staticPostLayout = 2131362442;
    public static final int status_bar_latest_event_content = 2131362443;
    public static final int stop = 2131362444;
    public static final int stretch = 2131362445;
    public static final int submenuarrow = 2131362446;
    public static final int submit_area = 2131362447;
    public static final int subtitle = 2131362448;
    public static final int tabMode = 2131362452;
    public static final int tag_accessibility_actions = 2131362453;
    public static final int tag_accessibility_clickable_spans = 2131362454;
    public static final int tag_accessibility_heading = 2131362455;
    public static final int tag_accessibility_pane_title = 2131362456;
    public static final int tag_screen_reader_focusable = 2131362460;
    public static final int tag_transition_group = 2131362462;
    public static final int tag_unhandled_key_event_manager = 2131362463;
    public static final int tag_unhandled_key_listeners = 2131362464;
    public static final int test_checkbox_android_button_tint = 2131362467;
    public static final int test_checkbox_app_button_tint = 2131362468;
    public static final int test_radiobutton_android_button_tint = 2131362469;
    public static final int test_radiobutton_app_button_tint = 2131362470;
    /**
     * text (2131362471) comes before text2 (2131362472) because a name that is a prefix of another
     * sorts first.
     */
    public static final int text = 2131362471;
    public static final int text2 = 2131362472;
    public static final int textSpacerNoButtons = 2131362474;
    public static final int textSpacerNoTitle = 2131362475;
    public static final int text_input_end_icon = 2131362478;
    public static final int text_input_start_icon = 2131362480;
    public static final int textinput_counter = 2131362484;
    public static final int textinput_error = 2131362485;
    public static final int textinput_helper_text = 2131362486;
    public static final int textinput_placeholder = 2131362487;
    public static final int textinput_prefix_text = 2131362488;
    public static final int textinput_suffix_text = 2131362489;
    public static final int thongtin = 2131362490;
    public static final int time = 2131362491;
    public static final int title = 2131362492;
    public static final int titleDividerNoCustom = 2131362493;
    public static final int title_template = 2131362494;
    public static final int toolbar = 2131362496;
    public static final int toolbarDecree = 2131362497;
    public static final int top = 2131362499;
    public static final int topPanel = 2131362500;
    public static final int top_overlay = 2131362501;
    public static final int touch_outside = 2131362502;
    public static final int transition_current_scene = 2131362505;
    public static final int transition_layout_save = 2131362506;
    public static final int transition_position = 2131362507;
    public static final int transition_scene_layoutid_cache = 2131362508;
    public static final int transition_transform = 2131362509;
    public static final int triangle = 2131362510;
    public static final int tv = 2131362511;
    public static final int tvContentHelpOvalDefault = 2131362517;
    /**
     * tvContet is 2131362518, and tvContetTitle, assigned in the static initializer, takes
     * 2131362519 right after it. Again the shorter prefix sorts first.
     */
    public static final int tvContet = 2131362518;
    public static final int tvDescription = 2131362522;
    public static final int tvGuideBottom = 2131362536;
    public static final int tvGuildImage = 2131362537;
    public static final int tvLabel = 2131362538;
    public static final int tvNotePassword = 2131362544;
    public static final int tvRetry = 2131362552;
    public static final int tvShowDialogSupport = 2131362554;
    public static final int tvSignForm = 2131362555;
    public static final int tvTitleHelpOval = 2131362565;
    /**
     * tvTopResult (2131362566) and tvWarningNoVideo (2131362567) follow tvTitleHelpOval at
     * 2131362565. That value comes just after the static initializer's tvTitle at 2131362564,
     * because "tvTitle" is a prefix of "tvTitleHelpOval".
     */
    public static final int tvTopResult = 2131362566;
    public static final int tvWarningNoVideo = 2131362567;
    public static final int tv_privacy_policy = 2131362571;
    public static final int txtChooseNext = 2131362574;
    public static final int txtChooseRepeat = 2131362575;
    public static final int txtFeedback = 2131362576;
    public static final int uiContainer = 2131362581;
    public static final int unchecked = 2131362582;
    public static final int uniform = 2131362583;
    public static final int unlabeled = 2131362585;
    public static final int up = 2131362586;
    public static final int videoView = 2131362589;
    public static final int viewBgGradientBottom = 2131362590;
    public static final int viewBgGradientLeft = 2131362591;
    public static final int viewBgGradientRight = 2131362592;
    public static final int viewBgGradientTop = 2131362593;
    public static final int viewCameraResult = 2131362594;
    public static final int viewCenter = 2131362595;
    public static final int viewContainerOvalDefault = 2131362596;
    public static final int viewContainerOvalFirst = 2131362597;
    public static final int viewContainerStepOne = 2131362598;
    public static final int viewContainerStepTwo = 2131362599;
    public static final int viewCover = 2131362600;
    public static final int viewGuideCard = 2131362601;
    public static final int viewLineOvalDefault = 2131362602;
    public static final int view_offset_helper = 2131362603;
    public static final int visible = 2131362610;
    public static final int webviewDecree = 2131362614;
    public static final int widget_guide_drawable = 2131362617;
    public static final int widget_guide_text = 2131362618;
    public static final int withinBounds = 2131362621;
    public static final int wrap = 2131362622;
    public static final int wrap_content = 2131362623;
    public static final int wvHD = 2131362630;
    /**
     * zero_corner_chip holds the largest value in the class, 2131362633. The smallest is
     * BOTTOM_END at 2131361793, so every value lies within a span of 840.
     */
    public static final int zero_corner_chip = 2131362633;
    /**
     * From here on, the fields are blank finals and not constant variables. Each read goes through
     * this class at run time, and the first read triggers the static initializer. Changing a
     * number in that block takes effect without recompiling the readers, but these names cannot be
     * used as switch case labels.
     */
    public static final int btnAgree;
    public static final int btnCancle;
    public static final int btnClose;
    public static final int btnCopy;
    public static final int btnDong;
    public static final int btnEnd;
    public static final int btnExitSign;
    public static final int btnNext;
    public static final int btnNextToAcceptPolicy;
    public static final int btnTiepTuc;
    /**
     * cbDieuKhoanPhapLy1 and cbDieuKhoanPhapLy2 are given consecutive values, 2131361949 and
     * 2131361950, in the static initializer. They are followed by cbDongY and cbHieuVaDongY at
     * 2131361951 and 2131361952, which sit just below center at 2131361953.
     */
    public static final int cbDieuKhoanPhapLy1;
    public static final int cbDieuKhoanPhapLy2;
    public static final int cbDongY;
    public static final int cbHieuVaDongY;
    public static final int clear_signature;
    public static final int container;
    public static final int cvKyLai;
    public static final int cvTaoHD;
    public static final int cvTaoLai;
    public static final int cvXacNhan;
    public static final int dropCerts;
    /**
     * The edt names are declared in name order here and assigned in the same order below, from
     * edtGioiTinh at 2131362041 to edtXacThuc at 2131362058. Keeping the declarations and
     * assignments in matching order makes it easy to check that every declared name has exactly
     * one assignment.
     */
    public static final int edtGioiTinh;
    public static final int edtHoVaTen;
    public static final int edtMaXacNhan;
    public static final int edtNgayCap;
    public static final int edtNgayHetHan;
    public static final int edtNgaySinh;
    public static final int edtNoiCap;
    public static final int edtNoiCuTru;
    public static final int edtNoiDK;
    public static final int edtNoiDKKhaiSinh;
    public static final int edtOTP;
    public static final int edtQuocTich;
    public static final int edtSDT;
    public static final int edtSoCMND;
    public static final int edtSoSanh;
    public static final int edtTrangThaiGiayTo;
    public static final int edtUsername;
    public static final int edtXacThuc;
    public static final int idSignerView;
    public static final int idTemplateView;
    public static final int ivAvatar;
    public static final int ivBack;
    public static final int ivCMNDMatSau;
    public static final int ivCMNDMatTruoc;
    public static final int ivClose;
    public static final int ivCloseDialog;
    public static final int ivShowPassword;
    public static final int layoutGioiTinh;
    public static final int layoutNgayHH;
    public static final int layoutNoiCuTru;
    public static final int layoutNoiDKHKTT;
    public static final int layoutNoiDKKhaiSinh;
    public static final int layoutQuocTich;
    public static final int llTest;
    public static final int llThongTin;
    public static final int lleContactItemContent;
    /**
     * lnCCCD (2131362204), lnCCCD_new (2131362205) and lnCMND (2131362206) show two ordering rules
     * at once. A prefix sorts before its longer form, and "lnCC" sorts before "lnCM".
     */
    public static final int lnCCCD;
    public static final int lnCCCD_new;
    public static final int lnCMND;
    public static final int lnHoChieu;
    public static final int lnKysau;
    public static final int lnOTP;
    public static final int lnOpenSmartCA;
    public static final int lnSmartCA;
    public static final int lnSmartCAError;
    public static final int lnSmartCAInProcess;
    public static final int otp_edittext;
    public static final int pdfHoanThanhKy;
    public static final int pdfView;
    public static final int rbDieuKhoan;
    public static final int rbTaoHD;
    public static final int rcDanhSach;
    public static final int reForgotPassView;
    public static final int rlChuThe;
    public static final int rlMauHD;
    public static final int signaturePad;
    public static final int svTim;
    public static final int swipeRefreshLayout;
    public static final int tvCert;
    public static final int tvChuThe;
    public static final int tvChungThuSo;
    public static final int tvContactTitle;
    public static final int tvContent;
    public static final int tvContetTitle;
    public static final int tvContractNumber;
    public static final int tvCountDown;
    public static final int tvDieuKhoan;
    public static final int tvDieuKhoanPhapLy;
    public static final int tvError;
    public static final int tvErrorChuThe;
    public static final int tvErrorDieuKhoan;
    public static final int tvErrorDieuKhoan2;
    public static final int tvErrorDongY;
    public static final int tvErrorMauHD;
    public static final int tvErrorOTP;
    public static final int tvErrorSDT;
    public static final int tvErrorUsername;
    public static final int tvGuiLaiCode;
    public static final int tvGuiLaiOTP;
    public static final int tvLyLai;
    public static final int tvMauHD;
    public static final int tvModified;
    public static final int tvNoiDK;
    public static final int tvNote;
    public static final int tvOpenSmartCaRegis;
    /**
     * tvPass1 to tvPass6 get the consecutive values 2131362546 to 2131362551. tvPass1 + 5 equals
     * tvPass6 only because of how these six values were chosen, not because of any rule this class
     * applies.
     */
    public static final int tvPass1;
    public static final int tvPass2;
    public static final int tvPass3;
    public static final int tvPass4;
    public static final int tvPass5;
    public static final int tvPass6;
    public static final int tvSDT;
    public static final int tvSoCMND;
    public static final int tvTenChuChungThu;
    public static final int tvTenKH;
    public static final int tvTenTaiKhoan;
    public static final int tvThongBao;
    public static final int tvThongTinDinhDanh;
    public static final int tvTimeCode;
    public static final int tvTimeOtp;
    public static final int tvTitle;
    public static final int tv_get_otp;
    public static final int tveContactItemContent;
    /**
     * tvtvErrorMa is given 2131362573, between tveContactItemContent (2131362572) and
     * txtChooseNext (2131362574), because "tvt" sorts after "tve" and before "txt".
     */
    public static final int tvtvErrorMa;
    public static final int txtNote;
    /**
     * wvDieuKhoan is the last blank final declared and gets 2131362629, one below wvHD
     * (2131362630), because "wvD" sorts before "wvH".
     */
    public static final int wvDieuKhoan;

    /*
     * Ids that the card screens use and that no number here was written for: R's values.
     */
    public static final int tv_description = app.ekyc.capture.R.id.tv_description;
    public static final int guideStub = app.ekyc.capture.R.id.guideStub;
    public static final int nextLayout = app.ekyc.capture.R.id.nextLayout;

    /*
     * Ids that the face screens use and that no number here was written for: R's values.
     */
    public static final int footer = app.ekyc.capture.R.id.footer;
    public static final int border_view = app.ekyc.capture.R.id.border_view;
    public static final int tv_feedback = app.ekyc.capture.R.id.tv_feedback;
    public static final int focus_view = app.ekyc.capture.R.id.focus_view;
    public static final int animationSmallOval = app.ekyc.capture.R.id.animationSmallOval;
    public static final int animationLargeOval = app.ekyc.capture.R.id.animationLargeOval;

    static {
        // Java requires each blank final static field to be assigned exactly once in a static
        // initializer. Leaving a declared name out of this block, or assigning one twice, stops
        // the class from compiling. No assignment here reads another field, so their order has no
        // effect on the values.
        btnAgree = 2131361916;
        btnCancle = 2131361918;
        btnClose = 2131361920;
        btnCopy = 2131361921;
        btnDong = 2131361922;
        btnEnd = 2131361923;
        btnExitSign = 2131361924;
        btnNext = 2131361927;
        btnNextToAcceptPolicy = 2131361928;
        btnTiepTuc = 2131361934;
        cbDieuKhoanPhapLy1 = 2131361949;
        cbDieuKhoanPhapLy2 = 2131361950;
        cbDongY = 2131361951;
        cbHieuVaDongY = 2131361952;
        clear_signature = 2131361969;
        // container is given 2131361984, just below content (2131361985) in the first group,
        // because "conta" sorts before "conte".
        container = 2131361984;
        cvKyLai = 2131361999;
        cvTaoHD = 2131362000;
        cvTaoLai = 2131362001;
        cvXacNhan = 2131362002;
        dropCerts = 2131362034;
        edtGioiTinh = 2131362041;
        edtHoVaTen = 2131362042;
        edtMaXacNhan = 2131362043;
        edtNgayCap = 2131362044;
        edtNgayHetHan = 2131362045;
        edtNgaySinh = 2131362046;
        edtNoiCap = 2131362047;
        edtNoiCuTru = 2131362048;
        edtNoiDK = 2131362049;
        edtNoiDKKhaiSinh = 2131362050;
        edtOTP = 2131362051;
        edtQuocTich = 2131362052;
        edtSDT = 2131362053;
        edtSoCMND = 2131362054;
        edtSoSanh = 2131362055;
        edtTrangThaiGiayTo = 2131362056;
        edtUsername = 2131362057;
        edtXacThuc = 2131362058;
        // idSignerView and idTemplateView take 2131362120 and 2131362121. They fall between
        // icon_group (2131362118) and ignore (2131362123), because "id" sorts between "ic" and
        // "ig".
        idSignerView = 2131362120;
        idTemplateView = 2131362121;
        ivAvatar = 2131362154;
        ivBack = 2131362155;
        ivCMNDMatSau = 2131362156;
        ivCMNDMatTruoc = 2131362157;
        ivClose = 2131362158;
        ivCloseDialog = 2131362159;
        ivShowPassword = 2131362161;
        layoutGioiTinh = 2131362167;
        layoutNgayHH = 2131362168;
        layoutNoiCuTru = 2131362169;
        layoutNoiDKHKTT = 2131362170;
        layoutNoiDKKhaiSinh = 2131362171;
        layoutQuocTich = 2131362172;
        llTest = 2131362197;
        llThongTin = 2131362198;
        lleContactItemContent = 2131362203;
        lnCCCD = 2131362204;
        lnCCCD_new = 2131362205;
        lnCMND = 2131362206;
        lnHoChieu = 2131362207;
        lnKysau = 2131362208;
        lnOTP = 2131362209;
        lnOpenSmartCA = 2131362210;
        lnSmartCA = 2131362213;
        lnSmartCAError = 2131362214;
        lnSmartCAInProcess = 2131362215;
        // otp_edittext is 2131362305, between otpLL (2131362304) and otp_layout (2131362306).
        // Capital 'L' sorts before the underscore, and "otp_e" sorts before "otp_l".
        otp_edittext = 2131362305;
        pdfHoanThanhKy = 2131362325;
        pdfView = 2131362327;
        rbDieuKhoan = 2131362345;
        rbTaoHD = 2131362346;
        rcDanhSach = 2131362347;
        reForgotPassView = 2131362348;
        rlChuThe = 2131362364;
        rlMauHD = 2131362366;
        signaturePad = 2131362410;
        svTim = 2131362450;
        swipeRefreshLayout = 2131362451;
        // The tv names assigned from here to the end of the block all fall between tv (2131362511)
        // and tv_privacy_policy (2131362571). They interleave with the constant tv names in the
        // first group by name.
        tvCert = 2131362512;
        tvChuThe = 2131362513;
        tvChungThuSo = 2131362514;
        tvContactTitle = 2131362515;
        tvContent = 2131362516;
        tvContetTitle = 2131362519;
        tvContractNumber = 2131362520;
        tvCountDown = 2131362521;
        tvDieuKhoan = 2131362523;
        tvDieuKhoanPhapLy = 2131362524;
        tvError = 2131362525;
        tvErrorChuThe = 2131362526;
        tvErrorDieuKhoan = 2131362527;
        tvErrorDieuKhoan2 = 2131362528;
        tvErrorDongY = 2131362529;
        tvErrorMauHD = 2131362530;
        tvErrorOTP = 2131362531;
        tvErrorSDT = 2131362532;
        tvErrorUsername = 2131362533;
        tvGuiLaiCode = 2131362534;
        tvGuiLaiOTP = 2131362535;
        tvLyLai = 2131362539;
        tvMauHD = 2131362540;
        tvModified = 2131362541;
        tvNoiDK = 2131362542;
        tvNote = 2131362543;
        tvOpenSmartCaRegis = 2131362545;
        tvPass1 = 2131362546;
        tvPass2 = 2131362547;
        tvPass3 = 2131362548;
        tvPass4 = 2131362549;
        tvPass5 = 2131362550;
        tvPass6 = 2131362551;
        tvSDT = 2131362553;
        tvSoCMND = 2131362556;
        tvTenChuChungThu = 2131362557;
        tvTenKH = 2131362558;
        tvTenTaiKhoan = 2131362559;
        tvThongBao = 2131362560;
        tvThongTinDinhDanh = 2131362561;
        tvTimeCode = 2131362562;
        tvTimeOtp = 2131362563;
        tvTitle = 2131362564;
        tv_get_otp = 2131362570;
        tveContactItemContent = 2131362572;
        tvtvErrorMa = 2131362573;
        txtNote = 2131362577;
        // Until this block finishes, Java holds every blank final above at its default of 0. Only
        // a read made while class initialization is still in progress could see that 0. Once the
        // block completes, all of these fields hold the values assigned here for the life of the
        // class.
        wvDieuKhoan = 2131362629;
    }
}
