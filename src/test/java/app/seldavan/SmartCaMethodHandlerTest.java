/*
 * Drives the method-channel handler of AccountService directly. Its constructor registers the
 * handler through handlers::put under CHANNEL, and send invokes it with a MethodCall and a channel
 * Result that records any reply into answers. Each MethodName callback is bound to a lambda that
 * logs the call into ran, so tests compare that log with what the service routed. Robolectric's
 * shadow application records started activities, showing when the service opens its intent.
 */
package app.seldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class SmartCaMethodHandlerTest {
    private static final String CHANNEL = "test/smartca";
    /**
     * Receives whatever handler AccountService registers, keyed by channel name; send looks it up
     * under CHANNEL.
     */
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<String> ran = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();
    private final MethodName name = MethodName.instance;
    private Application app;
    private AccountService service;

    @Before
    public void createService() {
        app = RuntimeEnvironment.getApplication();
        // NEW_TASK is needed because the service starts the intent from the application context,
        // not from an activity.
        Intent intent = new Intent().setClassName(app, "app.host.SmartCaActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service = new AccountService(app, handlers::put, CHANNEL, intent);
        for (String method : new String[] {name.onCallback(), name.onStatusChanged(), name.onFinished(),
                name.onDataReceived(), name.onError()}) {
            // Logs "name status statusDesc data" into ran and returns Unit.INSTANCE, the Kotlin
            // Unit value its function type expects.
            service.getCallbacks().put(method, r -> {
                ran.add(method + " " + r.getStatus() + " " + r.getStatusDesc() + " " + r.getData());
                return Unit.INSTANCE;
            });
        }
    }

    private void send(String method, Object arguments) {
        handlers.get(CHANNEL).onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answers.add("success " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answers.add("error " + errorCode);
            }

            @Override
            public void notImplemented() {
                answers.add("notImplemented");
            }
        });
    }

    /**
     * The keys whose values appear in each logged line.
     */
    private static Map<String, Object> args(int status, String statusDesc, Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        map.put("statusDesc", statusDesc);
        map.put("data", data);
        return map;
    }

    @Test
    public void eachCallReachesTheCallbackStoredUnderItsNameUnanswered() {
        send("onCallback", args(Status.Success, "ok", "token"));
        send("onStatusChanged", args(2, "waiting", null));
        send("onDataReceived", args(Status.Error, "late", "cert"));
        send("onError", args(Status.Error, "denied", null));
        send("onFinished", args(Status.Error, "failed", null));

        // Status.Success logs as 0 and Status.Error as -1; status 2 and null data pass through
        // unchanged.
        assertEquals(List.of("onCallback 0 ok token", "onStatusChanged 2 waiting null",
                "onDataReceived -1 late cert", "onError -1 denied null", "onFinished -1 failed null"), ran);
        // None of these calls opens an activity or answers through the channel Result.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void statusFourAndASuccessfulFinishOpenTheServiceIntent() {
        // Status 4 opens an activity for the configured component and, since ran stays empty, does
        // not reach the onStatusChanged callback.
        send("onStatusChanged", args(4, "open", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("app.host.SmartCaActivity", opened.getComponent().getClassName());
        assertTrue(ran.isEmpty());

        send("onFinished", args(Status.Success, "done", "signed"));
        // A successful finish starts the very intent object given to the constructor and still
        // runs the onFinished callback.
        assertSame(service.getIntent(), shadowOf(app).getNextStartedActivity());
        assertEquals(List.of("onFinished 0 done signed"), ran);
    }

    @Test
    public void initCallsCreateTheirObjectsOnceAndCloseClearsTheService() {
        send("initSmartCa", null);
        send("initSeldaVan", null);
        CallbackHandler callbackHandler = service.getCallbackHandler();
        SeldaVanPlugin seldaVanPlugin = service.getSeldaVanPlugin();
        send("initSmartCa", null);
        send("initSeldaVan", null);
        // A second init call keeps the existing objects instead of replacing them.
        assertSame(callbackHandler, service.getCallbackHandler());
        assertSame(seldaVanPlugin, service.getSeldaVanPlugin());

        send("onClose", null);
        // onClose empties the callback map and nulls both objects; a later onCallback logs
        // nothing, and initSmartCa builds a new handler.
        assertTrue(service.getCallbacks().isEmpty());
        assertNull(service.getCallbackHandler());
        assertNull(service.getSeldaVanPlugin());
        send("onCallback", args(Status.Success, "ok", null));
        assertTrue(ran.isEmpty());
        send("initSmartCa", null);
        assertNotNull(service.getCallbackHandler());
    }

    @Test
    public void onlyUnroutedNamesAreAnsweredNotImplemented() {
        send("onNoop", null);
        send("startSigning", args(Status.Success, "ok", null));
        // onNoop gets no answer at all, while startSigning is the one call answered
        // notImplemented.
        assertEquals(List.of("notImplemented"), answers);
        assertTrue(ran.isEmpty());
    }

    @Test
    public void anErrorResultReadsItsDescriptionAndNoData() {
        // Built from a single message, the result carries Status.Error, that message as its
        // description, and no data.
        CallResult result = CallResult.Companion.create("no certificate");
        assertEquals(Status.Error, result.getStatus());
        assertEquals("no certificate", result.getStatusDesc());
        assertNull(result.getData());
    }
}
