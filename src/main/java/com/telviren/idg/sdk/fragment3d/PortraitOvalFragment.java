/*
 * Runs a face-capture screen that shows an oval guide over the camera area. It tints the Lottie
 * oval animations, draws the overlay for the current step, and shows distance feedback as outside
 * code calls setOvalStep and showFaceFeedback. onViewCreated binds the views and hides every oval.
 * onResume subscribes to the activity's face-scan config store, and each config is passed to
 * applyCameraConfig, which waits until the view lifecycle reaches ON_START before sizing the ovals
 * and the gradient bands around the camera rectangle. currentStep is shared so that config changes
 * and resumes redraw the same step.
 */
package com.telviren.idg.sdk.fragment3d;

import ai.icenter.face3d.native_lib.Utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Size;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.airbnb.lottie.LottieAnimationView;
import com.telviren.idg.sdk.utils.SDKEnum;
import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.view.CameraV2Preview;
import com.telviren.idg.sdk.widget.EkycFaceOvalView;
import com.telviren.idg.sdk.widget.EkycToolbar;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.RenderMode;

import com.airbnb.lottie.model.KeyPath;

import app.ekyc.capture.AppUtils;
import app.ekyc.capture.BaseFragment;
import app.ids.ViewIds;
import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ekyc.capture.AndroidUtils;
import app.ekyc.capture.MainThreadScheduler;
import app.ekyc.capture.CameraController;
import app.ekyc.capture.FaceScanFragment;
import core.SmallOvalEndListener;
import ekyc.CaptureRestartListener;
import app.ekyc.capture.OvalHideListener;
import app.ekyc.capture.DisposableSet;
import app.ekyc.capture.ErrorConsumers;
import app.ekyc.capture.StringUtils;

public class PortraitOvalFragment extends BaseFragment {
    /**
     * Full-screen cover that is brought to the front in onViewCreated and faded out once per view,
     * after the first config has been laid out.
     */
    public View coverView;
    public FrameLayout feedbackLayout;
    public TextView feedbackText;
    public TextView supportText;
    public ImageView logoImage;
    public ImageView textureBottom;
    public ImageView switchCameraButton;
    public EkycToolbar toolbar;
    public View middleLayout;
    public LottieAnimationView feedbackAnimation;
    /**
     * Played during step 1 and limited to frames 0–20 in onViewCreated; it takes the small oval
     * size from the config.
     */
    public LottieAnimationView smallOvalView;
    /**
     * Sized to the full camera rectangle and played only when setOvalStep receives step 2.
     */
    public LottieAnimationView largeOvalView;
    /**
     * Stays GONE until applyCameraConfig sizes it to the camera rectangle and makes it visible.
     */
    public EkycFaceOvalView faceOvalView;

    /**
     * restartListener and cameraController are assigned by the host; the support and switch-camera
     * clicks do nothing while they are null.
     */
    public CaptureRestartListener restartListener;
    public CameraController cameraController;

    // State tracking
    public final AtomicBoolean ovalShown = new AtomicBoolean(false);
    /**
     * Holds the last step stored by setOvalStep, starting at DEFAULT_VALUE (0); applyCameraConfig
     * and onResume read it to redraw the overlay without animation.
     */
    public final AtomicInteger currentStep = new AtomicInteger(DEFAULT_VALUE);
    /**
     * Built once with the fragment rather than per view; onPause and onDestroyView clear it, and it
     * stays open for the subscription of a later onResume.
     */
    public final DisposableSet captureSession = new DisposableSet();

    // UI components for camera view
    public View bgGradientTop;
    /**
     * The four bands frame the camera rectangle; applyCameraConfig sets their sizes from the
     * config and screen size.
     */
    public View bgGradientBottom;
    public View bgGradientLeft;
    public View bgGradientRight;

    /**
     * Defers the layout work by adding an observer to the view lifecycle. A lifecycle already past
     * ON_START brings a new observer up at once, so in that case the work runs immediately. Each
     * call adds a fresh one-shot observer. With a null config nothing is resized and the cover is
     * not faded.
     */
    public final void applyCameraConfig(CameraV2Preview.Config config) {
        getViewLifecycleOwner().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onStart() {
                // The observer removes itself first, so one config is applied exactly once even if
                // the view later stops and starts again.
                getViewLifecycleOwner().getLifecycle().removeObserver(this);
                if (config != null && faceOvalView != null) {
                    ViewGroup.LayoutParams params = faceOvalView.getLayoutParams();
                    // These params are only changed here; they are applied to faceOvalView after
                    // the child ovals are sized.
                    params.width = config.cameraWidth;
                    params.height = config.cameraHeight;

                    if (smallOvalView != null) {
                        Size size = config.getSmallOvalSize();
                        ViewGroup.LayoutParams smallParams = smallOvalView.getLayoutParams();
                        smallParams.width = size.getWidth();
                        smallParams.height = size.getHeight();
                        smallOvalView.setLayoutParams(smallParams);
                    }

                    if (largeOvalView != null) {
                        ViewGroup.LayoutParams largeParams = largeOvalView.getLayoutParams();
                        largeParams.width = config.cameraWidth;
                        largeParams.height = config.cameraHeight;
                        largeOvalView.setLayoutParams(largeParams);
                    }

                    faceOvalView.setLayoutParams(params);
                    faceOvalView.setVisibility(View.VISIBLE);

                    // Hiển thị overlay cho bước hiện tại
                    faceOvalView.showOval(currentStep.get(), false, null);
                }
                if (getActivity() != null && config != null) {
                    int widthMain = config.cameraWidth;
                    // The full leftover width goes to both side bands, e.g. screen 1080 and camera
                    // 900 give each band 180.
                    int widthScreen = AppUtils.getScreenWidth(getActivity()) - widthMain;

                    if (bgGradientLeft != null) {
                        bgGradientLeft.getLayoutParams().width = widthScreen;
                        bgGradientLeft.requestLayout();
                    }
                    if (bgGradientRight != null) {
                        bgGradientRight.getLayoutParams().width = widthScreen;
                        bgGradientRight.requestLayout();
                    }

                    WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    // Reads the display size in pixels to get the height that is shared between
                    // the top band, the camera area and the bottom band.
                    Display display = windowManager.getDefaultDisplay();
                    Point screenSize = new Point();
                    display.getSize(screenSize);

                    int heightScreen = screenSize.y;
                    int heightCamera = config.cameraHeight;
                    int topMargin = config.topOffset;
                    // Bottom band gets whatever height remains, e.g. screen 2000, camera 1200 and
                    // offset 300 give 500; it comes out negative when the camera height plus the
                    // offset exceed the screen height.
                    int bottomMargin = heightScreen - heightCamera - topMargin;

                    // Cập nhật bgGradientTop height
                    ViewGroup.LayoutParams paramsTop = bgGradientTop.getLayoutParams();
                    // The top band is exactly the offset tall, so it ends where the camera
                    // rectangle begins.
                    paramsTop.height = topMargin;
                    bgGradientTop.setLayoutParams(paramsTop);
                    bgGradientTop.requestLayout();

                    // Cập nhật rlMiddle margin và height
                    ConstraintLayout.LayoutParams paramsMiddle = (ConstraintLayout.LayoutParams) middleLayout.getLayoutParams();
                    // Height and top margin together place the middle layout exactly over the
                    // camera rectangle.
                    paramsMiddle.height = heightCamera;
                    paramsMiddle.topMargin = topMargin;
                    middleLayout.setLayoutParams(paramsMiddle);
                    middleLayout.requestLayout();

                    // Cập nhật viewBgGradientBottom height
                    ViewGroup.LayoutParams paramsBottom = bgGradientBottom.getLayoutParams();
                    paramsBottom.height = bottomMargin;
                    bgGradientBottom.setLayoutParams(paramsBottom);
                    bgGradientBottom.requestLayout();

                    // Cập nhật imgTextureBottom height
                    ViewGroup.LayoutParams textureParams = textureBottom.getLayoutParams();
                    textureParams.height = Math.max(bottomMargin, 0); // Đảm bảo không âm
                    textureBottom.requestLayout();

                    ConstraintLayout.LayoutParams logoParams = (ConstraintLayout.LayoutParams) logoImage.getLayoutParams();
                    // Fixed 44dp gap, independent of the config.
                    logoParams.bottomMargin = AndroidUtils.dpToPx(44); // 44dp margin bottom
                    logoImage.setLayoutParams(logoParams);
                    logoImage.requestLayout();

                    // Ẩn coverView sau khi cập nhật layout
                    if (!ovalShown.get()) {
                        // The flag makes only the first config after view creation fade the cover;
                        // onDestroyView clears it so a recreated view fades again. Alpha is reset
                        // to 1 and made visible first, then animated to 0 over 500 ms, with
                        // OvalHideListener given this fragment.
                        ovalShown.set(true);
                        coverView.setAlpha(1.0f);
                        coverView.setVisibility(View.VISIBLE);

                        coverView.animate()
                                .alpha(0.0f)
                                .setDuration(500L)
                                .setListener(new OvalHideListener(PortraitOvalFragment.this));
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed only for layout params; the fragment manager attaches the
        // returned view itself.
        return inflater.inflate(LayoutRes.ekyc_fragment_portrait_oval, container, false);
    }

    @Override
    public void onDestroyView() {
        // The flag, session, brightness and view references are all released here, so a later
        // setOvalStep or showFaceFeedback finds null views and returns early.
        ovalShown.set(false);
        captureSession.clear();
        super.onDestroyView();
        restoreBrightness();
        cleanupViews();
    }

    /**
     * Drops references to the destroyed view hierarchy; the null checks in setOvalStep,
     * showFaceFeedback and resetFeedbackAlpha depend on this.
     */
    private void cleanupViews() {
        switchCameraButton = null;
        logoImage = null;
        faceOvalView = null;
        feedbackAnimation = null;
        textureBottom = null;
        middleLayout = null;
        feedbackLayout = null;
        toolbar = null;
    }

    @Override
    public void onPause() {
        // Clears every listener on faceOvalView's scanAnimator before pausing; onResume redraws
        // the current step with no listener. The config subscription of onResume ends here, and
        // the next onResume subscribes again.
        faceOvalView.scanAnimator.removeAllListeners();
        captureSession.clear();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Kích hoạt lại config khi quay lại fragment
        if (getEkycActivity() != null) {
            FaceScanFragment faceScanFragment = getEkycActivity().faceScanFragment;
            if (faceScanFragment != null) {
                // Each emitted config is handed to applyCameraConfig, which applies it no earlier
                // than ON_START of the view lifecycle.
                captureSession.add(faceScanFragment.configStore.observe().observeOn(MainThreadScheduler.scheduler()).subscribe(this::applyCameraConfig, ErrorConsumers.Ignore.INSTANCE));
            }
        }

        if (faceOvalView != null) {
            // Redraws the stored step without animation.
            faceOvalView.showOval(currentStep.get(), false, null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records the far-face step; setOvalStep(1) later replaces it with the near-face step.
        IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Authen_Far_Face.getValue();
        faceOvalView = view.findViewById(ViewIds.animationScan);
        // Kept GONE until a camera config gives it a size.
        faceOvalView.setVisibility(View.GONE);

        feedbackAnimation = view.findViewById(ViewIds.animationFeedback);
        smallOvalView = view.findViewById(ViewIds.animationSmallOval);
        smallOvalView.setRenderMode(RenderMode.SOFTWARE);
        // Only frames 0 to 20 play when the small oval starts.
        smallOvalView.setMinAndMaxFrame(0, 20);
        smallOvalView.setVisibility(View.GONE);

        largeOvalView = view.findViewById(ViewIds.animationLargeOval);
        largeOvalView.setRenderMode(RenderMode.SOFTWARE);
        largeOvalView.setMinAndMaxFrame(0, 20);
        largeOvalView.setVisibility(View.GONE);

        // Apply color filters
        feedbackAnimation.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, keyframe -> new PorterDuffColorFilter(IdgSdkSettings.effectColorNoticeFace, PorterDuff.Mode.SRC_ATOP));
        smallOvalView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, keyframe -> new PorterDuffColorFilter(IdgSdkSettings.effectColorNoticeFace, PorterDuff.Mode.SRC_ATOP));
        largeOvalView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, keyframe -> new PorterDuffColorFilter(IdgSdkSettings.effectColorNoticeFace, PorterDuff.Mode.SRC_ATOP));

        middleLayout = view.findViewById(ViewIds.rlMiddle);
        feedbackLayout = view.findViewById(ViewIds.rlFeedback);
        coverView = view.findViewById(ViewIds.viewCover);
        feedbackText = view.findViewById(ViewIds.txtFeedback);
        supportText = view.findViewById(ViewIds.tvShowDialogSupport);
        // INVISIBLE rather than GONE, so the text keeps its space for the rules that lay out other
        // views against it.
        supportText.setVisibility(IdgSdkSettings.isDisableTutorial ? View.INVISIBLE : View.VISIBLE);
        textureBottom = view.findViewById(ViewIds.imgTextureBottom);
        toolbar = view.findViewById(ViewIds.toolbar);
        logoImage = view.findViewById(ViewIds.imgLogo);
        switchCameraButton = view.findViewById(ViewIds.btnSwitchCamera);
        switchCameraButton.setVisibility(IdgSdkSettings.isShowSwitchCamera ? View.VISIBLE : View.GONE);
        switchCameraButton.setImageTintList(ColorStateList.valueOf(IdgSdkSettings.tintColorButtonCapture));
        switchCameraButton.setOnClickListener(this::onSwitchCameraClicked);

        bgGradientTop = view.findViewById(ViewIds.viewBgGradientTop);
        bgGradientBottom = view.findViewById(ViewIds.viewBgGradientBottom);
        bgGradientLeft = view.findViewById(ViewIds.viewBgGradientLeft);
        bgGradientRight = view.findViewById(ViewIds.viewBgGradientRight);

        ImageView logoIBeta = view.findViewById(ViewIds.logoIBeta);
        // The iBeta logo appears only in iBETA liveness mode when face video recording is off.
        if (IdgSdkSettings.livenessMode == SDKEnum.ModeCheckLiveNessFace.iBETA.getValue() && !IdgSdkSettings.isRecordVideoFace) {
            logoIBeta.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) switchCameraButton.getLayoutParams();

        // Kiểm tra nếu logoIBeta hiển thị thì đặt nút phía trên logoIBeta
        if (logoIBeta.getVisibility() == View.VISIBLE) {
            layoutParams.addRule(RelativeLayout.ABOVE, ViewIds.logoIBeta); // Đặt trên logoIBeta
        } else {
            layoutParams.addRule(RelativeLayout.ABOVE, ViewIds.tvShowDialogSupport); // Đặt trên tvShowDialogSupport nếu logoIBeta ẩn
        }
        switchCameraButton.setLayoutParams(layoutParams);

        // Each bringToFront call puts its view above the earlier ones, so the later call on
        // supportText leaves it topmost.
        coverView.bringToFront();
        feedbackLayout.bringToFront();
        feedbackText.bringToFront();
        feedbackText.setTextColor(IdgSdkSettings.textColorNoticeFace);
        smallOvalView.setVisibility(View.GONE);
        largeOvalView.setVisibility(View.GONE);
        faceOvalView.scanAnimator.removeAllListeners();
        smallOvalView.removeAllAnimatorListeners();
        smallOvalView.addAnimatorListener(new SmallOvalEndListener(PortraitOvalFragment.this));

        toolbar.setText(HtmlCompat.fromHtml(getString(StringRes.ekyc_face_authen), HtmlCompat.FROM_HTML_MODE_COMPACT));
        // API 24 and above take the flag overload; older versions use the single-argument form.
        supportText.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                Html.fromHtml(getString(StringRes.ekyc_support), Html.FROM_HTML_MODE_COMPACT)
                : Html.fromHtml(getString(StringRes.ekyc_support)));
        // The logo's visibility follows isShowLogo; when logoFaceOvalAsset is set, its
        // background is loaded from the asset at that path.
        logoImage.setVisibility(IdgSdkSettings.isShowLogo ? View.VISIBLE : View.GONE);

        if (!StringUtils.isNullOrEmpty(IdgSdkSettings.logoFaceOvalAsset)) {
            AndroidUtils.setBackgroundFromAsset(logoImage, getActivity(), IdgSdkSettings.logoFaceOvalAsset);
        }

        textureBottom.setVisibility(View.INVISIBLE);
        toolbar.setOnClickListener(this::onBackClicked);
        supportText.bringToFront();
        supportText.setOnClickListener(this::onSupportClicked);

        // Paired with restoreBrightness in onDestroyView.
        boostBrightness();
    }

    private void onBackClicked(View v) {
        requireActivity().onBackPressed();
    }

    private void onSwitchCameraClicked(View v) {
        if (cameraController != null) {
            cameraController.onSwitchCamera();
        }
    }

    private void onSupportClicked(View v) {
        if (restartListener != null) {
            // The flag is set before support opens with an empty argument; nothing happens while
            // restartListener is null.
            IdgSdkSettings.isEnableGotIt = true;
            restartListener.onFailed("");
        }
    }

    /**
     * Returns before storing the step when the view is gone, so currentStep keeps its old value.
     * Step 0 hides both Lottie ovals and animates overlay 0. Step 1 plays the small oval and hides
     * feedback for 2 s. Step 2 hides feedback and plays the large oval. Any other value is only
     * stored.
     */
    public void setOvalStep(int step) {
        if (!AndroidUtils.isViewCreated(this) || feedbackLayout == null || faceOvalView == null) return;

        currentStep.set(step);

        if (step == 0) {
            smallOvalView.setVisibility(View.GONE);
            largeOvalView.setVisibility(View.GONE);
            faceOvalView.showOval(0, true, null);
        } else if (step == 1) {
            if (IdgSdkSettings.faceOvalVersion == SDKEnum.ModeVersionFaceOval.FACE_FULL.getValue()) {
                // In FACE_FULL mode the small oval is visible only while faceOvalView's step-1
                // animation runs, and it is stopped and hidden whether that animation ends or is
                // cancelled.
                faceOvalView.showOval(1, true, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        smallOvalView.cancelAnimation();
                        smallOvalView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        smallOvalView.cancelAnimation();
                        smallOvalView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        smallOvalView.setVisibility(View.VISIBLE);
                        smallOvalView.playAnimation();
                    }
                });
            } else {
                // In other modes the small oval starts at once, with no link to the overlay
                // animation.
                smallOvalView.setVisibility(View.VISIBLE);
                smallOvalView.playAnimation();
            }
            IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Authen_Near_Face.getValue();
            // Feedback is transparent for 2 s and then restored by resetFeedbackAlpha;
            // showFaceFeedback makes it VISIBLE but leaves it transparent during that time.
            feedbackLayout.setAlpha(0f);
            feedbackLayout.postDelayed(this::resetFeedbackAlpha, 2000L);
        } else if (step == 2) {
            // Unlike step 1, no restore is scheduled, so feedback stays transparent after step 2.
            feedbackLayout.setAlpha(0f);
            largeOvalView.setVisibility(View.VISIBLE);
            largeOvalView.playAnimation();
        }
    }

    private void resetFeedbackAlpha() {
        // The delayed callback can run after cleanupViews, so the null check stops it from
        // touching a destroyed view.
        if (feedbackLayout != null) {
            feedbackLayout.setAlpha(1f);
        }
    }

    /**
     * Every status makes the feedback layout VISIBLE and picks a prompt; a status not listed falls
     * to the frame-your-face prompt. Visibility does not reset alpha, so after step 2 the text
     * stays transparent.
     */
    public void showFaceFeedback(Utils.MESSAGE status) {
        if (!AndroidUtils.isViewCreated(this) || feedbackLayout == null || feedbackText == null) return;

        switch (status) {
            case TOO_FAR:
                feedbackLayout.setVisibility(View.VISIBLE);
                feedbackText.setText(getResources().getString(StringRes.ekyc_feedback_move_face_closer));
                break;
            case TOO_NEAR:
                feedbackLayout.setVisibility(View.VISIBLE);
                feedbackText.setText(getResources().getString(StringRes.ekyc_feedback_move_face_away));
                break;
            case MANY_FACES:
                feedbackLayout.setVisibility(View.VISIBLE);
                feedbackText.setText(getResources().getString(StringRes.ekyc_feedback_many_faces));
                break;
            case FIT:
                feedbackLayout.setVisibility(View.VISIBLE);
                feedbackText.setText(getResources().getString(StringRes.ekyc_feedback_hold_steady));
                break;
            default:
                feedbackLayout.setVisibility(View.VISIBLE);
                feedbackText.setText(getResources().getString(StringRes.ekyc_feedback_frame_your_face));
        }
    }

    /**
     * Initial step, so until setOvalStep is called the overlay for step 0 is drawn.
     */
    public static final int DEFAULT_VALUE = 0;
}
