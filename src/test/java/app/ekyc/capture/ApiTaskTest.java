/*
 * Pins down how ApiTask, Observable and DisposableSet behave under Robolectric. Zipped sources
 * combine in argument order. Work on BackgroundScheduler runs off the main thread, while results
 * observed on MainThreadScheduler land on the main looper's thread. Errors from callables, mappers
 * and inner tasks reach onError, and disposing a subscription or a set stops delivery. Results
 * posted to the main looper are driven by idling it by hand, either through
 * IdVerificationServiceTest.await or in a local loop.
 */
package app.ekyc.capture;

import static app.ekyc.capture.IdVerificationServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The zip, scheduler and error paths of the in-house stream library that the identity jobs rest
 * on.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTaskTest {

    @Test
    public void zipWaitsForEverySourceAndCombinesTheirResultsInOrder() throws Exception {
        // Passed first yet finishing last, after a 50 ms sleep on a background thread, it shows
        // that the zip orders values by argument position, not by finish time.
        ApiTask<Result<String>> slow = ApiTask.fromCallable(() -> {
            Thread.sleep(50);
            return Result.success("slow");
        }).subscribeOn(BackgroundScheduler.get());

        // The third source is a failed Result, which is still a value and not an error, so the zip
        // completes and the combiner reads its state.
        String zipped = await(ApiTask.zip3(slow, new ValueTask<>(Result.success("quick")), new ValueTask<>(Result.failure()),
                (first, second, third) -> first.value + "+" + second.value + "+" + third.state));

        // "slow" comes from first.value, "quick" from second.value and 4 from the state of
        // Result.failure().
        assertEquals("slow+quick+4", zipped);
    }

    @Test
    public void anErrorInAZipSourceEndsTheZipWithThatError() {
        IllegalStateException failure = new IllegalStateException("upload");
        List<Object> seen = new ArrayList<>();

        // Nothing here is scheduled, so the test expects the error before subscribe returns; the
        // combiner never runs and the same exception instance is the only item seen.
        ApiTask.zip2(ApiTask.fromCallable(() -> { throw failure; }), new ValueTask<>(Result.success("x")),
                (first, second) -> "never").subscribe(seen::add, seen::add);

        assertEquals(List.of(failure), seen);
    }

    @Test
    public void workRunsOffTheMainThreadAndResultsLandOnIt() throws Exception {
        Thread main = Thread.currentThread();
        AtomicReference<Thread> worker = new AtomicReference<>();
        AtomicReference<Thread> delivery = new AtomicReference<>();

        await(ApiTask.fromCallable(() -> {
            worker.set(Thread.currentThread());
            return "done";
        }).subscribeOn(BackgroundScheduler.get()).observeOn(MainThreadScheduler.get()).map(value -> {
            delivery.set(Thread.currentThread());
            return value;
        }));

        assertNotSame(main, worker.get());
        // map comes after observeOn, so it runs on the test's own thread, which the last assertion
        // confirms is the main looper's.
        assertSame(main, delivery.get());
        assertSame(Looper.getMainLooper().getThread(), delivery.get());
    }

    @Test
    public void aSingleValueStreamDeliversOnTheMainThreadAndNothingOnceDisposed() throws Exception {
        AtomicReference<String> value = new AtomicReference<>();
        Observable<String> stream = Observable.<String>fromCallable(() -> "face").subscribeOn(BackgroundScheduler.get())
                .observeOn(MainThreadScheduler.get());

        // Two subscriptions to one stream; the second is disposed at once and fails the test if
        // any value or error still reaches it.
        stream.subscribe(value::set, error -> fail());
        Disposable disposed = stream.subscribe(v -> fail(), error -> fail());
        disposed.dispose();
        // Idles the main looper for at most 200 rounds of 5 ms until the first value lands; the
        // final idle flushes anything still queued for the disposed subscription.
        for (int i = 0; i < 200 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("face", value.get());
        assertTrue(disposed.isDisposed());
    }

    @Test
    public void aFailingMapperOrInnerTaskReachesOnError() {
        List<Throwable> errors = new ArrayList<>();
        RuntimeException mapperFailure = new RuntimeException("parse");

        // Neither chain is scheduled, so the errors arrive in subscribe order: the mapper's first,
        // then the inner task's.
        new ValueTask<>("a").map(value -> { throw mapperFailure; }).subscribe(v -> fail(), errors::add);
        new ValueTask<>("b").flatMap(value -> ApiTask.fromCallable(() -> { throw new IllegalStateException("inner"); }))
                .subscribe(v -> fail(), errors::add);

        assertSame(mapperFailure, errors.get(0));
        assertEquals("inner", errors.get(1).getMessage());
        assertEquals(2, errors.size());
    }

    @Test
    public void aClearedSessionStopsDeliveryAndADisposedOneRefusesNewTasks() {
        DisposableSet session = new DisposableSet();
        List<String> seen = new ArrayList<>();
        session.add(new ValueTask<>("late").observeOn(MainThreadScheduler.get()).subscribe(seen::add));

        // clear disposes the subscription before the main looper runs, so "late" is never
        // delivered.
        session.clear();
        shadowOf(Looper.getMainLooper()).idle();
        session.dispose();
        Disposable refused = new ValueTask<>("x").observeOn(MainThreadScheduler.get()).subscribe(seen::add);
        // Adding to a disposed set is expected to dispose the added subscription at once.
        session.add(refused);

        assertTrue(seen.isEmpty());
        assertTrue(refused.isDisposed());
    }
}
