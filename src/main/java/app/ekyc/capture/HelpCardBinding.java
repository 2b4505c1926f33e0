/*
 * The views of the document guide (layout ekyc_fragment_help_card): the guide video, the stub
 * that each document type fills with its own guide, the page shown after the guide, and the
 * Understand, Skip and Exit buttons.
 */
package app.ekyc.capture;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.VideoView;

import app.ids.ViewIds;

public class HelpCardBinding {
    public final Context context;
    public final TextView btnUnderstand;
    public final View skipVideoLayout;
    public final View forceExitButton;
    public final VideoView videoView;
    public final ViewStub guideStub;
    public final View guideLayout;
    public final View nextLayout;

    public HelpCardBinding(Context context, View rootView) {
        this.context = context;
        btnUnderstand = rootView.findViewById(ViewIds.btnUnderstand);
        skipVideoLayout = rootView.findViewById(ViewIds.llSkipVideo);
        forceExitButton = rootView.findViewById(ViewIds.btnForceExit);
        videoView = rootView.findViewById(ViewIds.videoView);
        guideStub = rootView.findViewById(ViewIds.guideStub);
        guideLayout = rootView.findViewById(ViewIds.guideLayout);
        nextLayout = rootView.findViewById(ViewIds.nextLayout);
    }
}
