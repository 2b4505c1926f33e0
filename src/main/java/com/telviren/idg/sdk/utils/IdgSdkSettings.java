/*
 * Holds the SDK's run-time settings as public static fields, so every part of the process reads
 * and writes one shared copy. Defaults come from the field initializers, many taken from SDKEnum
 * codes. These initializers run in textual order, together with the static block, when the class
 * is first initialized. A value changed by one caller stays in place for every later reader until
 * something overwrites it.
 */
package com.telviren.idg.sdk.utils;

import java.util.HashMap;

public class IdgSdkSettings {
    // base
    public static int timeoutSeconds = 20; //20s
    /**
     * Has no initializer, so it is null until assigned; code reading it must handle that case.
     */
    public static String[] sslCertificates;
    /**
     * Starts as an empty map shared by all callers, so entries added once persist for every later
     * reader until removed.
     */
    public static HashMap<String, String> requestHeaders = new HashMap<>();

    public static String deviceId = "";
    public static String accessToken = "";
    public static String tokenId = "";
    public static String challengeCode = "";

    public static String clientSession = "";
    public static String tokenKey = "";

    public static boolean isCallServiceOff = false;
    public static int stepId = 0;
    /**
     * Declared as Integer, unlike most int fields here, so it can hold null, and unboxing a null
     * into an int throws NullPointerException. Its default is FRONT's code, 0.
     */
    public static Integer cameraType = SDKEnum.CameraTypeEnum.FRONT.getValue();
    public static float zoomFactor = 1.5F;
    public static boolean isShowSwitchCamera = false;
    public static int livenessMode = SDKEnum.ModeCheckLiveNessFace.NONE.getValue();
    public static int helpFaceOvalMode = SDKEnum.ModelHelpFaceOvalEnum.HELP_V1.getValue();
    public static int faceOvalVersion = SDKEnum.ModeVersionFaceOval.FACE_FULL.getValue();
    public static String hashImageCompare = "";
    public static float brightnessThreshold = 0.8f;
    public static String compareThresholdLevel = "normal";
    /**
     * The default 120 is about 47% of the 255 maximum.
     */
    public static int screenBrightness = 120; // from 0(darked) to 255(max of brightness)
    public static boolean isEnableCompare = false;
    public static boolean isCompareGeneral = false;
    public static boolean isMaskedFaceCheckEnabled = false;
    public static boolean isRecordVideoFace = false;
    public static boolean isRecordVideoDocument = false;
    public static boolean isEnableWatermark = false;
    public static boolean isAddMetadataImage = false;
    /**
     * Also a boxed Integer, so unboxing it when null throws the same way; it starts at
     * IDENTITY_CARD's code, 1.
     */
    public static Integer documentType = SDKEnum.DocumentTypeEnum.IDENTITY_CARD.getValue();
    public static int validateDocumentType = SDKEnum.ValidateDocumentType.None.getValue();
    public static String hashImageFront = "";
    public static String hashImageBack = "";
    public static boolean isShowQrcodeResult = false;
    public static boolean isCheckLivenessCard = false;
    public static boolean hideDiplomaIbeta = false;
    public static boolean isValidatePostcode = false;
    public static boolean isEnableScanQrcode = false;
    public static boolean isEnableTutorialCardAdvance = false;
    public static boolean isEnableAutoBrightness = false;
    public static String qrCodeResult = "";
    public static String helpVideoFaceName = "";
    public static String helpVideoDocumentName = "";
    public static int videoResolution = SDKEnum.ModeResolutionVideo.NORMAL.getValue();
    public static boolean isTurnOffCallService = false;
    public static int versionSdk = SDKEnum.VersionSDKEnum.STANDARD.getValue();

    static {
        // Return value is not used.
        SDKEnum.StepIdEnum.HELP_CARD.getValue();
    }

    /**
     * Holds LastStepEnum text, not the enum, so it starts as "None" and comparisons must use
     * getValue() strings.
     */
    public static String lastStep = SDKEnum.LastStepEnum.None.getValue();

    public static String languageSdk = SDKEnum.LanguageEnum.VIETNAMESE.getValue();

    public static String platformName = "ANDROID";
    public static String inputClientSession = "";
    public static String appVersion = "";

    public static boolean isShowTutorial = true;
    public static boolean isDisableTutorial = false;
    public static boolean isCheckMaskedFace = false;
    public static boolean isEnableGotIt = false;
    public static boolean isShowRequiredPermissionDecree = false;
    public static String logoAsset = "";
    public static String logoFaceOvalAsset = "";

    public static int logoWidth = 133;
    public static int logoHeight = 18;
    public static boolean isShowLogo = true;
    public static int headerButtonMode = SDKEnum.ModeButtonHeaderBar.RightButton.getValue();

    /**
     * Colors are written as eight-digit hex ints. Literals of 0x80000000 and above, such as
     * 0xFF142730, exceed Integer.MAX_VALUE, so they are stored as negative ints.
     */
    public static int contentColorHeaderBar = 0xFF142730;
    public static int backgroundColorHeaderBar = 0;
    public static int titleColorMain = 0xFF00A96F;

    public static int textColorContentMain = 0xFF142730;
    public static int backgroundColorMainScreen = 0xFFFFFFFF;
    public static int lineColor = 0xFFE8E8E8;
    /**
     * Unlike most colors here it begins with 0xBF rather than 0xFF; read as 0xAARRGGBB, that is
     * alpha 191 of 255, about 75% opaque white.
     */
    public static int backgroundColorCaptureDocumentScreen = 0xBFFFFFFF;
    public static int backgroundColorCaptureFaceScreen = 0xBFFFFFFF;
    public static int backgroundColorActiveButton = 0xFF00A96F;
    public static int titleColorActiveButton = 0xFFFFFFFF;
    public static int backgroundColorDeactiveButton = 0xFFB8C1C6;
    public static int titleColorDeactiveButton = 0xFFFFFFFF;
    public static int effectColorNoticeFace = 0xFF00A96F;
    public static int textColorNoticeFace = 0xFFFFFFFF;
    public static int effectColorNoticeValidDocument = 0xFF00A96F;
    public static int textColorNoticeValidDocument = 0xFFFFFFFF;
    public static int effectColorNoticeInvalidDocument = 0xFFCA2A2A;
    public static int textColorNoticeInvalidDocument = 0xFFFFFFFF;
    public static int tintColorButtonCapture = 0xFF142730;
    public static int backgroundColorBorderCaptureFace = 0xFF00A96F;
    public static int backgroundColorPopup = 0xFFFFFFFF;
    public static int textColorContentPopup = 0xFF142730;
}
