/*
 * The face-oval help of the 3-D scan (help mode HELP_V2): the oval guide animation with its
 * steps written out, and a button that goes on to the scan (HelpFaceOvalListener.onContinue). The
 * toolbar goes back through the host activity.
 */
package ekyc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;
import com.telviren.idg.sdk.widget.EkycToolbar;

import app.ekyc.capture.BaseFragment;
import app.ekyc.capture.EkycResIds;
import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

public class HelpFaceOvalFragment extends BaseFragment {

    /**
     * The host of the face help screens: onContinue when the user goes on from the oval help,
     * onResumeCapture when the user goes on from the standard portrait help.
     */
    public interface HelpFaceOvalListener {
        void onContinue();

        void onResumeCapture();
    }

    public HelpFaceOvalListener listener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.ekyc_fragment_help_face, container, false);
        IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Help_Oval.getValue();
        EkycToolbar toolbar = view.findViewById(ViewIds.toolbar);
        toolbar.setText(HtmlCompat.fromHtml(getString(StringRes.ekyc_face_authen), HtmlCompat.FROM_HTML_MODE_LEGACY));
        toolbar.setOnClickListener(v -> requireActivity().onBackPressed());
        LottieAnimationView guide = view.findViewById(ViewIds.lottieGuideOvalDefault);
        guide.setAnimation(IdgSdkSettings.faceOvalVersion == SDKEnum.ModeVersionFaceOval.FACE_FAR.getValue()
                ? EkycResIds.ekyc_guide_oval_far_default : EkycResIds.ekyc_guide_oval_default);
        TextView text = view.findViewById(ViewIds.tvContentHelpOvalDefault);
        text.setText(IdgSdkSettings.faceOvalVersion == SDKEnum.ModeVersionFaceOval.FACE_FAR.getValue()
                ? getString(StringRes.ekyc_tv_hold_face_in_oval)
                : getString(StringRes.ekyc_tv_hold_face_in_oval) + "\n" + getString(StringRes.ekyc_tv_move_face_near));
        view.findViewById(ViewIds.btnUnderstand).setOnClickListener(v -> {
            if (listener != null) {
                listener.onContinue();
            }
        });
        return view;
    }
}
