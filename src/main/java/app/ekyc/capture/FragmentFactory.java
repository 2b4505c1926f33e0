/*
 * Puts the capture screens' fragments on the screen of an EkycBaseActivity, whose layout holds two
 * layers: cameraContainer behind, for the camera, and uiContainer in front, for the screen that
 * the user works with. attach places a fragment in the camera layer and show places one in the
 * screen layer; each replaces whatever its layer held. All transactions run at once (commitNow),
 * so the caller sees the new screen as soon as the call returns.
 */
package app.ekyc.capture;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ids.ViewIds;

public class FragmentFactory {
    public final FragmentManager fragmentManager;

    public FragmentFactory(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Shows the fragment in the screen layer, in place of the screen there; a hidden fragment that
     * is already there is shown again.
     */
    public void show(Fragment fragment) {
        place(fragment, ViewIds.uiContainer);
    }

    /**
     * Puts the fragment in the camera layer behind the screen, in place of the camera there.
     */
    public void attach(Fragment fragment) {
        place(fragment, ViewIds.cameraContainer);
    }

    public void hide(Fragment fragment) {
        if (fragment == null || !fragment.isAdded() || isClosed()) return;
        fragmentManager.beginTransaction().hide(fragment).commitNowAllowingStateLoss();
    }

    /**
     * Takes the fragment's view down but keeps the fragment, so a later attach or show brings it
     * back with its state.
     */
    public void detach(Fragment fragment) {
        if (fragment == null || !fragment.isAdded() || fragment.isDetached() || isClosed()) return;
        fragmentManager.beginTransaction().detach(fragment).commitNowAllowingStateLoss();
    }

    public void remove(Fragment fragment) {
        if (fragment == null || !fragment.isAdded() || isClosed()) return;
        fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
    }

    public void removeAll() {
        if (isClosed()) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            transaction.remove(fragment);
        }
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Replaces what the container holds with the fragment. With addToBackStack the step is kept,
     * so back returns to the screen before; with allowStateLoss the step is also taken after the
     * activity saved its state.
     */
    public void replace(Fragment fragment, int containerId, boolean addToBackStack, boolean allowStateLoss) {
        if (isClosed() || (!allowStateLoss && fragmentManager.isStateSaved())) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
            if (allowStateLoss) transaction.commitAllowingStateLoss(); else transaction.commit();
            fragmentManager.executePendingTransactions();
        } else if (allowStateLoss) {
            transaction.commitNowAllowingStateLoss();
        } else {
            transaction.commitNow();
        }
    }

    /**
     * Empties both layers and the back stack, for a flow that starts over with new fragments.
     */
    public void reset() {
        clearBackStack();
        removeAll();
    }

    public void clearBackStack() {
        if (isClosed()) return;
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private void place(Fragment fragment, int containerId) {
        if (fragment == null || isClosed()) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment other : fragmentManager.getFragments()) {
            if (other != fragment && other.getId() == containerId) {
                transaction.remove(other);
            }
        }
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            transaction.add(containerId, fragment);
        }
        if (fragment.isHidden()) transaction.show(fragment);
        transaction.commitNowAllowingStateLoss();
    }

    private boolean isClosed() {
        return fragmentManager.isDestroyed();
    }
}
