/*
 * Checks that PlatformRandom.defaultPlatformRandom returns a PlatformThreadLocalRandom and a new
 * object on each call.
 */
package app.random;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

@RunWith(RobolectricTestRunner.class)
public class PlatformRandomTest {

    @Test
    public void fromApi34OnAFreshThreadLocalSourceIsMadeEachCall() {
        PlatformRandom platform = new PlatformRandom();

        Random first = platform.defaultPlatformRandom();
        Random second = platform.defaultPlatformRandom();

        assertTrue(first instanceof PlatformThreadLocalRandom);
        assertNotSame(first, second);
        for (int i = 0; i < 100; i++) {
            // nextInt(5, 8) excludes its upper bound, so each of the 100 draws must be 5, 6 or 7.
            int value = first.nextInt(5, 8);
            assertTrue(value >= 5 && value < 8);
        }
    }
}
