/*
 * Shows the document-capture guide screen. When the view exists, it builds a binding over it,
 * picks the guide layout and button text from the global document type, inflates that guide,
 * adjusts its title and chip steps, and starts a bundled guide video. Button clicks and video
 * completion are reported through the listener; the exit buttons instead become a back press. The
 * binding lives from onViewCreated until onDestroyView, and the pause and resume hooks rely on it
 * being set in between.
 */
package app.ekyc.capture;

import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;
import com.telviren.idg.sdk.widget.EkycBasicGuideDrawable;

public class HelpCardFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created in onViewCreated and set to null in onDestroyView; all view access goes through it.
     */
    public HelpCardBinding binding;

    /**
     * Gets onGuideFinished from the understand button, the skip-video area and the end of the
     * video; each call site checks it for null first.
     */
    public HelpCardListener listener;
    /**
     * String resource for the understand button, where -1 means the default text. Only the
     * identity, military and chip card branches read it; passport and driver license always show
     * the got-it text.
     */
    public int customTextResId = -1;

    /**
     * Given to the video view in playVideo, so a video that plays to its end finishes the guide
     * the same way skipping does.
     */
    private void onVideoCompleted(MediaPlayer mp) {
        if (listener != null) {
            listener.onGuideFinished();
        }
    }

    public interface HelpCardListener {
        void onGuideFinished();
    }

    public static HelpCardFragment newInstance() {
        Bundle args = new Bundle();
        HelpCardFragment fragment = new HelpCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Returns without acting when isRapidClick reports true.
        if (isRapidClick()) return;

        int id = v.getId();
        if (id == ViewIds.btnUnderstand) {
            // With auto brightness on, this tap only swaps the guide for the next layout instead
            // of finishing; otherwise it finishes at once.
            if (IdgSdkSettings.isEnableTutorialCardAdvance) {
                binding.guideLayout.setVisibility(View.GONE);
                binding.nextLayout.setVisibility(View.VISIBLE);
            } else {
                if (listener == null) return;
                listener.onGuideFinished();
            }
        } else if (id == ViewIds.llSkipVideo) {
            if (listener == null) return;
            listener.onGuideFinished();
        } else if (id == ViewIds.btnForceExit || id == ViewIds.btnBack) {
            // The back press is sent only when the host is an EkycBaseActivity; with any other
            // host these buttons do nothing.
            if (getActivity() != null && getActivity() instanceof EkycBaseActivity) {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.ekyc_fragment_help_card, container, false);
    }

    @Override
    public void onDestroyView() {
        // Clears the three listeners set at the end of onViewCreated before the binding reference
        // is dropped.
        binding.btnUnderstand.setOnClickListener(null);
        binding.skipVideoLayout.setOnClickListener(null);
        binding.forceExitButton.setOnClickListener(null);
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The video is suspended here and resumed in onResume; both assume the binding exists,
        // which holds between onViewCreated and onDestroyView.
        if (binding.videoView != null)
            binding.videoView.suspend();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (binding.videoView != null)
            binding.videoView.resume();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = new HelpCardBinding(requireContext(), view);
        IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Help_Document.getValue();
        // Example: a chip card with QR scanning on and customTextResId left at -1 gets the
        // ekyc_guide_cmt_chip layout and the ekyc_btn_qr_code_scan text.
        if (IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.IDENTITY_CARD.getValue() || IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.MILITARY_CARD.getValue()) {
            binding.guideStub.setLayoutResource(LayoutRes.ekyc_guide_cmt);
            binding.btnUnderstand.setText(getResources().getString(customTextResId != -1 ? customTextResId : StringRes.ekyc_capture_front_card));
        } else if (IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.IDENTITY_CARD_CHIP.getValue()) {
            binding.guideStub.setLayoutResource(LayoutRes.ekyc_guide_cmt_chip);
            if (IdgSdkSettings.isEnableScanQrcode) {
                binding.btnUnderstand.setText(getResources().getString(customTextResId != -1 ? customTextResId : StringRes.ekyc_btn_qr_code_scan));
            } else {
                binding.btnUnderstand.setText(getResources().getString(customTextResId != -1 ? customTextResId : StringRes.ekyc_capture_front_card));
            }
        } else if (IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.PASSPORT.getValue()) {
            binding.guideStub.setLayoutResource(LayoutRes.ekyc_guide_passport);
            binding.btnUnderstand.setText(getResources().getString(StringRes.ekyc_got_it));
        } else if (IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.DRIVER_LICENSE.getValue()) {
            binding.guideStub.setLayoutResource(LayoutRes.ekyc_guide_car_card);
            binding.btnUnderstand.setText(getResources().getString(StringRes.ekyc_got_it));
        }
        // Inflation comes after the branches above, so the stub uses the layout they chose; the
        // title and step items are then looked up in that view.
        View view1 = binding.guideStub.inflate();
        TextView tvTitle = view1.findViewById(ViewIds.title);

        // The title is optional in the inflated guide; when present, it is relabeled only for
        // identity and military cards.
        if (tvTitle != null) {
            if (IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.IDENTITY_CARD.getValue())
                tvTitle.setText(StringRes.ekyc_guide_cmt);
            else if (IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.MILITARY_CARD.getValue())
                tvTitle.setText(StringRes.ekyc_guide_cmt_army);
        }
        if (IdgSdkSettings.documentType == SDKEnum.DocumentTypeEnum.IDENTITY_CARD_CHIP.getValue()) {
            final EkycBasicGuideDrawable step1 = view1.findViewById(ViewIds.itemCardChipStep1);
            final EkycBasicGuideDrawable step2 = view1.findViewById(ViewIds.itemCardChipStep2);
            final EkycBasicGuideDrawable step3 = view1.findViewById(ViewIds.itemCardChipStep3);

            // Without QR scanning, the first step is hidden and the other two take the capture
            // step 1 and 2 texts, so the visible numbering starts at one.
            if (!IdgSdkSettings.isEnableScanQrcode) {
                step1.setVisibility(View.GONE);
                step2.setText(getResources().getString(StringRes.ekyc_guide_capture_cmt_step_1));
                step3.setText(getResources().getString(StringRes.ekyc_guide_capture_cmt_step_2));
            }
        }

        if (IdgSdkSettings.isEnableGotIt) {
            binding.forceExitButton.setVisibility(View.VISIBLE);
        } else {
            binding.forceExitButton.setVisibility(View.GONE);
        }
        // With no helpVideoDocumentName, English gives guide_video_help_card_en, and any other or empty
        // language keeps guide_video_help_card; a non-empty helpVideoDocumentName is used as the raw
        // resource name itself.
        String videoName = "guide_video_help_card";
        if (StringUtils.isNullOrEmpty(IdgSdkSettings.helpVideoDocumentName)) {
            if (StringUtils.isNullOrEmpty(IdgSdkSettings.languageSdk) || !IdgSdkSettings.languageSdk.equals(SDKEnum.LanguageEnum.VIETNAMESE.getValue())) {
                if (!StringUtils.isNullOrEmpty(IdgSdkSettings.languageSdk) && IdgSdkSettings.languageSdk.equals(SDKEnum.LanguageEnum.ENGLISH.getValue())) {
                    videoName = "guide_video_help_card_en";
                }
            }
        } else {
            videoName = IdgSdkSettings.helpVideoDocumentName;
        }
        playVideo(videoName);

        binding.btnUnderstand.setOnClickListener(this);
        binding.skipVideoLayout.setOnClickListener(this);
        binding.forceExitButton.setOnClickListener(this);
    }

    public final void playVideo(String name) {
        try {
            String path = "android.resource://" + requireContext().getPackageName() + "/raw/" + name;
            binding.videoView.setVideoURI(Uri.parse(path));
            binding.videoView.setDrawingCacheEnabled(true);
            binding.videoView.requestFocus();
            binding.videoView.setOnCompletionListener(this::onVideoCompleted);
            binding.videoView.start();
        } catch (Exception e) {
            // Any exception from building the URI or starting playback is printed and swallowed;
            // the click listeners are still attached after this returns.
            e.printStackTrace();
        }
    }
}
