/*
 * Looks up each view of the front capture screen once from the inflated root and applies the static
 * IdgSdkSettings values to them. The constructor finds views by ViewIds, tints the capture button
 * and preview, and recolors the result animation. It also hides the top result text, fills the
 * support text from HTML, and finally sizes and shows or hides the logo layouts. Callers drive the
 * screen through the public fields. Because all styling reads static settings, those settings must
 * be set before construction, and applyTradeMarkLayout can be called again after they change.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.widget.EkycBasicGuideText;
import com.telviren.idg.sdk.widget.EkycPrimaryButton;
import com.telviren.idg.sdk.widget.EkycSecondaryButton;
import com.telviren.idg.sdk.widget.EkycToolbar;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;

public class FrontCaptureBinding {
    public final LinearLayout tradeMarkLayout;
    public final View previewFrame;
    public final LinearLayout tradeMarkStopLayout;
    public final View previewView;
    public final View infoGuideLayout;
    public final TextView guideBottomText;
    public final LottieAnimationView documentResultAnimation;
    public final TextView topResultText;
    public final ImageView capturedImage;
    public final EkycBasicGuideText chooseNextText;
    public final EkycBasicGuideText chooseRepeatText;
    public final ImageView overlayTopLeft;
    public final ImageView overlayTopRight;
    public final ImageView overlayBottomLeft;
    public final ImageView overlayBottomRight;
    public final ImageView captureButton;
    public final TextView guideImageText;
    public final View guideLayout;
    public final TextView descriptionText;
    public final TextView errorText;
    public final LottieAnimationView feedbackAnimation;
    public final View scannerView;
    public final RelativeLayout cameraResultLayout;
    public final FrameLayout feedbackLayout;
    public final EkycToolbar toolbar;
    public final EkycSecondaryButton repeatButton;
    public final EkycPrimaryButton nextButton;
    public final View scannerWrapper;
    public final View divider;
    public final TextView feedbackText;
    public final TextView supportText;
    public final Context context;

    public FrontCaptureBinding(Context context, View rootView) {
        this.context = context;
        this.infoGuideLayout = rootView.findViewById(ViewIds.llInfoGuide);
        rootView.findViewById(ViewIds.result_container);
        this.guideImageText = rootView.findViewById(ViewIds.tvGuildImage);
        this.guideLayout = rootView.findViewById(ViewIds.guideLayout);
        this.toolbar = rootView.findViewById(ViewIds.toolbar);
        this.guideBottomText = rootView.findViewById(ViewIds.tvGuideBottom);
        this.captureButton = rootView.findViewById(ViewIds.btnCapture);
        // Setting a tint instead of a new background keeps the button's drawable shape and changes
        // only its color.
        this.captureButton.setBackgroundTintList(ColorStateList.valueOf(IdgSdkSettings.tintColorButtonCapture));
        this.tradeMarkLayout = rootView.findViewById(ViewIds.llTradeMark);
        this.previewView = rootView.findViewById(ViewIds.preview);
        // The preview uses effectColorNoticeValidDocument, the same color later applied to the result
        // animation.
        this.previewView.setBackgroundTintList(ColorStateList.valueOf(IdgSdkSettings.effectColorNoticeValidDocument));
        this.previewFrame = rootView.findViewById(ViewIds.preview_frame);
        this.documentResultAnimation = rootView.findViewById(ViewIds.animationDocumentResult);
        // Moved to the top of its parent's z-order so overlapping siblings do not hide it.
        this.documentResultAnimation.bringToFront();
        // The callback ignores its argument and always returns a SRC_ATOP filter in
        // effectColorNoticeValidDocument. SRC_ATOP keeps each drawn pixel's alpha while replacing its
        // color, so shapes stay and only the color changes.
        this.documentResultAnimation.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, frameInfo -> new PorterDuffColorFilter(IdgSdkSettings.effectColorNoticeValidDocument, PorterDuff.Mode.SRC_ATOP));
        this.cameraResultLayout = rootView.findViewById(ViewIds.viewCameraResult);
        this.topResultText = rootView.findViewById(ViewIds.tvTopResult);
        // Hidden at start. It stays GONE until a caller makes it visible.
        this.topResultText.setVisibility(View.GONE);
        this.scannerView = rootView.findViewById(ViewIds.scanner);
        this.scannerWrapper = rootView.findViewById(ViewIds.scanner_wrapper);
        this.repeatButton = rootView.findViewById(ViewIds.btnRepeat);
        this.capturedImage = rootView.findViewById(ViewIds.imgCaptured);
        this.nextButton = rootView.findViewById(ViewIds.btnNext);
        this.divider = rootView.findViewById(ViewIds.divider);
        this.tradeMarkStopLayout = rootView.findViewById(ViewIds.llTradeMarkStop);
        this.chooseNextText = rootView.findViewById(ViewIds.txtChooseNext);
        this.chooseRepeatText = rootView.findViewById(ViewIds.txtChooseRepeat);
        this.overlayTopLeft = rootView.findViewById(ViewIds.overlay_top_left);
        this.overlayTopRight = rootView.findViewById(ViewIds.overlay_top_right);
        this.overlayBottomLeft = rootView.findViewById(ViewIds.overlay_bottom_left);
        this.overlayBottomRight = rootView.findViewById(ViewIds.overlay_bottom_right);
        this.descriptionText = rootView.findViewById(ViewIds.txtFeedback);
        this.errorText = rootView.findViewById(ViewIds.tv_description);
        this.feedbackLayout = rootView.findViewById(ViewIds.rlFeedback);
        this.feedbackText = rootView.findViewById(ViewIds.txtFeedback);
        // Raised above overlapping siblings so the feedback message stays readable.
        this.feedbackText.bringToFront();
        this.feedbackAnimation = rootView.findViewById(ViewIds.animationFeedback);
        this.supportText = rootView.findViewById(ViewIds.tvShowDialogSupport);
        // Flag 0 is HtmlCompat.FROM_HTML_MODE_LEGACY, so markup in the support string resource is
        // rendered as styled text.
        this.supportText.setText(HtmlCompat.fromHtml(context.getResources().getString(StringRes.ekyc_support), 0));
        // The support text is hidden whenever isDisableTutorial is true and shown
        // otherwise.
        this.supportText.setVisibility(IdgSdkSettings.isDisableTutorial ? View.GONE : View.VISIBLE);
        // This runs last, after tradeMarkLayout and tradeMarkStopLayout have both been found.
        this.applyTradeMarkLayout();
    }

    public final void applyTradeMarkLayout() {
        // Both logo layouts follow isShowLogo, so they always share the same visibility,
        // width and height.
        this.tradeMarkLayout.setVisibility(IdgSdkSettings.isShowLogo ? View.VISIBLE : View.GONE);
        this.tradeMarkStopLayout.setVisibility(IdgSdkSettings.isShowLogo ? View.VISIBLE : View.GONE);
        // logoWidth and logoHeight are treated as dp and converted to pixels. The objects returned
        // by getLayoutParams are edited directly.
        this.tradeMarkLayout.getLayoutParams().width = AndroidUtils.dpToPx(IdgSdkSettings.logoWidth);
        this.tradeMarkLayout.getLayoutParams().height = AndroidUtils.dpToPx(IdgSdkSettings.logoHeight);
        this.tradeMarkStopLayout.getLayoutParams().width = AndroidUtils.dpToPx(IdgSdkSettings.logoWidth);
        this.tradeMarkStopLayout.getLayoutParams().height = AndroidUtils.dpToPx(IdgSdkSettings.logoHeight);
        // An asset background is applied only when logoAsset is non-null and non-empty.
        // Otherwise the layouts keep their inflated backgrounds.
        if (!StringUtils.isNullOrEmpty(IdgSdkSettings.logoAsset)) {
            AndroidUtils.setBackgroundFromAsset(this.tradeMarkLayout, this.context, IdgSdkSettings.logoAsset);
            AndroidUtils.setBackgroundFromAsset(this.tradeMarkStopLayout, this.context, IdgSdkSettings.logoAsset);
        }
    }
}
