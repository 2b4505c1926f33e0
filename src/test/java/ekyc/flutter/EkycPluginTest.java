/*
 * Calls the plug-in's methods through FlutterHost with three tokens and parses the JSON of the
 * success answer. Each result key holds the server's own reply as a JSON string: served checks its
 * status and challenge code and returns its object, while answered only checks for an IDG-
 * message. The launched screens write static fields of IdgSdkSettings, HttpUtils and ApiUrls, so
 * keepSettings snapshots every non-final static before each test and restoreSettings writes them
 * back after. The last test wires the plug-in by hand to show that a call after a config change
 * starts from the new activity and that a cancel is answered with an empty object.
 */
package ekyc.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.telviren.idg.sdk.utils.IdgSdkSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ekyc.capture.ApiUrls;
import app.ekyc.capture.HttpUtils;
import app.example.FlutterHost;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Each call goes through the plug-in as the example host sends it (./start channel ...): the
 * started screen runs on the host's card and face pictures against the identity API stand-in, and
 * the channel's JSON carries the stand-in's answers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EkycPluginTest {
    /** The SDK's static settings as the test found them: each launch writes them, and they outlive it. */
    private final Map<Field, Object> settings = new HashMap<>();

    @Before
    public void keepSettings() throws Exception {
        // Only static non-final fields are kept, since finals cannot be set back; setAccessible
        // reaches the private ones.
        for (Class<?> type : new Class<?>[]{IdgSdkSettings.class, HttpUtils.class, ApiUrls.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    settings.put(field, field.get(null));
                }
            }
        }
    }

    @After
    public void restoreSettings() throws Exception {
        // Writes every saved value back, nulls included, so a field the test never touched is
        // simply set to the same value.
        for (Map.Entry<Field, Object> setting : settings.entrySet()) {
            setting.getKey().set(null, setting.getValue());
        }
    }

    private static Map<String, Object> tokens() {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("access_token", "tok-a");
        arguments.put("token_id", "id-b");
        arguments.put("token_key", "key-c");
        return arguments;
    }

    private static JSONObject answer(String method) throws Exception {
        // Passing false as the third argument gives notImplemented, as the detached call in the
        // unknown-method test shows.
        FlutterHost.Answer answer = FlutterHost.call(method, tokens(), true, false);
        assertEquals("success", answer.kind);
        // A non-success answer fails here before its value is parsed as JSON.
        return new JSONObject((String) answer.value);
    }

    /** The stand-in's answer: its status, and the challenge code that the plug-in sent. */
    private static JSONObject served(JSONObject json, String key) throws Exception {
        // Each result key holds a nested JSON document as text, so it is parsed a second time.
        JSONObject reply = new JSONObject(json.getString(key));
        assertEquals(200, reply.getInt("statusCode"));
        assertEquals(FlutterHost.CHALLENGE_CODE, reply.getString("challengeCode"));
        return reply.getJSONObject("object");
    }

    /** The stand-in's answer to the 3-D liveness check: whatever it said, in its own words. */
    private static void answered(JSONObject json, String key) throws Exception {
        assertTrue(new JSONObject(json.getString(key)).getString("message").startsWith("IDG-"));
    }

    @Test
    public void startEkycOcr_answersTheFullOcrAndBothCardLivenessChecks() throws Exception {
        JSONObject json = answer("startEkycOcr");

        JSONObject ocr = served(json, "INFO_RESULT");
        // The server's OCR reply is passed through as it came: its type_id and a positive
        // back_width are checked as given.
        assertEquals(9, ocr.getInt("type_id"));
        assertTrue(ocr.getInt("back_width") > 0);
        served(json, "LIVENESS_CARD_FRONT_RESULT");
        served(json, "LIVENESS_CARD_REAR_RESULT");
        // An OCR-only call carries no face or compare results.
        assertFalse(json.has("LIVENESS_FACE_RESULT"));
        assertFalse(json.has("COMPARE_RESULT"));
    }

    @Test
    public void startEkycFull_answersCardsFaceCompareAndTheRecordedVideos() throws Exception {
        JSONObject json = answer("startEkycFull");

        assertTrue(served(json, "INFO_RESULT").getInt("back_width") > 0);
        served(json, "LIVENESS_CARD_FRONT_RESULT");
        served(json, "LIVENESS_CARD_REAR_RESULT");
        assertTrue(served(json, "COMPARE_RESULT").has("msg"));
        answered(json, "LIVENESS_FACE_RESULT");
        served(json, "MASKED_FACE_RESULT");
        // Both recorded video paths must point at files that have content.
        assertTrue(new File(json.getString("VIDEO_RECORDING_OCR_PATH")).length() > 0);
        assertTrue(new File(json.getString("VIDEO_RECORDING_PATH")).length() > 0);
    }

    @Test
    public void startEkycFace_answersTheFaceChecksWithoutCompare() throws Exception {
        JSONObject json = answer("startEkycFace");

        answered(json, "LIVENESS_FACE_RESULT");
        served(json, "MASKED_FACE_RESULT");
        assertFalse(json.has("INFO_RESULT"));
        // optString returns an empty string for a missing key, so COMPARE_RESULT may be absent or
        // empty.
        assertEquals("", json.optString("COMPARE_RESULT"));
    }

    @Test
    public void unknownMethodOrNoActivity_isNotImplementedAndStartsNothing() throws Exception {
        FlutterHost.Answer unknown = FlutterHost.call("startEkycPassport", tokens(), true, false);
        assertEquals("notImplemented", unknown.kind);
        // started is null, so no screen was launched for either call.
        assertNull(unknown.started);

        FlutterHost.Answer detached = FlutterHost.call("startEkycOcr", tokens(), false, false);
        assertEquals("notImplemented", detached.kind);
        assertNull(detached.started);
    }

    @Test
    public void afterARotationTheNewActivityStartsTheScreenAndItsCancelIsAnswered() {
        Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
        EkycPlugin plugin = new EkycPlugin();
        // The binding is given handlers::put, so the channel handler the plug-in registers ends up
        // in the map under FlutterHost.CHANNEL.
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(handlers::put));
        Activity before = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onAttachedToActivity(binding(before, new ArrayList<>()));
        // Detaching for config changes and reattaching with a new activity follows the order of a
        // rotation.
        plugin.onDetachedFromActivityForConfigChanges();
        Activity after = Robolectric.buildActivity(Activity.class).setup().get();
        List<PluginRegistry.ActivityResultListener> listeners = new ArrayList<>();
        plugin.onReattachedToActivityForConfigChanges(binding(after, listeners));

        FlutterHost.Answer answer = new FlutterHost.Answer();
        handlers.get(FlutterHost.CHANNEL).onMethodCall(new MethodCall("startEkycFace", tokens()), answer);
        // The screen must be started from the reattached activity, not the one from before.
        assertNotNull(shadowOf(after).getNextStartedActivityForResult());
        // A cancelled result with no data goes to every listener the new binding collected, and
        // the answer must then be success with an empty JSON object.
        for (PluginRegistry.ActivityResultListener listener : listeners) {
            listener.onActivityResult(100, Activity.RESULT_CANCELED, null);
        }
        assertEquals("success", answer.kind);
        assertEquals("{}", answer.value);
    }

    /**
     * Collects result listeners into the caller's list so the test can deliver results itself.
     */
    private static ActivityPluginBinding binding(Activity activity, List<PluginRegistry.ActivityResultListener> listeners) {
        return new ActivityPluginBinding() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
                listeners.add(listener);
            }
        };
    }
}
