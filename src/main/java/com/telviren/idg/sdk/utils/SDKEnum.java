/*
 * Groups enums that pair each option with a fixed code, an int or a String returned by getValue().
 * Each enum only stores the code given to its constructor. IdgSdkSettings takes its defaults from
 * these codes, for example cameraType from CameraTypeEnum.FRONT and lastStep from
 * LastStepEnum.None. None of the enums offers a lookup from code back to constant, so turning a
 * stored code into a constant means scanning values() and comparing getValue().
 */
package com.telviren.idg.sdk.utils;

/**
 * Serves only as a holder for the nested enums; it declares no fields or methods of its own.
 */
public class SDKEnum {

    /**
     * STANDARD here has code 1, while ModeCheckLiveNessFace.STANDARD has code 2, so codes must
     * come from the intended enum and not from a constant's name.
     */
    public enum VersionSDKEnum {
        STANDARD(1),
        ADVANCED(2);

        private final int value;

        VersionSDKEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes are display-style strings such as "3G/4G" rather than the constant names, so name()
     * and getValue() give different text.
     */
    public enum InternetEnum {
        NO_CONNECTED("OFF"),
        MOBILE("3G/4G"),
        WIFI("WIFI");

        private final String value;

        InternetEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum LanguageEnum {
        VIETNAMESE("vi"),
        ENGLISH("en");

        private final String value;

        LanguageEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * FRONT is 0 and BACK is 1, which here equal the ordinals; IdgSdkSettings.cameraType starts at
     * FRONT's 0.
     */
    public enum CameraTypeEnum {
        FRONT(0),
        BACK(1);

        private final int value;

        CameraTypeEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes start at 1, so each code is its ordinal plus one. PASSPORT has ordinal 1 but code 2,
     * and using ordinal() in place of getValue() would shift every type down by one.
     */
    public enum DocumentTypeEnum {
        IDENTITY_CARD(1),
        PASSPORT(2),
        MILITARY_CARD(3),
        DRIVER_LICENSE(4),
        IDENTITY_CARD_CHIP(5);

        private final int value;

        DocumentTypeEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    public enum ValidateDocumentType {
        None(0),
        Basic(1),
        Advance(2),
        Medium(3);

        private final int value;

        ValidateDocumentType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum PostCodeEnum {
        ISSUE_PLACE("issue_place"),
        ORIGIN_LOCATION("origin_location"),
        RECENT_LOCATION("recent_location"),
        BIRTH_PLACE("birth_place");

        private final String value;

        PostCodeEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Its constants overlap DocumentTypeEnum in name but carry String codes, and POLICE_CARD has
     * no counterpart there.
     */
    public enum DocumentIdTypeEnum {
        IDENTITY_CARD("CARD_ID"),
        PASSPORT("PASSPORT_ID"),
        DRIVER_LICENSE("DRIVER_LICENSE_ID"),
        MILITARY_CARD("MILITARY_ID"),
        POLICE_CARD("POLICE_ID");

        private final String value;

        DocumentIdTypeEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Codes step by two from 0, with INIT at -1, so the odd values 1, 3 and 5 match no constant;
     * any check of a code must compare against these exact numbers.
     */
    public enum UIFragmentEnum {
        INIT(-1),
        FRONT(0),
        REAR(2),
        PORTRAIT(4),
        RESULT(6);

        private final int value;

        UIFragmentEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Every code equals its constant's name, so getValue() and name() give the same text.
     * IdgSdkSettings.lastStep keeps this text as a String rather than as the enum.
     */
    public enum LastStepEnum {
        Help_Document("Help_Document"),
        Scan_QR("Scan_QR"),
        Capture_Front("Capture_Front"),
        Preview_Front("Preview_Front"),
        Capture_Back("Capture_Back"),
        Preview_Back("Preview_Back"),
        Help_Oval("Help_Oval"),
        Authen_Far_Face("Authen_Far_Face"),
        Authen_Near_Face("Authen_Near_Face"),
        Help_Face_Basic("Help_Face_Basic"),
        Capture_Face_Basic("Capture_Face_Basic"),
        Preview_Face_Basic("Preview_Face_Basic"),

        Processing("Processing"),
        Done("Done"),
        None("None");

        private final String value;

        LastStepEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum StepIdEnum {
        HELP_CARD("HCS"),
        QR_SCREEN("QRS"),
        FRONT_SCREEN("FS"),
        PREVIEW_FRONT_SCREEN("PFS"),
        BACK_SCREEN("BS"),
        PREVIEW_BACK_SCREEN("PBS"),
        HELP_OVAL("HOS"),
        HELP_BASIC("HBS"),
        CHECK_OVAL_FAR("FOS"),
        CHECK_OVAL_NEAR("NOS"),
        DONE_OVAL("DOS"),
        LIFE_CIRCLE("LA"),
        PORTRAIT_BASIC_SCREEN("PBS"),
        PREVIEW_PORTRAIT_BASIC_SCREEN("PPBS"),
        RESULT_SCREEN("RS"),
        SELECT_SCREEN("SS");

        private final String value;

        StepIdEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ValueIdEnum {
        ACCELEROMETER("ACC"),
        ROTATION_VECTOR("RV"),
        PROXIMITY("PXM"),
        ON_TOUCH("OT"),
        ON_CLICK("OC"),
        LIGHT("LT"),
        INTERNET("NK"),
        ON_PAUSE("PAUSE"),
        ON_RESUME("RESUME"),
        GYROSCOPE("GYR");

        private final String value;

        ValueIdEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ModeCheckLiveNessFace {
        NONE(0),
        iBETA(1),
        STANDARD(2);

        private final int value;

        ModeCheckLiveNessFace(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * DEFAULT is 0, but IdgSdkSettings.helpFaceOvalMode starts at HELP_V1, so the stored default
     * is 1.
     */
    public enum ModelHelpFaceOvalEnum {
        DEFAULT(0),
        HELP_V1(1),
        HELP_V2(2);

        private final int value;

        ModelHelpFaceOvalEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ModeVersionFaceOval {
        FACE_FULL(0),
        FACE_FAR(1);

        private final int value;

        ModeVersionFaceOval(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes start at 1: RightButton is 1 and LeftButton is 2, so code 0 matches neither.
     */
    public enum ModeButtonHeaderBar {
        RightButton(1),
        LeftButton(2);

        private final int value;

        ModeButtonHeaderBar(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * NORMAL is 0 and HIGH is 1; IdgSdkSettings.videoResolution starts at NORMAL's 0.
     */
    public enum ModeResolutionVideo {
        NORMAL(0),
        HIGH(1);

        private final int value;

        ModeResolutionVideo(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
