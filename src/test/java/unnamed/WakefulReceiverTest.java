package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class WakefulReceiverTest {

    @Test
    public void startsTheServiceUnderAWakeLockThatItsCompletionReleases() {
        Application context = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(context, "app.ekyc.capture.UploadService");
        Intent intent = new Intent().setComponent(service);

        assertEquals(service, WakefulReceiver.startWakefulService(context, intent));

        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(service, started.getComponent());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertEquals("androidx.core:wake:app.ekyc.capture/.UploadService", shadowOf(lock).getTag());
        assertFalse(shadowOf(lock).isReferenceCounted());

        assertTrue(WakefulReceiver.completeWakefulIntent(started));
        assertFalse(lock.isHeld());
        assertFalse(WakefulReceiver.completeWakefulIntent(new Intent()));
    }
}
