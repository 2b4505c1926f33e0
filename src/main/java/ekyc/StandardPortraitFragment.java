/*
 * The help of the standard face capture: how to frame the face, and a button that goes on to the
 * capture (HelpFaceOvalListener.onResumeCapture). The toolbar goes back through the host activity.
 */
package ekyc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;

import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;
import com.telviren.idg.sdk.widget.EkycToolbar;

import app.ekyc.capture.BaseFragment;
import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

/**
 * Builds the standard face help from the same layout as the oval help, with the guide animation
 * hidden and the manual framing text in its place. Its button hands on to
 * listener.onResumeCapture, and the toolbar's back and exit buttons both call the activity's
 * onBackPressed.
 */
public class StandardPortraitFragment extends BaseFragment {
    /**
     * While this is null, a tap on the button does nothing.
     */
    public HelpFaceOvalFragment.HelpFaceOvalListener listener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.ekyc_fragment_help_face, container, false);
        // This help is marked as the last step each time the view is built, even if the user never
        // taps the button.
        IdgSdkSettings.lastStep = SDKEnum.LastStepEnum.Help_Face_Basic.getValue();
        EkycToolbar toolbar = view.findViewById(ViewIds.toolbar);
        toolbar.setText(HtmlCompat.fromHtml(getString(StringRes.ekyc_face_authen), HtmlCompat.FROM_HTML_MODE_LEGACY));
        toolbar.setOnClickListener(v -> requireActivity().onBackPressed());
        // The shared layout's oval animation is hidden because this help shows no oval.
        view.findViewById(ViewIds.lottieGuideOvalDefault).setVisibility(View.GONE);
        TextView text = view.findViewById(ViewIds.tvContentHelpOvalDefault);
        text.setText(HtmlCompat.fromHtml(getString(StringRes.ekyc_portrait_guide_bottom_manual), HtmlCompat.FROM_HTML_MODE_LEGACY));
        view.findViewById(ViewIds.btnUnderstand).setOnClickListener(v -> {
            if (listener != null) {
                listener.onResumeCapture();
            }
        });
        return view;
    }
}
