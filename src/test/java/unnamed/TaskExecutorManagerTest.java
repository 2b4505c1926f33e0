package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorManagerTest {

    @Test
    public void diskIoRunsOnItsPoolAndPostsComeBackToTheMainThread() throws Exception {
        TaskExecutorManager executor = TaskExecutorManager.getInstance();
        assertTrue(executor.isMainThread());

        List<String> seen = new ArrayList<>();
        CountDownLatch posted = new CountDownLatch(1);
        executor.executeOnDiskIo(() -> {
            seen.add(Thread.currentThread().getName() + " main=" + executor.isMainThread());
            executor.postToMainThread(() -> seen.add("main=" + executor.isMainThread()));
            posted.countDown();
        });
        assertTrue(posted.await(5, TimeUnit.SECONDS));
        assertEquals(1, seen.size());
        assertTrue(seen.get(0), seen.get(0).matches("arch_disk_io_\\d main=false"));

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("main=true", seen.get(1));
    }
}
