/*
 * The example host's Flutter jobs: ./start channel METHOD [KEY=VALUE...]. It plays the Flutter
 * engine for ekyc.flutter.EkycPlugin: it attaches the plug-in to the engine (a BinaryMessenger
 * that keeps each channel's handler) and to the app's activity (an ActivityPluginBinding that
 * keeps the result listeners), sends METHOD on channel flutter.sdk.ekyc/integrate with the
 * arguments map given as KEY=VALUE (access_token, token_id, token_key), runs the activity that
 * the plug-in started, driven through its own screens on the pictures a camera would see
 * (target/host-images), hands the activity's result back through the listeners and prints what
 * the channel answers. It saves a PNG of each screen under target/screens/.
 */
package app.example;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.zxing.WriterException;

import com.telviren.idg.sdk.activity.VnptIdentityActivity;
import com.telviren.idg.sdk.activity.VnptOcrActivity;
import com.telviren.idg.sdk.utils.IdgSdkSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.backend.IdentityApiServer;
import app.ekyc.capture.HttpUtils;
import app.ids.ViewIds;
import ekyc.flutter.EkycPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import static org.robolectric.Shadows.shadowOf;


public final class FlutterHost {
    public static final String CHANNEL = "flutter.sdk.ekyc/integrate";
    /** The challenge code that the plug-in sends with every call. */
    public static final String CHALLENGE_CODE = "INNOVATIONCENTER";
    static final File IMAGES = new File("target/host-images");

    /** What the channel answered: the method named, and its value. */
    public static final class Answer implements MethodChannel.Result {
        public String kind;
        public Object value;
        /** The activity that the call started, if any. */
        public String started;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            value = errorCode + ": " + errorMessage;
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }

        @Override
        public String toString() {
            return value == null ? kind : kind + " " + value;
        }
    }

    static void run(List<String> args) throws Exception {
        String method = args.size() > 1 ? args.get(1) : "";
        Map<String, Object> arguments = new LinkedHashMap<>();
        for (String pair : args.subList(Math.min(2, args.size()), args.size())) {
            arguments.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        Answer answer = call(method, arguments, true, true);
        System.out.println("channel " + CHANNEL + " answered " + answer);
    }

    /**
     * The engine's part for one call: the identity API stand-in (for the arguments' credentials),
     * the plug-in attached to the engine and, with withActivity, to the app's activity; the call;
     * the activity it started run through its screens; its result handed back.
     */
    public static Answer call(String method, Map<String, Object> arguments, boolean withActivity, boolean screens)
            throws Exception {
        makeImages(IMAGES);
        // A phone's screen: 1080 x 1920 pixels, as the saved pictures are.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        CardHost.presentCleanDevice();
        FaceHost.presentVideoEncoder();
        IdentityApiServer api = new IdentityApiServer(text(arguments, "access_token"), text(arguments, "token_id"),
                text(arguments, "token_key"), CHALLENGE_CODE);
        HttpUtils.BASE_URL = api.start(0);
        try {
            Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
            BinaryMessenger messenger = handlers::put;
            EkycPlugin plugin = new EkycPlugin();
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(messenger));
            Activity app = Robolectric.buildActivity(Activity.class).setup().get();
            List<PluginRegistry.ActivityResultListener> listeners = new ArrayList<>();
            if (withActivity) {
                plugin.onAttachedToActivity(new ActivityPluginBinding() {
                    @Override
                    public Activity getActivity() {
                        return app;
                    }

                    @Override
                    public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
                        listeners.add(listener);
                    }
                });
            }
            Answer answer = new Answer();
            System.out.println("call " + method + " " + arguments);
            handlers.get(CHANNEL).onMethodCall(new MethodCall(method, arguments), answer);
            ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
            if (started != null) {
                answer.started = started.intent.getComponent().getClassName();
                System.out.println("started " + started.intent.getComponent().getClassName() + " for request " + started.requestCode);
                Activity activity = runScreens(started.intent, screens);
                int resultCode = shadowOf(activity).getResultCode();
                Intent data = shadowOf(activity).getResultIntent();
                System.out.println("result code " + resultCode + (data == null ? "" : ", extras " + data.getExtras()));
                for (PluginRegistry.ActivityResultListener listener : listeners) {
                    if (listener.onActivityResult(started.requestCode, resultCode, data)) break;
                }
            }
            return answer;
        } finally {
            api.stop();
        }
    }

    private static String text(Map<String, Object> arguments, String key) {
        Object value = arguments.get(key);
        return value == null ? "" : value.toString();
    }

    /** The started screen, driven as its user would: the cards, then the face, as it asks. */
    static Activity runScreens(Intent intent, boolean screens) throws Exception {
        String name = intent.getComponent().getShortClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        boolean cards = type == VnptIdentityActivity.class || type == VnptOcrActivity.class;
        useFrames(new File(IMAGES, cards ? "front.png" : "face-near.png"));
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(activity::isFinishing, 30);
        Screens shots = new Screens(activity, name, screens);
        if (cards) {
            card(activity, shots, "front");
            useFrames(new File(IMAGES, "rear.png"));
            waitFor(() -> activity.isFinishing() || shown(activity, ViewIds.btnUnderstand), 300);
            card(activity, shots, "rear");
        }
        if (type != VnptOcrActivity.class) {
            waitFor(() -> activity.isFinishing() || shown(activity, ViewIds.btnUnderstand), 300);
            face(activity, shots);
        }
        waitFor(activity::isFinishing, 600);
        shots.save("end");
        return activity;
    }

    /** One side: its help card, the capture screen, the capture, its preview, Next. */
    private static void card(Activity activity, Screens shots, String side) throws IOException {
        if (activity.isFinishing()) return;
        pressUnderstand(activity, shots, side + "-help");
        frames(4);
        shots.save(side + "-capture");
        read();
        activity.findViewById(ViewIds.btnCapture).performClick();
        waitFor(() -> shown(activity, ViewIds.viewCameraResult), 100);
        if ("rear".equals(side)) {
            waitFor(() -> !IdgSdkSettings.hashImageBack.isEmpty(), 100);
        }
        shots.save(side + "-preview");
        read();
        activity.findViewById(ViewIds.btnNext).performClick();
        waitFor(() -> activity.isFinishing() || !shown(activity, ViewIds.viewCameraResult), 300);
    }

    /** The face scan: its help, the far step (a face at arm's length), the near step (the face near). */
    private static void face(Activity activity, Screens shots) throws IOException {
        if (activity.isFinishing()) return;
        useFrames(new File(IMAGES, "face-near.png"));
        pressUnderstand(activity, shots, "face-help");
        if (shown(activity, ViewIds.btnCapture)) {
            // The standard capture (no 3-D scan asked for): the face at arm's length, its preview, Next.
            useFrames(new File(IMAGES, "face-far.png"));
            frames(5);
            shots.save("face-capture");
            read();
            activity.findViewById(ViewIds.btnCapture).performClick();
            waitFor(() -> shown(activity, ViewIds.viewCameraResult), 100);
            shots.save("face-preview");
            read();
            activity.findViewById(ViewIds.btnNext).performClick();
            return;
        }
        frames(10);
        shots.save("face-far-too-near");
        useFrames(new File(IMAGES, "face-far.png"));
        waitFor(() -> IdgSdkSettings.lastStep.equals("Authen_Near_Face") || activity.isFinishing(), 600);
        frames(2);
        shots.save("face-near-too-far");
        useFrames(new File(IMAGES, "face-near.png"));
    }

    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    private static void pressUnderstand(Activity activity, Screens shots, String screen) throws IOException {
        if (shown(activity, ViewIds.btnUnderstand)) {
            shots.save(screen);
            read();
            activity.findViewById(ViewIds.btnUnderstand).performClick();
            frames(1);
        }
    }

    /** PNGs of the started screen, numbered in the order they are taken. */
    private static final class Screens {
        final Activity activity;
        final String name;
        final boolean enabled;
        int count;

        Screens(Activity activity, String name, boolean enabled) {
            this.activity = activity;
            this.name = name;
            this.enabled = enabled;
        }

        void save(String screen) throws IOException {
            if (enabled) {
                ExampleHost.screenshot(activity, "channel-" + name + "-" + (count++) + "-" + screen);
            }
        }
    }

    static void useFrames(File file) {
        CardHost.useFrames(file);
    }

    static void frames(int count) {
        FaceHost.frames(count);
    }

    static void read() {
        FaceHost.read();
    }

    static void waitFor(BooleanSupplier condition, int steps) {
        FaceHost.waitFor(condition, steps);
    }

    /** The card jobs' and the face jobs' pictures. */
    static void makeImages(File dir) throws IOException, WriterException {
        CardHost.makeImages(dir);
        FaceHost.makeImages(dir);
    }
}
