/*
 * Sets up and tears down the shared environment for Robolectric tests of the signing screens.
 * `start` clears the data layer's cached singletons and makes RxJava run io and main-thread work
 * on the calling thread. It then starts a `ContractBackend`, points both network managers at it,
 * registers MIME types and grants the camera permission. `stop` takes that same backend and undoes
 * those steps. The other helpers build a host's input, launch activities and answer Dexter's
 * permission screen, each draining the main looper before returning.
 */
package vnpt.it3.seldavan.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.backend.ContractBackend;
import com.karumi.dexter.DexterActivity;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import vnpt.it3.seldavan.data.service.core.GatewayNetworkManager;
import vnpt.it3.seldavan.data.service.core.NetworkManager;
import vnpt.it3.seldavan.data.source.AuthRepository;
import vnpt.it3.seldavan.data.source.FileRepository;
import vnpt.it3.seldavan.data.source.local.AuthLocalDataSource;
import vnpt.it3.seldavan.data.source.local.InputDataLocalDataSource;

/** What the signing screens' tests share: the back-end stand-in, a clean module, a host's start. */
final class SigningHost {
    static ContractBackend start() throws Exception {
        // Nulls each class's INSTANCE field so the shared instances are not carried over from an
        // earlier test.
        for (Class<?> type : new Class<?>[]{NetworkManager.class, AuthRepository.class, FileRepository.class,
                AuthLocalDataSource.class, InputDataLocalDataSource.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Trampoline runs each scheduled task on the thread that schedules it, so network and UI
        // work finish inside the call that triggers them and tests need not poll.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        ContractBackend backend = ContractBackend.start(0);
        // The backend's address is read after it starts, so every later request from either
        // network manager reaches it.
        NetworkManager.BASE_URL = backend.baseUrl();
        GatewayNetworkManager.BASE_URL = backend.baseUrl();
        // Robolectric's MimeTypeMap starts out with no extensions; these two mappings let png and
        // pdf files resolve to their types.
        for (String[] type : new String[][]{{"png", "image/png"}, {"pdf", "application/pdf"}})
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(type[0], type[1]);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        return backend;
    }

    static void stop(ContractBackend backend) {
        backend.stop();
        // Resetting removes the trampoline handlers so later tests get the default schedulers.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * The arguments are spliced into the JSON text exactly as given, next to a fixed isBBNT false
     * and a fixed customer name.
     */
    static String inputData(String tokenKey, String orderId, String phone) {
        return "{\"tokenId\":\"" + tokenKey + "\",\"orderId\":\"" + orderId + "\",\"isBBNT\":false,"
                + "\"input\":{\"soDienThoai\":\"" + phone + "\",\"tenKH\":\"Nguyễn Văn An\"}}";
    }

    /** Plays the permission helper activity that Dexter starts, then lets the answers arrive. */
    static void answerPermissions(Activity activity) {
        // peek only looks at the next started intent and leaves it queued.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null && next.getComponent() != null
                && next.getComponent().getClassName().equals(DexterActivity.class.getName())) {
            // getNextStartedActivity consumes the intent that was peeked at, and setup runs the
            // helper through resume.
            Robolectric.buildActivity(DexterActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        }
        ShadowLooper.idleMainLooper();
    }

    static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, postCreate, resume and visible; idling
        // afterwards runs whatever those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }
}
