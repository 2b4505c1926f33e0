/*
 * Base fragment giving subclasses a single-toast helper, temporary screen brightness control, a
 * one-second click debounce and typed access to the host activity. uiState is static, so every
 * fragment shares one value.
 */
package app.ekyc.capture;

import android.os.SystemClock;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;

/**
 * Provides default behavior for fragments.
 */
public class BaseFragment extends Fragment {
    public static int uiState = SDKEnum.UIFragmentEnum.INIT.getValue();

    public Toast toast;
    public long lastClickTime = 0L;
    public int savedBrightness = 0;

    public void showToast(String message) {
        // Cancels the previous toast first so that only the latest message stays visible.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * Does nothing unless isEnableAutoBrightness is set, and must run before restoreBrightness, which
     * reuses the value saved here. The window brightness becomes max(system/255, threshold), so a
     * system value of 128 with threshold 0.8 gives max(0.502, 0.8) = 0.8. If the system value
     * cannot be read, 0 is saved and the threshold alone applies.
     */
    public void boostBrightness() {
        if (!IdgSdkSettings.isEnableAutoBrightness) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        try {
            savedBrightness = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            savedBrightness = 0;
        }

        WindowManager.LayoutParams layout = getActivity().getWindow().getAttributes();
        layout.screenBrightness = Math.max((float) savedBrightness / 255, IdgSdkSettings.brightnessThreshold);
        getActivity().getWindow().setAttributes(layout);
    }

    public void restoreBrightness() {
        if (!IdgSdkSettings.isEnableAutoBrightness) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        WindowManager.LayoutParams layout = getActivity().getWindow().getAttributes();
        layout.screenBrightness = (float) savedBrightness / 255;
        getActivity().getWindow().setAttributes(layout);
    }

    /**
     * Returns true within 1000 ms of the last accepted click without moving the timestamp, so the
     * window counts from accepted clicks. For example, after a click accepted at 5000 ms, a click
     * at 5600 is rapid and one at 6100 is accepted.
     */
    public boolean isRapidClick() {
        try {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            boolean isRapid = (elapsedRealtime - lastClickTime) < 1000;
            if (!isRapid) {
                lastClickTime = SystemClock.elapsedRealtime();
            }
            return isRapid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when the fragment is detached or hosted by another activity type.
     */
    public EkycBaseActivity getEkycActivity() {
        if (this.getActivity() instanceof EkycBaseActivity) {
            return (EkycBaseActivity) this.getActivity();
        } else {
            return null;
        }
    }
}
