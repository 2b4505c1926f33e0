/*
 * Shared base for the SDK's capture screens: onCreate loads the native library, copies dozens of
 * launch-intent extras into the static IdgSdkSettings and ApiUrls fields, builds the network
 * presenter, then hands off to the subclass through getLayoutResId and initViews. Because these
 * settings are static, every screen created later reads whatever the most recent launch wrote, and
 * an extra that is absent leaves the earlier value in place. Once the views are set up,
 * checkEnvironment runs root, hook and emulator checks in the background. If any check trips, it
 * shows a dialog whose finish callback closes the screen. The class also provides one shared
 * loading dialog and a way to return the recorded last step to the caller.
 */
package app.ekyc.capture;

import ai.icenter.face3d.native_lib.CardWrapper;
import ai.icenter.face3d.native_lib.NativeLoader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.telviren.idg.sdk.activity.VnptFrontActivity;
import com.telviren.idg.sdk.activity.VnptIdentityActivity;
import com.telviren.idg.sdk.activity.VnptOcrActivity;
import com.telviren.idg.sdk.activity.VnptRearActivity;
import com.telviren.idg.sdk.fragment3d.PortraitOvalFragment;
import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;

import ekyc.HelpFaceOvalFragment;
import ekyc.StandardPortraitFragment;

import icu.nullptr.applistdetector.AbnormalEnvironment;
import icu.nullptr.applistdetector.FileDetection;
import icu.nullptr.applistdetector.NativeLib;

import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Subclasses supply the layout through getLayoutResId, which onCreate passes to setContentView,
 * and build their views in initViews, which runs only after presenter and fragmentFactory are set.
 */
public abstract class EkycBaseActivity extends AppCompatActivity {

    /**
     * Chosen in onCreate: a NoOpEkycApi when isCallServiceOff is true, otherwise an
     * IdVerificationService over two HTTP clients; onDestroy cancels its pending calls through
     * subscriptions.
     */
    public EkycApi presenter;
    public FragmentFactory fragmentFactory;

    /**
     * Screen and help fragments kept by subclasses; onDestroy nulls all of them, together with
     * loadingDialog, so the finished activity drops its references to them.
     */
    public FaceCameraFragment faceCamera;
    public CardCameraFragment cardCamera;
    public FaceScanFragment faceScanFragment;
    public FrontCaptureFragment frontCaptureFragment;
    public RearCaptureFragment rearCaptureFragment;
    public FaceCaptureFragment faceCaptureFragment;
    public PortraitOvalFragment portraitFragment;
    public HelpCardFragment helpCardFragment;
    public StandardPortraitFragment standardPortraitFragment;
    public QrScanFragment qrScanFragment;
    public HelpVideoFragment helpVideoFragment;
    public HelpFaceOvalFragment helpFaceOvalFragment;
    /**
     * Created by the first showLoadingDialog and reused by later calls, so an activity has at most
     * one loading dialog.
     */
    public AlertDialog loadingDialog;


    public static double[] scratchPair = new double[2];

    static {
        // Runs once per class load: registers a new DebugTree with Logger, then rebuilds
        // forestAsArray from the forest list under the list's lock, so the cached array matches
        // the list after the add.
        Logger.DebugTree baseDebugTree = new Logger.DebugTree();
        List<Logger.Tree> forest = Logger.forest;
        if(baseDebugTree == Logger.rootTree) {
            throw new IllegalArgumentException("Cannot plant Timber into itself.");
        } else {
            synchronized(forest) {
                forest.add(baseDebugTree);
                Logger.Tree[] trees = new Logger.Tree[forest.size()];
                Logger.forestAsArray = forest.toArray(trees);
            }
        }
    }

    public abstract int getLayoutResId();

    /**
     * Compares the static documentType with each enum value in turn; for example a passport
     * setting yields 5 and a chip identity card yields 9, while any other value falls through to
     * -1.
     */
    public int getDocumentTypeCode() {
        if (IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.PASSPORT.getValue()) {
            return 5;
        } else if (IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.MILITARY_CARD.getValue()) {
            return 7;
        } else if (IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.DRIVER_LICENSE.getValue()) {
            return 6;
        } else if (IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.IDENTITY_CARD_CHIP.getValue()) {
            return 9;
        }
        return -1;
    }

    public abstract void initViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded first, before CardWrapper.createInstance later in onCreate, which comes from the
        // same native_lib package.
        NativeLoader.load();

        // AppUtils is initialised only once per process: because of the null check, later
        // activities reuse the first application context, which HttpUtils.createTrustManagers also
        // receives below.
        if (AppUtils.appContext == null) {
            AppUtils.appContext = getApplicationContext();
            AppUtils.init(getApplicationContext());
        }

        // The layout is set before the extras are read and before initViews, so subclasses can
        // look up their views in initViews.
        setContentView(getLayoutResId());

        // Every value below is read with the current static setting as its default, so an extra
        // missing from this launch keeps whatever an earlier launch or the built-in default left;
        // string extras go through StringUtils.defaultIfEmpty with the same fallback. The few
        // places that use a fixed fallback instead are noted where they occur.
        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            IdgSdkSettings.documentType = launchIntent.getIntExtra("DOCUMENT_TYPE", IdgSdkSettings.documentType);
            IdgSdkSettings.accessToken = StringUtils.defaultIfEmpty(launchIntent.getStringExtra("ACCESS_TOKEN"),
                                                                     IdgSdkSettings.accessToken);
            IdgSdkSettings.tokenId = StringUtils.defaultIfEmpty(launchIntent.getStringExtra("TOKEN_ID"), IdgSdkSettings.tokenId);
            IdgSdkSettings.tokenKey = StringUtils.defaultIfEmpty(launchIntent.getStringExtra("TOKEN_KEY"), IdgSdkSettings.tokenKey);
            IdgSdkSettings.challengeCode = StringUtils.defaultIfEmpty(launchIntent.getStringExtra("CHALLENGE_CODE"), IdgSdkSettings.challengeCode);

            IdgSdkSettings.cameraType = launchIntent.getIntExtra("CAMERA_POSITION_FOR_PORTRAIT", IdgSdkSettings.cameraType);
            IdgSdkSettings.versionSdk = launchIntent.getIntExtra("VERSION_SDK", IdgSdkSettings.versionSdk);
            IdgSdkSettings.isShowSwitchCamera =
                launchIntent.getBooleanExtra("IS_SHOW_SWITCH_CAMERA", IdgSdkSettings.isShowSwitchCamera);
            // Zoom is clamped to [1, 3]
            Float zoomFactor = launchIntent.getFloatExtra("ZOOM_CAMERA", IdgSdkSettings.zoomFactor);
            Float minZoom = 1.0f;
            Float maxZoom = 3.0f;
            // Float.compareTo orders NaN above every other value, so a NaN extra takes the second
            // branch and becomes 3.0; an input of 0.5 becomes 1.0, and 2.0 passes unchanged.
            if (zoomFactor.compareTo(minZoom) < 0) {
                zoomFactor = minZoom;
            } else if (zoomFactor.compareTo(maxZoom) > 0) {
                zoomFactor = maxZoom;
            }
            IdgSdkSettings.zoomFactor = zoomFactor;

            IdgSdkSettings.isEnableCompare =
                launchIntent.getBooleanExtra("IS_ENABLE_COMPARE", IdgSdkSettings.isEnableCompare);
            IdgSdkSettings.hashImageCompare = StringUtils.defaultIfEmpty(launchIntent.getStringExtra("HASH_IMAGE_COMPARE"),
                                                                              IdgSdkSettings.hashImageCompare);
            IdgSdkSettings.hashImageFront = StringUtils.defaultIfEmpty(launchIntent.getStringExtra("HASH_FRONT_OCR"),
                    IdgSdkSettings.hashImageFront);

            IdgSdkSettings.livenessMode = launchIntent.getIntExtra("CHECK_LIVENESS_FACE", IdgSdkSettings.livenessMode);
            IdgSdkSettings.isEnableScanQrcode =
                launchIntent.getBooleanExtra("IS_ENABLE_SCAN_QRCODE", IdgSdkSettings.isEnableScanQrcode);

            // Override config url
            HttpUtils.BASE_URL =
                StringUtils.defaultIfEmpty(launchIntent.getStringExtra("CHANGE_BASE_URL"), HttpUtils.BASE_URL);
            ApiUrls.UPLOAD_URL = StringUtils.defaultIfEmpty(launchIntent.getStringExtra("URL_UPLOAD_IMAGE"),
                                                                    ApiUrls.UPLOAD_URL);
            ApiUrls.ocrUrl = StringUtils.defaultIfEmpty(launchIntent.getStringExtra("URL_OCR"), ApiUrls.ocrUrl);
            ApiUrls.faceCompareUrl = StringUtils.defaultIfEmpty(launchIntent.getStringExtra("URL_COMPARE"),
                                                                    ApiUrls.faceCompareUrl);
            ApiUrls.faceLivenessUrl = StringUtils.defaultIfEmpty(launchIntent.getStringExtra("URL_LIVENESS_FACE"),
                                                                             ApiUrls.faceLivenessUrl);
            ApiUrls.addFaceUrl = StringUtils.defaultIfEmpty(launchIntent.getStringExtra("URL_ADD_FACE"),
                                                                     ApiUrls.addFaceUrl);
            ApiUrls.faceMaskUrl = StringUtils.defaultIfEmpty(launchIntent.getStringExtra("URL_CHECK_MASKED_FACE"),
                                                                            ApiUrls.faceMaskUrl);
            ApiUrls.cardLivenessUrl = StringUtils.defaultIfEmpty(launchIntent.getStringExtra("URL_LIVENESS_CARD"),
                                                                         ApiUrls.cardLivenessUrl);
            ApiUrls.ocrFrontUrl = StringUtils.defaultIfEmpty(launchIntent.getStringExtra("URL_OCR_FRONT"), ApiUrls.ocrFrontUrl);
            ApiUrls.verifyFaceUrl = StringUtils.defaultIfEmpty(launchIntent.getStringExtra("URL_VERIFY_FACE"),
                                                                       ApiUrls.verifyFaceUrl);

            IdgSdkSettings.isMaskedFaceCheckEnabled =
                launchIntent.getBooleanExtra("IS_CHECK_MASKED_FACE", IdgSdkSettings.isMaskedFaceCheckEnabled);
            IdgSdkSettings.isCheckLivenessCard =
                launchIntent.getBooleanExtra("IS_CHECK_LIVENESS_CARD", IdgSdkSettings.isCheckLivenessCard);
            IdgSdkSettings.isDisableTutorial =
                launchIntent.getBooleanExtra("IS_DISABLE_TUTORIAL", IdgSdkSettings.isDisableTutorial);
            IdgSdkSettings.isShowTutorial =
                launchIntent.getBooleanExtra("IS_SHOW_TUTORIAL", IdgSdkSettings.isShowTutorial);
            IdgSdkSettings.isEnableGotIt =
                launchIntent.getBooleanExtra("IS_ENABLE_GOT_IT", IdgSdkSettings.isEnableGotIt);
            IdgSdkSettings.isShowQrcodeResult =
                launchIntent.getBooleanExtra("IS_SHOW_QRCODE_RESULT", IdgSdkSettings.isShowQrcodeResult);
            IdgSdkSettings.isEnableWatermark =
                launchIntent.getBooleanExtra("IS_ENABLE_WATERMARK", IdgSdkSettings.isEnableWatermark);
            IdgSdkSettings.validateDocumentType =
                launchIntent.getIntExtra("VALIDATE_DOCUMENT_TYPE", IdgSdkSettings.validateDocumentType);
            // clientSession is not read from an extra; it is one of two fixed strings, chosen by
            // the isEnableWatermark flag read just above, so that read must come first.
            IdgSdkSettings.clientSession = IdgSdkSettings.isEnableWatermark ? "" : "<WATERMARK_KEY>";

            IdgSdkSettings.languageSdk = StringUtils.defaultIfEmpty(launchIntent.getStringExtra("LANGUAGE_SDK"),
                                                                             IdgSdkSettings.languageSdk);
            IdgSdkSettings.logoAsset = StringUtils.defaultIfEmpty(launchIntent.getStringExtra("LOGO"),
                                                                             IdgSdkSettings.logoAsset);
            IdgSdkSettings.logoFaceOvalAsset = StringUtils.defaultIfEmpty(launchIntent.getStringExtra("LOGO_FACE_OVAL"),
                                                                             IdgSdkSettings.logoFaceOvalAsset);
            IdgSdkSettings.logoWidth = launchIntent.getIntExtra("WIDTH_LOGO", IdgSdkSettings.logoWidth);
            IdgSdkSettings.logoHeight = launchIntent.getIntExtra("HEIGHT_LOGO", IdgSdkSettings.logoHeight);
            IdgSdkSettings.isShowLogo =
                launchIntent.getBooleanExtra("IS_SHOW_LOGO", IdgSdkSettings.isShowLogo);

            IdgSdkSettings.isValidatePostcode =
                launchIntent.getBooleanExtra("IS_VALIDATE_POSTCODE", IdgSdkSettings.isValidatePostcode);
            IdgSdkSettings.isCallServiceOff =
                launchIntent.getBooleanExtra("IS_TURN_OFF_CALL_SERVICE", IdgSdkSettings.isCallServiceOff);
            // Unlike its neighbours, inputClientSession falls back to a freshly built
            // HttpUtils.buildClientInfo() rather than to its previous value when the extra is
            // empty.
            IdgSdkSettings.inputClientSession = StringUtils.defaultIfEmpty(launchIntent.getStringExtra("INPUT_CLIENT_SESSION"),
                                                                               HttpUtils.buildClientInfo());

            IdgSdkSettings.isCompareGeneral =
                launchIntent.getBooleanExtra("IS_COMPARE_GENERAL", IdgSdkSettings.isCompareGeneral);

            IdgSdkSettings.compareThresholdLevel = StringUtils.defaultIfEmpty(launchIntent.getStringExtra("THRES_LEVEL"),
                                                                           IdgSdkSettings.compareThresholdLevel);

            IdgSdkSettings.isRecordVideoFace =
                launchIntent.getBooleanExtra("IS_RECORD_VIDEO_FACE", IdgSdkSettings.isRecordVideoFace);
            IdgSdkSettings.isRecordVideoDocument =
                launchIntent.getBooleanExtra("IS_RECORD_VIDEO_DOCUMENT", IdgSdkSettings.isRecordVideoDocument);
            IdgSdkSettings.isEnableTutorialCardAdvance =
                launchIntent.getBooleanExtra("IS_ENABLE_TUTORIAL_CARD_ADVANCE", IdgSdkSettings.isEnableTutorialCardAdvance);

            // For front and rear capture screens this overrides whatever an earlier launch set, so
            // isTurnOffCallService is always false there.
            if ((this instanceof VnptFrontActivity) || (this instanceof VnptRearActivity)) {
                IdgSdkSettings.isTurnOffCallService = false;
            }

            // Falls back to the DEFAULT enum value rather than the previous setting, so a launch
            // without this extra resets it; headerButtonMode below behaves the same way with
            // LeftButton.
            IdgSdkSettings.helpFaceOvalMode =
                launchIntent.getIntExtra("MODE_HELP_FACE_OVAL", SDKEnum.ModelHelpFaceOvalEnum.DEFAULT.getValue());
            IdgSdkSettings.stepId = launchIntent.getIntExtra("STEP_ID", IdgSdkSettings.stepId);
            IdgSdkSettings.videoResolution = launchIntent.getIntExtra("MODE_RESOLUTION_VIDEO", IdgSdkSettings.videoResolution);
            IdgSdkSettings.hideDiplomaIbeta =
                launchIntent.getBooleanExtra("IS_HIDDEN_DIPLOMA_IBETA", IdgSdkSettings.hideDiplomaIbeta);

            IdgSdkSettings.faceOvalVersion =
                launchIntent.getIntExtra("MODE_VERSION_FACE_OVAL", IdgSdkSettings.faceOvalVersion);

            IdgSdkSettings.timeoutSeconds = launchIntent.getIntExtra("TIMEOUT_CALL_API", IdgSdkSettings.timeoutSeconds);

            // A missing array keeps the previous sslCertificates. A non-null one replaces it
            // and is later handed to HttpUtils.createTrustManagers, but only if the shared fallback
            // client has not been built yet.
            String[] inputCertificates = launchIntent.getStringArrayExtra("INPUT_SSL_CERTIFICATES");
            IdgSdkSettings.sslCertificates =
                inputCertificates == null ? IdgSdkSettings.sslCertificates : inputCertificates;

            IdgSdkSettings.isShowRequiredPermissionDecree =
                launchIntent.getBooleanExtra("IS_SHOW_REQUIRED_PERMISSION_DECREE", IdgSdkSettings.isShowRequiredPermissionDecree);

            IdgSdkSettings.helpVideoFaceName =
                StringUtils.defaultIfEmpty(launchIntent.getStringExtra("NAME_HELP_VIDEO_FACE"), IdgSdkSettings.helpVideoFaceName);

            IdgSdkSettings.helpVideoDocumentName = StringUtils.defaultIfEmpty(launchIntent.getStringExtra("NAME_HELP_VIDEO_DOCUMENT"),
                                                                                  IdgSdkSettings.helpVideoDocumentName);

            IdgSdkSettings.isAddMetadataImage = launchIntent.getBooleanExtra("IS_ADD_METADATA_IMAGE", IdgSdkSettings.isAddMetadataImage);

            HashMap<String, String> headersMap =
                (HashMap<String, String>) launchIntent.getSerializableExtra("HEADERS_REQUEST");
            // An absent extra resets requestHeaders to a new empty map instead of keeping the old
            // headers.
            IdgSdkSettings.requestHeaders = headersMap == null ? new HashMap<>() : headersMap;

            // Brightness is clamped to [0, 1]
            Float brightness = launchIntent.getFloatExtra("SCREEN_BRIGHTNESS", IdgSdkSettings.brightnessThreshold);
            Float minBrightness = 0.0f;
            Float maxBrightness = 1.0f;
            // Same clamp as the zoom factor: 1.2 becomes 1.0, -0.3 becomes 0.0, and NaN compares
            // above 1.0 and becomes 1.0.
            if (brightness.compareTo(minBrightness) < 0) {
                brightness = minBrightness;
            } else if (brightness.compareTo(maxBrightness) > 0) {
                brightness = maxBrightness;
            }
            IdgSdkSettings.brightnessThreshold = brightness;
            IdgSdkSettings.isEnableAutoBrightness =
                launchIntent.getBooleanExtra("IS_ENABLE_AUTO_BRIGHTNESS", IdgSdkSettings.isEnableAutoBrightness);

            IdgSdkSettings.headerButtonMode = launchIntent.getIntExtra("MODE_BUTTON_HEADER_BAR", SDKEnum.ModeButtonHeaderBar.LeftButton.getValue());

            IdgSdkSettings.contentColorHeaderBar = launchIntent.getIntExtra("CONTENT_COLOR_HEADER_BAR", IdgSdkSettings.contentColorHeaderBar);
            IdgSdkSettings.backgroundColorHeaderBar = launchIntent.getIntExtra("BACKGROUND_COLOR_HEADER_BAR", IdgSdkSettings.backgroundColorHeaderBar);
            IdgSdkSettings.titleColorMain = launchIntent.getIntExtra("TITLE_COLOR_MAIN", IdgSdkSettings.titleColorMain);
            IdgSdkSettings.textColorContentMain = launchIntent.getIntExtra("TEXT_COLOR_CONTENT_MAIN", IdgSdkSettings.textColorContentMain);
            IdgSdkSettings.backgroundColorMainScreen = launchIntent.getIntExtra("BACKGROUND_COLOR_MAIN_SCREEN", IdgSdkSettings.backgroundColorMainScreen);
            IdgSdkSettings.lineColor = launchIntent.getIntExtra("BACKGROUND_COLOR_LINE", IdgSdkSettings.lineColor);
            IdgSdkSettings.backgroundColorCaptureDocumentScreen = launchIntent.getIntExtra("BACKGROUND_COLOR_CAPTURE_DOCUMENT_SCREEN", IdgSdkSettings.backgroundColorCaptureDocumentScreen);
            IdgSdkSettings.backgroundColorCaptureFaceScreen = launchIntent.getIntExtra("BACKGROUND_COLOR_CAPTURE_FACE_SCREEN", IdgSdkSettings.backgroundColorCaptureFaceScreen);
            IdgSdkSettings.backgroundColorActiveButton = launchIntent.getIntExtra("BACKGROUND_COLOR_ACTIVE_BUTTON", IdgSdkSettings.backgroundColorActiveButton);
            IdgSdkSettings.titleColorActiveButton = launchIntent.getIntExtra("TITLE_COLOR_ACTIVE_BUTTON", IdgSdkSettings.titleColorActiveButton);
            IdgSdkSettings.backgroundColorDeactiveButton = launchIntent.getIntExtra("BACKGROUND_COLOR_DEACTIVE_BUTTON", IdgSdkSettings.backgroundColorDeactiveButton);
            IdgSdkSettings.titleColorDeactiveButton = launchIntent.getIntExtra("TITLE_COLOR_DEACTIVE_BUTTON", IdgSdkSettings.titleColorDeactiveButton);
            IdgSdkSettings.effectColorNoticeFace = launchIntent.getIntExtra("EFFECT_COLOR_NOTICE_FACE", IdgSdkSettings.effectColorNoticeFace);
            IdgSdkSettings.textColorNoticeFace = launchIntent.getIntExtra("TEXT_COLOR_NOTICE_FACE", IdgSdkSettings.textColorNoticeFace);
            IdgSdkSettings.effectColorNoticeValidDocument = launchIntent.getIntExtra("EFFECT_COLOR_NOTICE_VALID_DOCUMENT", IdgSdkSettings.effectColorNoticeValidDocument);
            IdgSdkSettings.textColorNoticeValidDocument = launchIntent.getIntExtra("TEXT_COLOR_NOTICE_VALID_DOCUMENT", IdgSdkSettings.textColorNoticeValidDocument);
            IdgSdkSettings.effectColorNoticeInvalidDocument = launchIntent.getIntExtra("EFFECT_COLOR_NOTICE_INVALID_DOCUMENT", IdgSdkSettings.effectColorNoticeInvalidDocument);
            IdgSdkSettings.textColorNoticeInvalidDocument = launchIntent.getIntExtra("TEXT_COLOR_NOTICE_INVALID_DOCUMENT", IdgSdkSettings.textColorNoticeInvalidDocument);
            IdgSdkSettings.tintColorButtonCapture = launchIntent.getIntExtra("TINT_COLOR_BUTTON_CAPTURE", IdgSdkSettings.tintColorButtonCapture);
            IdgSdkSettings.backgroundColorBorderCaptureFace = launchIntent.getIntExtra("BACKGROUND_COLOR_BORDER_CAPTURE_FACE", IdgSdkSettings.backgroundColorBorderCaptureFace);
            IdgSdkSettings.backgroundColorPopup = launchIntent.getIntExtra("BACKGROUND_COLOR_POPUP", IdgSdkSettings.backgroundColorPopup);
            IdgSdkSettings.textColorContentPopup = launchIntent.getIntExtra("TEXT_COLOR_CONTENT_POPUP", IdgSdkSettings.textColorContentPopup);
        }
        // Keeps the screen awake for the whole capture flow. The transparent navigation bar colour
        // set next is replaced later in onCreate by colorEKYCNavigationBar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);

        EkycApi idVerificationService;

        // isCallServiceOff, read from the IS_TURN_OFF_CALL_SERVICE extra, selects a NoOpEkycApi,
        // and no client is built at all; showLoading checks the same flag and does nothing in that
        // mode.
        if (IdgSdkSettings.isCallServiceOff) {
            idVerificationService = new NoOpEkycApi();
        } else {
            // apiClient comes from HttpUtils.httpClient() and goes straight to
            // IdVerificationService, while the upload request uses the separately built
            // fallbackClient.
            OkHttpClient apiClient = HttpUtils.httpClient();

            // Builds the shared upload client once, with timeouts, interceptors and optional certificate pinning
            if (HttpUtils.fallbackClient == null) {
                // fallbackClient is static and assigned only here, so later launches reuse it;
                // once it exists, a different TIMEOUT_CALL_API or INPUT_SSL_CERTIFICATES extra
                // does not reach it.
                OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
                // The 1000L literal makes the product a long, so 30 seconds gives 30000 ms with no
                // int overflow; the same value and unit go to each of the four timeout calls
                // of the builder.
                long timeoutMillis = IdgSdkSettings.timeoutSeconds * 1000L;
                TimeUnit unit = TimeUnit.MILLISECONDS;
                clientBuilder = clientBuilder.callTimeout(timeoutMillis, unit).connectTimeout(timeoutMillis, unit)
                        .readTimeout(timeoutMillis, unit).writeTimeout(timeoutMillis, unit);
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT);
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                clientBuilder = clientBuilder.addInterceptor(loggingInterceptor).addInterceptor(new RetryInterceptor());
                // With certificates present, the trust managers from createTrustManagers back a TLS
                // SSLContext. Any exception during that setup is caught, including an empty array
                // or a first element that is not an X509TrustManager, and the builder then gets
                // the same connectionSpecs(...) call as the branch without certificates, so the client is still
                // built; but it accepts no host, so its TLS calls fail instead of going out unpinned.
                if (IdgSdkSettings.sslCertificates != null) {
                    try {
                        TrustManager[] trustManagers =
                            HttpUtils.createTrustManagers(AppUtils.appContext, IdgSdkSettings.sslCertificates);
                        SSLContext sslContext = SSLContext.getInstance("TLS");
                        sslContext.init(null, trustManagers, null);
                        clientBuilder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);
                    } catch (Exception e) {
                        clientBuilder.connectionSpecs(Arrays.asList(new ConnectionSpec[]{ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT}));
                        clientBuilder.hostnameVerifier((host, session) -> false);
                        Logger.logError(e);
                    }
                } else {
                    clientBuilder.connectionSpecs(Arrays.asList(new ConnectionSpec[]{ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT}));
                }
                // Stored in the static field, so the next activity creation skips this whole
                // block.
                HttpUtils.fallbackClient = clientBuilder.build();
            }

            // The upload request wraps the cached fallbackClient, so every IdVerificationService
            // built in this process shares that one upload client.
            OcrUploadRequest uploadRequest = new OcrUploadRequest(HttpUtils.fallbackClient);

            idVerificationService = new IdVerificationService(apiClient, uploadRequest);
        }

        presenter = idVerificationService;

        FragmentManager externalFragmentManager = getSupportFragmentManager();

        fragmentFactory = new FragmentFactory(externalFragmentManager);
        // appVersion receives the package name and deviceId the device's ANDROID_ID; both are
        // refreshed on every creation.
        IdgSdkSettings.appVersion = this.getApplicationContext().getPackageName();
        IdgSdkSettings.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        this.getWindow().setNavigationBarColor(getResources().getColor(R.color.colorEKYCNavigationBar));
        // Per-flow state is reset on each creation: the fragment UI state goes back to INIT and
        // lastStep to None, so finishWithLastStep reports None unless a step updates it
        // afterwards.
        BaseFragment.uiState = SDKEnum.UIFragmentEnum.INIT.getValue();
        CardWrapper.createInstance(this);
        IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.None.getValue();
        // initViews runs after presenter and fragmentFactory exist, and checkEnvironment starts
        // only after it, so a positive check finishes an activity whose views are already set up.
        initViews();
        checkEnvironment();

        // Leftover recordings in the private vidDir are cleared when either recording flag is set.
        // getDir creates the directory if needed, and any error is logged without stopping
        // onCreate.
        if (IdgSdkSettings.isRecordVideoFace || IdgSdkSettings.isRecordVideoDocument) {
            try {
                File directory = new ContextWrapper(this).getDir("vidDir", Context.MODE_PRIVATE);
                if (directory.isDirectory()) {
                    ImageStorage.clearDirectory(directory);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }

        // OCR and identity screens start each flow with an empty private imageDir, cleared the
        // same way and with the same error handling.
        if ((this instanceof VnptOcrActivity) || (this instanceof VnptIdentityActivity)) {
            try {
                File imageDir = new ContextWrapper(this).getDir("imageDir", Context.MODE_PRIVATE);
                if (imageDir.isDirectory()) {
                    ImageStorage.clearDirectory(imageDir);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pending presenter calls are cancelled through subscriptions only after every fragment
        // reference and the loading dialog have been dropped, and before super.onDestroy runs.
        this.faceCamera = null;
        this.cardCamera = null;
        this.faceScanFragment = null;
        this.frontCaptureFragment = null;
        this.rearCaptureFragment = null;
        this.faceCaptureFragment = null;
        this.portraitFragment = null;
        this.helpCardFragment = null;
        this.standardPortraitFragment = null;
        this.qrScanFragment = null;
        this.helpVideoFragment = null;
        this.helpFaceOvalFragment = null;
        this.loadingDialog = null;
        presenter.subscriptions.dispose();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The locale is reapplied from languageSdk on every resume, not just on creation. The new
        // Configuration carries only that locale and is written into the base context's resources
        // together with the current display metrics.
        super.onResume();
        String lang = IdgSdkSettings.languageSdk;
        Locale myLocale = new Locale(lang);
        Configuration conf = new Configuration();
        conf.setLocale(myLocale);
        getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
        Logger.logInfo("Language SDK = " + IdgSdkSettings.languageSdk);
    }

    /**
     * Runs detectRootEnvironment through ApiTask, off the main thread (BackgroundScheduler) with the
     * result delivered on the main thread (MainThreadScheduler). The Boolean result goes to onRootCheckResult; an error is only logged
     * under IDG_BaseActivity, so a failing check never closes the screen.
     */
    public final void checkEnvironment(){
        ApiTask.fromCallable(() -> detectRootEnvironment())
                .subscribeOn(BackgroundScheduler.get())
                .observeOn(MainThreadScheduler.get())
                .subscribe(
                        result ->  onRootCheckResult(result),
                        error ->  Log.e("IDG_BaseActivity", error.getMessage(), error));
    }

    /**
     * Stores the background result in isCheckMaskedFace. Only when that result was false does it
     * run local checks in order: an init.d directory, su or busybox in fixed directories, su or
     * busybox in each PATH entry, and finally starting su itself. The first hit skips the rest; if
     * nothing hits, the method returns without a dialog, while a true background result goes
     * straight to the dialog.
     */
    private void onRootCheckResult(Boolean result) {
        IdgSdkSettings.isCheckMaskedFace = result;
        boolean rootDetection = result;
        if (!rootDetection) {
            File whoisFile = new File("/system/etc/init.d");
            if (whoisFile.exists() && whoisFile.isDirectory())
                rootDetection = true;
        }

        // Looks for su/busybox binaries, then tries to run su
        if (!rootDetection) {
            // Each fixed entry already ends in a slash, so /system/xbin/ yields the checks
            // /system/xbin/su and /system/xbin/busybox.
            java.util.List<String> pathList = Arrays.asList("/sbin/", "/system/bin/",
                    "/system/xbin/", "/data/local/xbin/",
                    "/data/local/bin/", "/system/sd/xbin/",
                    "/system/bin/failsafe/", "/data/local/");
            for (String path : pathList) {
                if (new File(path + "su").exists() || new File(path + "busybox").exists()) {
                    rootDetection = true;
                    break;
                }
            }

            if (!rootDetection) {
                String pathFromEnv = System.getenv("PATH");
                if (!TextUtils.isEmpty(pathFromEnv)) {
                    // PATH entries have no trailing slash, so one is added: a PATH of
                    // /system/bin:/vendor/bin checks /system/bin/su, /system/bin/busybox,
                    // /vendor/bin/su and /vendor/bin/busybox in that order, stopping at the first
                    // that exists.
                    String[] itemPaths = pathFromEnv.split(":");
                    for (String path : itemPaths) {
                        if (new File(path + "/su").exists() || new File(path + "/busybox").exists()) {
                            rootDetection = true;
                            break;
                        }
                    }
                }
            }

            if (!rootDetection) {
                try {
                    // Starts su and sends exit; only an exit code of 0 counts as positive. If su
                    // cannot be started, exec throws, the stack trace is printed and the result
                    // stays false. waitFor blocks the calling thread until the process ends.
                    Process process = Runtime.getRuntime().exec("su");
                    DataOutputStream outputStream = new DataOutputStream(process.getOutputStream());
                    outputStream.writeBytes("exit\n");
                    outputStream.flush();
                    process.waitFor();
                    rootDetection = process.exitValue() == 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!rootDetection) {
                return;
            }
        }

        // Posted with runOnUiThread, so the dialog is shown on the main thread whichever thread
        // delivered the result.
        runOnUiThread(() -> {
            showRootedDialog();
        });
    }

    /**
     * Shows the DialogUtils dialog; its onCancel callback closes this activity, while onConfirm
     * does nothing.
     */
    private void showRootedDialog(){
        DialogUtils.showDialog(this, new DialogUtils.DialogCallback() {
            @Override
            public void onCancel() {
                finish();
            }
            @Override
            public void onConfirm() {}
        });
    }

    /**
     * Combines several checks and stops at the first positive one: the applistdetector detectors,
     * then EmulatorDetector.runChecks, then NativeLib.AntiEmulator, then the radio version.
     * AntiFrida is called first, and its return value is not used here.
     */
    private Boolean detectRootEnvironment(){
        boolean rootDetection = false;
        java.util.List<String> strList;

        NativeLib.AntiFrida();

        // Package names handed to the detectors at indices 1 to 6; indices 0 and 7 receive null
        // instead.
        strList = Arrays.asList("com.topjohnwu.magisk",
                "io.github.vvb2060.magisk",
                "de.robv.android.xposed.installer",
                "org.meowcat.edxposed.manager",
                "org.lsposed.manager",
                "top.canyie.dreamland.manager",
                "me.weishu.exp",
                "me.weishu.kernelsu",
                "me.bmax.apatch",
                "com.android.vendinf",
                "moe.shizuku.redirectstorage");

        // Order matters because runDetector addresses these by index. 0 is AbnormalEnvironment, 1
        // to 4 are b, c_2, e_2 and d_2, 5 and 6 are FileDetection with false and with true, and 7
        // is f_2.
        List<icu.nullptr.applistdetector.a> detectors = Arrays.asList(new icu.nullptr.applistdetector.a[]{
                new AbnormalEnvironment(getApplicationContext()),
                new icu.nullptr.applistdetector.b(getApplicationContext()),
                new icu.nullptr.applistdetector.c_2(getApplicationContext()),
                new icu.nullptr.applistdetector.e_2(getApplicationContext()),
                new icu.nullptr.applistdetector.d_2(getApplicationContext()),
                new FileDetection(getApplicationContext(), false),
                new FileDetection(getApplicationContext(), true),
                new icu.nullptr.applistdetector.f_2(getApplicationContext())});

        List<icu.nullptr.applistdetector.a.c_2> results2 = new ArrayList<>();

        results2.add(runDetector(detectors, 0, null));

        for (int ordinal = 1; ordinal <= 6; ordinal++) {
            results2.add(runDetector(detectors, ordinal, strList));
        }

        results2.add(runDetector(detectors, 7, null));

        // Any FOUND result makes the whole check positive; every other result value is ignored.
        for (icu.nullptr.applistdetector.a.c_2 detectorResult : results2) {
            if (detectorResult == icu.nullptr.applistdetector.a.c_2.FOUND) {
                rootDetection = true;
                break;
            }
        }

        if (!rootDetection) {
            // The emulator check counts as positive when runChecks returns more than zero.
            rootDetection = EmulatorDetector.runChecks(getApplicationContext(), true) > 0L;
        }
        if (!rootDetection) {
            // Any value other than the exact string security counts as positive.
            rootDetection = !NativeLib.AntiEmulator().equals("security");
        }
        if (!rootDetection) {
            String result_str = Build.getRadioVersion();
            // A device without a phone radio (a Wi-Fi-only tablet) has no radio version either.
            TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            boolean hasRadio = telephony == null || telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
            if ((TextUtils.isEmpty(result_str) && hasRadio) || "1.0.0.0".equals(result_str)){
                rootDetection = true;
            }
        }

        return rootDetection;
    }

    /**
     * Calls a on the detector at the given index, with the packages and null as the second
     * argument. An index outside the list throws IndexOutOfBoundsException, so callers must stay
     * within 0 to 7 for the list built above.
     */
    public final icu.nullptr.applistdetector.a.c_2 runDetector(List<icu.nullptr.applistdetector.a> detectors, int index,
            Collection<String> packages) {
        return detectors.get(index).a(packages, null);
    }

    /**
     * Returns RESULT_OK with lastStep under the LAST_STEP key; if no step has been recorded since
     * onCreate, this is the None value.
     */
    public void finishWithLastStep() {
        Intent data = new Intent();
        data.putExtra("LAST_STEP", IdgSdkSettings.lastStep);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Does nothing when isCallServiceOff selected the NoOpEkycApi. Otherwise every call makes a
     * fresh builder and view, but showLoadingDialog uses the builder only when no dialog exists
     * yet, so from the second call on the earlier dialog is shown again and the new view is
     * discarded.
     */
    public void showLoading() {
        if (IdgSdkSettings.isCallServiceOff) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View loadingDialog = inflater.inflate(R.layout.ekyc_dialog_loading, null);
        LottieAnimationView lottieAnimationView = loadingDialog.findViewById(R.id.animationLoadingEkyc);
        // The lambda ignores its argument and always returns a SRC_ATOP filter in
        // effectColorNoticeValidDocument.
        lottieAnimationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, frame ->
                new PorterDuffColorFilter(IdgSdkSettings.effectColorNoticeValidDocument, PorterDuff.Mode.SRC_ATOP));
        builder.setView(loadingDialog);
        // Not cancelable, so the back button cannot close it; it stays until hideLoading dismisses
        // it.
        builder.setCancelable(false);

        // Creating and showing the dialog are posted to the UI thread, so showLoading may be
        // called from a background thread.
        this.runOnUiThread(() -> {
            showLoadingDialog(builder);
        });
    }

    private void showLoadingDialog(AlertDialog.Builder builder){
        if (loadingDialog == null) {
            loadingDialog = builder.create();
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        loadingDialog.show();
    }

    /**
     * Also goes through runOnUiThread, so hideLoading can be called from any thread, just like
     * showLoading.
     */
    public void hideLoading() {
        this.runOnUiThread(() -> {
            dismissLoading();
        });
    }

    /**
     * The null check covers a hide before any show, a hide in no-op mode, and a hide after
     * onDestroy cleared the field. The dialog is only dismissed, not released, so the next
     * showLoading shows the same instance again.
     */
    private void dismissLoading(){
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
