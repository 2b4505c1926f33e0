/*
 * Binds the rear capture screen's views from an inflated root into final fields and styles them from
 * IdgSdkSettings. The constructor resolves every view and applies colours, tints and visibility to
 * a few of them straight away. It ends by calling applyLayout, which shows, sizes and decorates
 * the two trademark layouts. All styling reads IdgSdkSettings as it stands when these methods run.
 */
package app.ekyc.capture;

import app.ids.StringRes;
import app.ids.ViewIds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.widget.EkycPrimaryButton;
import com.telviren.idg.sdk.widget.EkycSecondaryButton;
import com.telviren.idg.sdk.widget.EkycToolbar;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;

public class RearCaptureBinding {
    public final Context context;

    public final View infoGuideLayout;

    public final TextView guideImageText;

    public final View guideLayout;
    public final ImageButton captureButton;
    public final TextView guideBottomText;
    public final ImageButton switchCameraButton;
    public final LottieAnimationView documentResultAnimation;
    public final View scannerView;
    public final View scannerWrapper;
    public final View previewFrame;
    public final View previewView;

    public final RelativeLayout cameraResultLayout;
    public final TextView topResultText;
    public final TextView descriptionText;
    public final View dividerView;
    public final EkycSecondaryButton repeatButton;
    public final ImageView capturedImage;
    public final ImageView overlayTopLeft;
    public final ImageView overlayTopRight;
    public final ImageView overlayBottomLeft;
    public final ImageView overlayBottomRight;
    public final EkycPrimaryButton nextButton;
    public final LottieAnimationView feedbackAnimation;

    public final LinearLayout tradeMarkLayout;
    public final LinearLayout tradeMarkStopLayout;

    public final EkycToolbar toolbar;
    public final FrameLayout feedbackLayout;
    public final TextView feedbackText;
    public final TextView supportText;
    public final View previewLayout;


    /**
     * rootView must contain every id looked up here; several results are used at once, so a
     * missing capture button, preview, result animation, top result text, feedback text or support
     * text throws NullPointerException during construction.
     */
    public RearCaptureBinding(Context context, View rootView) {
        this.context = context;

        infoGuideLayout = rootView.findViewById(ViewIds.llInfoGuide);
        previewLayout = rootView.findViewById(ViewIds.result_container);

        guideImageText = rootView.findViewById(ViewIds.tvGuildImage);

        guideLayout = rootView.findViewById(ViewIds.guideLayout);
        toolbar = rootView.findViewById(ViewIds.toolbar);
        guideBottomText = rootView.findViewById(ViewIds.tvGuideBottom);

        captureButton = rootView.findViewById(ViewIds.btnCapture);
        // The tint takes the configured capture background colour as a single-colour list, so it
        // looks the same in every button state.
        captureButton.setBackgroundTintList(ColorStateList.valueOf(IdgSdkSettings.tintColorButtonCapture));
        switchCameraButton = rootView.findViewById(ViewIds.btnSwitchCamera);

        tradeMarkLayout = rootView.findViewById(ViewIds.llTradeMark);

        previewView = rootView.findViewById(ViewIds.preview);
        previewView.setBackgroundTintList(ColorStateList.valueOf(IdgSdkSettings.effectColorNoticeValidDocument));

        descriptionText = rootView.findViewById(ViewIds.tv_description);
        dividerView = rootView.findViewById(ViewIds.divider);

        documentResultAnimation = rootView.findViewById(ViewIds.animationDocumentResult);
        // Moved to the top of its parent's child order so it draws over its sibling views.
        documentResultAnimation.bringToFront();
        documentResultAnimation.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, frameInfo -> new PorterDuffColorFilter(IdgSdkSettings.effectColorNoticeValidDocument, PorterDuff.Mode.SRC_ATOP));
        scannerView = rootView.findViewById(ViewIds.scanner);
        scannerWrapper = rootView.findViewById(ViewIds.scanner_wrapper);
        previewFrame = rootView.findViewById(ViewIds.preview_frame);

        cameraResultLayout = rootView.findViewById(ViewIds.viewCameraResult);
        topResultText = rootView.findViewById(ViewIds.tvTopResult);
        // Starts hidden; nothing in this class shows it again.
        topResultText.setVisibility(View.GONE);

        repeatButton = rootView.findViewById(ViewIds.btnRepeat);
        capturedImage = rootView.findViewById(ViewIds.imgCaptured);
        nextButton = rootView.findViewById(ViewIds.btnNext);

        tradeMarkStopLayout = rootView.findViewById(ViewIds.llTradeMarkStop);
        overlayTopLeft = rootView.findViewById(ViewIds.overlay_top_left);
        overlayTopRight = rootView.findViewById(ViewIds.overlay_top_right);
        overlayBottomLeft = rootView.findViewById(ViewIds.overlay_bottom_left);
        overlayBottomRight = rootView.findViewById(ViewIds.overlay_bottom_right);

        feedbackLayout = rootView.findViewById(ViewIds.rlFeedback);
        feedbackText = rootView.findViewById(ViewIds.txtFeedback);
        // Raised above its siblings so the feedback text stays visible over the feedback
        // animation's parent content.
        feedbackText.bringToFront();
        feedbackAnimation = rootView.findViewById(ViewIds.animationFeedback);

        supportText = rootView.findViewById(ViewIds.tvShowDialogSupport);
        // The support string is parsed as HTML in legacy mode so its markup renders as styled
        // text; the view is hidden whenever isDisableTutorial is set.
        supportText.setText(HtmlCompat.fromHtml(context.getResources().getString(StringRes.ekyc_support), HtmlCompat.FROM_HTML_MODE_LEGACY));
        supportText.setVisibility(IdgSdkSettings.isDisableTutorial ? View.GONE : View.VISIBLE);

        // Runs last because it needs both trademark layouts already bound.
        applyLayout();
    }

    /**
     * Both trademark layouts are visible only while isShowLogo is true, and both get
     * logoWidth by logoHeight converted from dp.
     */
    public final void applyLayout() {
        tradeMarkLayout.setVisibility(IdgSdkSettings.isShowLogo ? View.VISIBLE : View.GONE);
        tradeMarkStopLayout.setVisibility(IdgSdkSettings.isShowLogo ? View.VISIBLE : View.GONE);

        // Writes straight into the existing layout params, so both layouts must already have
        // params from inflation; a null getLayoutParams() would throw here.
        tradeMarkLayout.getLayoutParams().width = AndroidUtils.dpToPx(IdgSdkSettings.logoWidth);
        tradeMarkLayout.getLayoutParams().height = AndroidUtils.dpToPx(IdgSdkSettings.logoHeight);
        tradeMarkStopLayout.getLayoutParams().width = AndroidUtils.dpToPx(IdgSdkSettings.logoWidth);
        tradeMarkStopLayout.getLayoutParams().height = AndroidUtils.dpToPx(IdgSdkSettings.logoHeight);
        // With no logoAsset, the layouts keep whatever background inflation gave them;
        // otherwise both load the same asset.
        if (!StringUtils.isNullOrEmpty(IdgSdkSettings.logoAsset)) {
            AndroidUtils.setBackgroundFromAsset(tradeMarkLayout, context, IdgSdkSettings.logoAsset);
            AndroidUtils.setBackgroundFromAsset(tradeMarkStopLayout, context, IdgSdkSettings.logoAsset);
        }
    }
}
