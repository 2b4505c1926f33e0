/*
 * Listens to the oval screen's small oval: once its animation has played, the small oval goes.
 */
package core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.telviren.idg.sdk.fragment3d.PortraitOvalFragment;

public class SmallOvalEndListener extends AnimatorListenerAdapter {
    public final PortraitOvalFragment fragment;

    public SmallOvalEndListener(PortraitOvalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (fragment.smallOvalView != null) {
            fragment.smallOvalView.setVisibility(View.GONE);
        }
    }
}
