/*
 * Shows the face-oval help screen: a Lottie guide animation whose caption changes with its frame
 * and, in the HELP_V1 help mode, a video played from a raw resource. Settings in IdgSdkSettings
 * choose the layout variant, animation, video name, button visibility and logo size. Skipping,
 * tapping the understand button or reaching the video's end all call the FinishListener, while the
 * toolbar pauses the video and goes back through the host activity. The video view follows the
 * fragment's lifecycle: suspended on pause, resumed on resume and stopped when the view is
 * destroyed.
 */
package app.ekyc.capture;

import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import android.animation.ValueAnimator;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;
import com.telviren.idg.sdk.widget.EkycToolbar;

/**
 * Fragment showing the oval face guide animation and the help video.
 */
public class HelpVideoFragment extends BaseFragment {
    /**
     * Compared with the result of getIdentifier, which returns 0 when no resource matches.
     */
    public static final int ZERO = 0;

    /**
     * Set by the host; while it is null, finish events are dropped.
     */
    public FinishListener listener;
    public VideoView videoView;
    public LottieAnimationView guideAnimation;
    public TextView contentText;
    public LinearLayout tradeMarkStop;
    public LinearLayout tradeMarkDefault;
    public TextView warningNoVideo;

    private void onSkipClicked(View v) {
        if (listener != null) {
            listener.onFinish();
        }
    }

    private void onUnderstandClicked(View v) {
        if (listener != null) {
            listener.onFinish();
        }
    }

    private void onToolbarClicked(View v) {
        // Does nothing unless the fragment is hosted by EkycBaseActivity. The video is paused
        // before going back.
        if (getActivity() != null && getActivity() instanceof EkycBaseActivity) {
            if (videoView != null) {
                videoView.pause();
            }
            getActivity().onBackPressed();
        }
    }

    private void onAnimationFrame(ValueAnimator responseValueAnimator) {
        // Reads guideAnimation's current frame, so it depends on initViews having set that field.
        // Frames below 210 show the hold-in-oval text and later frames show the move-closer text.
        if (guideAnimation.getFrame() < 210f) {
            contentText.setText(StringRes.ekyc_tv_hold_face_in_oval);
        } else {
            contentText.setText(StringRes.ekyc_tv_move_face_near);
        }
    }

    private void onVideoCompleted(MediaPlayer v) {
        if (listener != null) {
            listener.onFinish();
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View contentView = inflater.inflate(LayoutRes.ekyc_fragment_help_video_oval, parent, false);
        initViews(contentView);
        // Only HELP_V1 plays a video; other modes show the default oval container set up in
        // initViews.
        if (IdgSdkSettings.helpFaceOvalMode == SDKEnum.ModelHelpFaceOvalEnum.HELP_V1.getValue()) {
            //Play Video
            String videoFile = "guide_video_help_oval";
            // A non-empty helpVideoFaceName overrides the name and is looked up as a raw resource name.
            // Otherwise English selects the _en video and every other language keeps the default
            // name.
            if (!StringUtils.isNullOrEmpty(IdgSdkSettings.helpVideoFaceName)) {
                videoFile = IdgSdkSettings.helpVideoFaceName;
            } else {
                if (!StringUtils.isNullOrEmpty(IdgSdkSettings.languageSdk) && IdgSdkSettings.languageSdk.equals(SDKEnum.LanguageEnum.VIETNAMESE.getValue())) {
                    videoFile = "guide_video_help_oval";
                } else if (!StringUtils.isNullOrEmpty(IdgSdkSettings.languageSdk) && IdgSdkSettings.languageSdk.equals(SDKEnum.LanguageEnum.ENGLISH.getValue())) {
                    videoFile = "guide_video_help_oval_en";
                }
            }

            // When the raw resource is missing, the warning replaces the video view and playVideo
            // is not called.
            int resId = getActivity().getResources().getIdentifier(videoFile, "raw", getActivity().getPackageName());
            if (resId != ZERO) {
                warningNoVideo.setVisibility(View.GONE);
                // Play the video
                playVideo(videoFile);
            } else {
                warningNoVideo.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
            }
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onPause() {
        // Suspends on pause so that onResume can resume the same video.
        super.onPause();
        if (videoView != null) {
            videoView.suspend();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    public final void playVideo(String fileName) {
        try {
            // Builds an android.resource URI from the package name and the raw resource name. Any
            // failure is printed and the video is simply not started.
            String path = "android.resource://" + requireContext().getPackageName() + "/raw/" + fileName;
            Uri uri = Uri.parse(path);
            videoView.setVideoURI(uri);

            videoView.setDrawingCacheEnabled(true);
            videoView.requestFocus();
            // Completion reports finish the same way as the skip and understand buttons.
            videoView.setOnCompletionListener(this::onVideoCompleted);
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void initViews(View contentView) {
        // Records this screen as the last step in the shared settings.
        IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Help_Oval.getValue();

        View viewContainerOvalDefault = contentView.findViewById(ViewIds.viewContainerOvalDefault);
        View viewContainerOvalFirst = contentView.findViewById(ViewIds.viewContainerOvalFirst);
        View btnUnderstand = contentView.findViewById(ViewIds.btnUnderstand);
        guideAnimation = contentView.findViewById(ViewIds.lottieGuideOvalDefault);
        EkycToolbar ekycToolbar = contentView.findViewById(ViewIds.toolbar);
        videoView = contentView.findViewById(ViewIds.videoView);
        View llSkipVideo = contentView.findViewById(ViewIds.llSkipVideo);
        tradeMarkStop = contentView.findViewById(ViewIds.llTradeMarkStop);
        tradeMarkDefault = contentView.findViewById(ViewIds.llTradeMarkDefault);
        contentText = contentView.findViewById(ViewIds.tvContentHelpOvalDefault);
        warningNoVideo = contentView.findViewById(ViewIds.tvWarningNoVideo);

        int faceOvalVersion = IdgSdkSettings.faceOvalVersion;
        // FACE_FAR selects the far-face animation; every other version uses the default one.
        if (faceOvalVersion == SDKEnum.ModeVersionFaceOval.FACE_FAR.getValue()) {
            guideAnimation.setAnimation(EkycResIds.ekyc_guide_oval_far_default);
        } else {
            guideAnimation.setAnimation(EkycResIds.ekyc_guide_oval_default);
        }

        // Raises the skip control above its siblings in the parent's drawing order.
        llSkipVideo.bringToFront();
        if (IdgSdkSettings.helpFaceOvalMode == SDKEnum.ModelHelpFaceOvalEnum.HELP_V1.getValue()) {
            viewContainerOvalDefault.setVisibility(View.GONE);
            viewContainerOvalFirst.setVisibility(View.VISIBLE);
        } else {
            viewContainerOvalDefault.setVisibility(View.VISIBLE);
            viewContainerOvalFirst.setVisibility(View.GONE);
        }

        // The skip control and the understand button show only when isEnableGotIt is set.
        // Without it, only the video's completion can call the listener.
        if (IdgSdkSettings.isEnableGotIt) {
            llSkipVideo.setVisibility(View.VISIBLE);
            btnUnderstand.setVisibility(View.VISIBLE);
        } else {
            llSkipVideo.setVisibility(View.GONE);
            btnUnderstand.setVisibility(View.GONE);
        }

        guideAnimation.addAnimatorUpdateListener(this::onAnimationFrame);
        llSkipVideo.setOnClickListener(this::onSkipClicked);
        btnUnderstand.setOnClickListener(this::onUnderstandClicked);
        ekycToolbar.setOnClickListener(this::onToolbarClicked);

        // Both logo containers show only when isShowLogo is set and are sized from
        // logoWidth and logoHeight in dp. They take their background from the logoAsset asset
        // when that path is non-empty.
        tradeMarkStop.setVisibility(IdgSdkSettings.isShowLogo ? View.VISIBLE : View.GONE);
        tradeMarkStop.getLayoutParams().width = AndroidUtils.dpToPx(IdgSdkSettings.logoWidth);
        tradeMarkStop.getLayoutParams().height = AndroidUtils.dpToPx(IdgSdkSettings.logoHeight);
        if (!StringUtils.isNullOrEmpty(IdgSdkSettings.logoAsset)) {
            AndroidUtils.setBackgroundFromAsset(tradeMarkStop, this.getActivity(), IdgSdkSettings.logoAsset);
        }

        tradeMarkDefault.setVisibility(IdgSdkSettings.isShowLogo ? View.VISIBLE : View.GONE);
        tradeMarkDefault.getLayoutParams().width = AndroidUtils.dpToPx(IdgSdkSettings.logoWidth);
        tradeMarkDefault.getLayoutParams().height = AndroidUtils.dpToPx(IdgSdkSettings.logoHeight);
        if (!StringUtils.isNullOrEmpty(IdgSdkSettings.logoAsset)) {
            AndroidUtils.setBackgroundFromAsset(tradeMarkDefault, this.getActivity(), IdgSdkSettings.logoAsset);
        }
    }

    public interface FinishListener {
        void onFinish();
    }
}
