/*
 * Checks CrashGuard.report before and after CrashGuard.enable. Before enabling, nothing is marked.
 * After it, the object is marked and one CrashShield record is written under the cache's
 * instrument folder, with the exception text as reason and this test in its call stack. With
 * automatic event logging off, marking still happens but no second record appears.
 */
package crash.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashGuardTest {

    @Test
    public void reportMarksTheObjectAndSavesACrashShieldRecord() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The SDK's own settings keep it on this machine: its background fetches go to an executor
        // that holds them, and app events are sent only on an explicit flush.
        FacebookSdk.setExecutor(command -> { });
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        FacebookSdk.setApplicationId("1234567890");
        FacebookSdk.sdkInitialize(context);

        Object before = new Object();
        // Reported before enable, so it is not marked; it is checked again later to show that
        // enabling does not mark it afterwards.
        CrashGuard.report(new IllegalStateException("ignored"), before);
        assertFalse(CrashGuard.isReported(before));

        CrashGuard.enable();
        Object source = new Object();
        CrashGuard.report(new IllegalStateException("boom"), source);

        assertTrue(CrashGuard.isReported(source));
        assertFalse(CrashGuard.isReported(before));
        File[] records = new File(context.getCacheDir(), "instrument").listFiles();
        // Exactly one file, because the report made before enable wrote none.
        assertEquals(1, records.length);
        assertTrue(records[0].getName().startsWith("shield_log_"));
        JSONObject record = new JSONObject(new String(Files.readAllBytes(records[0].toPath())));
        assertEquals("CrashShield", record.getString("type"));
        assertEquals("java.lang.IllegalStateException: boom", record.getString("reason"));
        // Matches the start of this test method's name in the recorded call stack.
        assertTrue(record.getString("callstack").contains("CrashGuardTest.reportMarks"));

        // With automatic logging off the object is still marked, but no record is written.
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        Object quiet = new Object();
        CrashGuard.report(new IllegalStateException("quiet"), quiet);
        assertTrue(CrashGuard.isReported(quiet));
        records = new File(context.getCacheDir(), "instrument").listFiles();
        // Still one file, and it is the earlier boom record, so the quiet report added nothing.
        assertEquals(1, records.length);
        assertTrue(new String(Files.readAllBytes(records[0].toPath())).contains("boom"));
    }
}
