/*
 * Starts services while holding a wake lock and releases that lock when the service reports it is
 * done. startWakefulService tags the intent with a fresh id, starts the service and stores a timed
 * lock under that id in a static map. completeWakefulIntent reads the id back from the same
 * intent, then releases and removes the lock. Both methods synchronize on the map, so ids and
 * locks stay consistent across threads.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

@Deprecated
public abstract class WakefulReceiver extends BroadcastReceiver {
    public static ComponentName startWakefulService(Context context, Intent intent) {
        // The map also serves as the lock guarding both itself and the id counter.
        synchronized (WakefulReceiver.wakeLocks) {
            int id = WakefulReceiver.nextWakeLockId++;
            // Wrap around on overflow so that id 0 is never handed out
            if (WakefulReceiver.nextWakeLockId <= 0) {
                // For example, if the counter is Integer.MAX_VALUE, that value is handed out, the
                // increment overflows to Integer.MIN_VALUE, and the counter is reset to 1.
                WakefulReceiver.nextWakeLockId = 1;
            }

            intent.putExtra("androidx.contentpager.content.wakelockid", id);
            ComponentName comp = context.startService(intent);
            // If the service could not be started, no lock is taken and the id written into the
            // intent is never stored.
            if (comp == null) {
                return null;
            }

            PowerManager.WakeLock wl = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "androidx.core:wake:" + comp.flattenToShortString());
            // Not reference counted, so a single release ends it; the 60000 ms timeout frees it
            // after a minute even if completeWakefulIntent is never called.
            wl.setReferenceCounted(false);
            wl.acquire(60000);
            WakefulReceiver.wakeLocks.put(id, wl);
            return comp;
        }
    }

    public static boolean completeWakefulIntent(Intent intent) {
        // 0 is the default for intents without the extra, and ids are never 0, so such an intent
        // did not pass through startWakefulService.
        int id = intent.getIntExtra("androidx.contentpager.content.wakelockid", 0);
        if (id == 0) {
            return false;
        } else {
            synchronized (WakefulReceiver.wakeLocks) {
                PowerManager.WakeLock wl = WakefulReceiver.wakeLocks.get(id);
                // A stored lock is released and removed. The method returns true whenever the
                // intent carries an id, whether or not a lock was still stored for it.
                if (wl != null) {
                    wl.release();
                    WakefulReceiver.wakeLocks.remove(id);
                    return true;
                } else {
                    new StringBuilder().append("No active wake lock id #").append(id);
                    return true;
                }
            }
        }
    }

    /**
     * Locks keyed by the id written into each intent; entries are removed only in
     * completeWakefulIntent.
     */
    private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<>();
    /**
     * Starts at 1 so that 0 can mean no id.
     */
    private static int nextWakeLockId = 1;

}
