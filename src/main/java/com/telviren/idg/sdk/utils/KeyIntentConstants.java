/*
 * Defines the String keys that settings are stored and looked up under, and each key's text is
 * identical to its identifier. The class holds only constants and has no behaviour, so a key works
 * only when the side that writes a value and the side that reads it use the same constant. Nothing
 * here records what type or range of value belongs with a key; that agreement lives with the code
 * that uses each key.
 */
package com.telviren.idg.sdk.utils;

/**
 * Every field is public static final and initialised from a literal, so under Java's rules it is a
 * constant expression whose text is copied into each class that refers to it. Changing a value
 * therefore means rebuilding those classes as well, or they keep the old text.
 */
public class KeyIntentConstants {
    /**
     * No two keys in this class share the same text, and a new key must keep it that way: in a
     * map-like store a repeated key makes the second put replace the first value.
     */
    public static final String TOKEN_ID = "TOKEN_ID";
    public static final String TOKEN_KEY = "TOKEN_KEY";
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String CHALLENGE_CODE = "CHALLENGE_CODE";
    public static final String STEP_ID = "STEP_ID";
    public static final String IS_ENABLE_COMPARE = "IS_ENABLE_COMPARE";
    public static final String IS_ENABLE_GOT_IT = "IS_ENABLE_GOT_IT";
    public static final String IS_RECORD_VIDEO_FACE = "IS_RECORD_VIDEO_FACE";
    public static final String IS_RECORD_VIDEO_DOCUMENT = "IS_RECORD_VIDEO_DOCUMENT";
    public static final String HEADERS_REQUEST = "HEADERS_REQUEST";
    public static final String CHANGE_BASE_URL = "CHANGE_BASE_URL";
    public static final String IS_ADD_METADATA_IMAGE = "IS_ADD_METADATA_IMAGE";
    public static final String INPUT_SSL_CERTIFICATES = "INPUT_SSL_CERTIFICATES";
    public static final String CAMERA_POSITION_FOR_PORTRAIT = "CAMERA_POSITION_FOR_PORTRAIT";
    public static final String DOCUMENT_TYPE = "DOCUMENT_TYPE";
    public static final String VALIDATE_DOCUMENT_TYPE = "VALIDATE_DOCUMENT_TYPE";
    public static final String IS_DISABLE_TUTORIAL = "IS_DISABLE_TUTORIAL";
    /**
     * Its text differs from IS_DISABLE_TUTORIAL, so the two are separate keys. Supplying one
     * neither sets nor clears the other, and no rule here says which applies if both are given.
     */
    public static final String IS_SHOW_TUTORIAL="IS_SHOW_TUTORIAL";
    public static final String NAME_HELP_VIDEO_FACE = "NAME_HELP_VIDEO_FACE";
    public static final String IS_SHOW_SWITCH_CAMERA = "IS_SHOW_SWITCH_CAMERA";
    public static final String NAME_HELP_VIDEO_DOCUMENT = "NAME_HELP_VIDEO_DOCUMENT";
    public static final String IS_COMPARE_GENERAL = "IS_COMPARE_GENERAL";
    public static final String HASH_IMAGE_COMPARE = "HASH_IMAGE_COMPARE";
    public static final String CHECK_LIVENESS_FACE = "CHECK_LIVENESS_FACE";
    public static final String IS_CHECK_MASKED_FACE = "IS_CHECK_MASKED_FACE";
    public static final String TIMEOUT_CALL_API = "TIMEOUT_CALL_API";
    public static final String LANGUAGE_SDK = "LANGUAGE_SDK";

    // configure video
    public static final String MODE_RESOLUTION_VIDEO = "MODE_RESOLUTION_VIDEO";
    public static final String LOGO_FACE_OVAL = "LOGO_FACE_OVAL";
    public static final String THRES_LEVEL = "THRES_LEVEL";

    public static final String IS_ENABLE_TUTORIAL_CARD_ADVANCE = "IS_ENABLE_TUTORIAL_CARD_ADVANCE";
    public static final String MODE_HELP_FACE_OVAL = "MODE_HELP_FACE_OVAL";  // thay đổi mode help face oval
    public static final String MODE_VERSION_FACE_OVAL = "MODE_VERSION_FACE_OVAL";
    public static final String IS_TURN_OFF_CALL_SERVICE="IS_TURN_OFF_CALL_SERVICE";

    /**
     * Each URL_ key is its own entry, matched by exact text. A caller that spells one with
     * different case or spacing supplies a key that no reader using these constants will find.
     */
    public static final String URL_OCR = "URL_OCR";
    public static final String URL_OCR_FRONT = "URL_OCR_FRONT";
    public static final String URL_LIVENESS_FACE = "URL_LIVENESS_FACE";
    public static final String URL_LIVENESS_CARD = "URL_LIVENESS_CARD";
    public static final String URL_UPLOAD_IMAGE = "URL_UPLOAD_IMAGE";
    public static final String URL_COMPARE = "URL_COMPARE";
    public static final String URL_VERIFY_FACE = "URL_VERIFY_FACE";
    public static final String URL_CHECK_MASKED_FACE = "URL_CHECK_MASKED_FACE";
    public static final String URL_ADD_FACE = "URL_ADD_FACE";


    /**
     * Its text is not the same as KeyResultConstants.CLIENT_SESSION_RESULT, so a session passed in
     * under this key cannot be read back with the result key, or the reverse.
     */
    public static final String INPUT_CLIENT_SESSION = "INPUT_CLIENT_SESSION";
    public static final String IS_VALIDATE_POSTCODE = "IS_VALIDATE_POSTCODE";
    public static final String HASH_FRONT_OCR = "HASH_FRONT_OCR";

    public static final String IS_SHOW_QRCODE_RESULT = "IS_SHOW_QRCODE_RESULT";

    public static final String IS_CHECK_LIVENESS_CARD = "IS_CHECK_LIVENESS_CARD";

    public static final String IS_HIDDEN_DIPLOMA_IBETA = "IS_HIDDEN_DIPLOMA_IBETA";
    public static final String IS_ENABLE_SCAN_QRCODE = "IS_ENABLE_SCAN_QRCODE";

    public static final String IS_ENABLE_AUTO_BRIGHTNESS = "IS_ENABLE_AUTO_BRIGHTNESS";
    public static final String SCREEN_BRIGHTNESS = "SCREEN_BRIGHTNESS";

    /**
     * LOGO, WIDTH_LOGO and HEIGHT_LOGO are independent keys; nothing in this class requires them
     * to be supplied together.
     */
    public static final String LOGO = "LOGO";
    public static final String WIDTH_LOGO = "WIDTH_LOGO";
    public static final String HEIGHT_LOGO = "HEIGHT_LOGO";

    public static final String IS_ENABLE_WATERMARK = "IS_ENABLE_WATERMARK";
    public static final String IS_SHOW_LOGO = "IS_SHOW_LOGO";

    public static final String VERSION_SDK = "VERSION_SDK";

    public static final String IS_SHOW_REQUIRED_PERMISSION_DECREE = "IS_SHOW_REQUIRED_PERMISSION_DECREE";


    // custom UI
    // general
    public static final String ZOOM_CAMERA = "ZOOM_CAMERA";

    // backgroud screen
    public static final String BACKGROUND_COLOR_MAIN_SCREEN = "BACKGROUND_COLOR_MAIN_SCREEN";
    /**
     * The screen, view and text color keys name a slot only; the number format of the color itself
     * is not fixed by this class.
     */
    public static final String BACKGROUND_COLOR_CAPTURE_FACE_SCREEN = "BACKGROUND_COLOR_CAPTURE_FACE_SCREEN";
    public static final String BACKGROUND_COLOR_CAPTURE_DOCUMENT_SCREEN = "BACKGROUND_COLOR_CAPTURE_DOCUMENT_SCREEN";

    // backgroud view
    public static final String BACKGROUND_COLOR_HEADER_BAR = "BACKGROUND_COLOR_HEADER_BAR";
    public static final String BACKGROUND_COLOR_ACTIVE_BUTTON = "BACKGROUND_COLOR_ACTIVE_BUTTON";
    public static final String BACKGROUND_COLOR_DEACTIVE_BUTTON = "BACKGROUND_COLOR_DEACTIVE_BUTTON";
    public static final String BACKGROUND_COLOR_POPUP = "BACKGROUND_COLOR_POPUP";
    public static final String BACKGROUND_COLOR_LINE = "BACKGROUND_COLOR_LINE";

    public static final String BACKGROUND_COLOR_BORDER_CAPTURE_FACE = "BACKGROUND_COLOR_BORDER_CAPTURE_FACE";

    // text view
    public static final String TEXT_COLOR_CONTENT_MAIN = "TEXT_COLOR_CONTENT_MAIN"; // content of screen main
    public static final String TEXT_COLOR_CONTENT_POPUP = "TEXT_COLOR_CONTENT_POPUP";
    public static final String CONTENT_COLOR_HEADER_BAR = "CONTENT_COLOR_HEADER_BAR"; // content of header toolbar
    public static final String TITLE_COLOR_MAIN = "TITLE_COLOR_MAIN"; // title of screen main

    // custom
    // custom header bar
    public static final String MODE_BUTTON_HEADER_BAR = "MODE_BUTTON_HEADER_BAR";

    // custom effect notice
    public static final String TEXT_COLOR_NOTICE_FACE = "TEXT_COLOR_NOTICE_FACE";
    /**
     * Face notices have a text color and an effect color, while documents get separate valid and
     * invalid pairs, so four keys cover the document notice.
     */
    public static final String EFFECT_COLOR_NOTICE_FACE = "EFFECT_COLOR_NOTICE_FACE";
    public static final String EFFECT_COLOR_NOTICE_VALID_DOCUMENT = "EFFECT_COLOR_NOTICE_VALID_DOCUMENT";
    public static final String EFFECT_COLOR_NOTICE_INVALID_DOCUMENT = "EFFECT_COLOR_NOTICE_INVALID_DOCUMENT";

    public static final String TEXT_COLOR_NOTICE_INVALID_DOCUMENT = "TEXT_COLOR_NOTICE_INVALID_DOCUMENT";
    public static final String TEXT_COLOR_NOTICE_VALID_DOCUMENT = "TEXT_COLOR_NOTICE_VALID_DOCUMENT";

    // custom button
    public static final String TINT_COLOR_BUTTON_CAPTURE = "TINT_COLOR_BUTTON_CAPTURE";
    /**
     * Active and deactive buttons have separate background and title keys, which gives four button
     * color keys plus the capture tint.
     */
    public static final String TITLE_COLOR_ACTIVE_BUTTON = "TITLE_COLOR_ACTIVE_BUTTON";
    public static final String TITLE_COLOR_DEACTIVE_BUTTON = "TITLE_COLOR_DEACTIVE_BUTTON";
}
