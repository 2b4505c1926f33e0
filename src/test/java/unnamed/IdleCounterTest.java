package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

public class IdleCounterTest {

    @Test
    public void idleOnlyAtZeroTellsTheCallbackEachTimeAndRefusesAnExtraDecrement() {
        IdleCounter counter = new IdleCounter("GLOBAL");
        AtomicInteger idleCalls = new AtomicInteger();
        counter.registerIdleTransitionCallback(idleCalls::incrementAndGet);
        assertEquals("GLOBAL", counter.getName());
        assertTrue(counter.isIdleNow());

        counter.increment();
        counter.increment();
        assertFalse(counter.isIdleNow());
        counter.decrement();
        assertFalse(counter.isIdleNow());
        assertEquals(0, idleCalls.get());
        counter.decrement();
        assertTrue(counter.isIdleNow());
        assertEquals(1, idleCalls.get());

        assertThrows(IllegalArgumentException.class, counter::decrement);
        assertFalse(counter.isIdleNow());
        assertEquals(1, idleCalls.get());
    }
}
