/*
 * Hides the fragment's cover view when the animation it listens to (the cover fading out)
 * finishes, so the cover disappears only after the animation has played.
 */
package app.ekyc.capture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.telviren.idg.sdk.fragment3d.PortraitOvalFragment;

/**
 * OvalHideListener
 * Ẩn layout của fragment khi animation kết thúc.
 */
public class OvalHideListener extends AnimatorListenerAdapter {

    /**
     * Kept as a strong reference for the listener's lifetime; coverView must still be
     * non-null when onAnimationEnd runs.
     */
    public final PortraitOvalFragment fragment;

    public OvalHideListener(PortraitOvalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.coverView.setVisibility(View.GONE);
    }
}
