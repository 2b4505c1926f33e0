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

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.telviren.idg.sdk.activity.VnptIdentityActivity;
import com.telviren.idg.sdk.activity.VnptOcrActivity;
import com.telviren.idg.sdk.activity.VnptPortraitActivity;
import com.telviren.idg.sdk.utils.IdgSdkSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.backend.IdentityApiServer;
import app.ekyc.capture.FileCameraDevice;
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
        presentCleanDevice();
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
    private static Activity runScreens(Intent intent, boolean screens) throws Exception {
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
            step();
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
        System.setProperty(FileCameraDevice.SETTING, file.getAbsolutePath());
    }

    /** Lets the camera show the given number of frames (50 ms each). */
    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            step();
        }
    }

    /** A second for the user to read the screen before a tap (taps closer than that are ignored). */
    static void read() {
        frames(21);
    }

    /** Lets the device run, 50 ms of its clock at a time, until the condition holds or the steps are spent. */
    static void waitFor(BooleanSupplier condition, int steps) {
        for (int i = 0; i < steps && !condition.getAsBoolean(); i++) {
            step();
        }
    }

    private static void step() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A device as one comes from a shop: the camera granted and a baseband (radio) version. */
    static void presentCleanDevice() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        ShadowBuild.setRadioVersion("21.4.1-0412");
    }

    /** What the camera would see: a card's front and rear (with its QR code) on a desk, a face far and near. */
    static void makeImages(File dir) throws IOException, WriterException {
        dir.mkdirs();
        save(desk(card(Color.rgb(214, 232, 250), "CAN CUOC CONG DAN", null)), new File(dir, "front.png"));
        save(desk(card(Color.rgb(236, 240, 244), "MAT SAU",
                "001099012345|123456789|Tran Thi B|01011990|Nu|Ha Noi|01012021")), new File(dir, "rear.png"));
        save(face(0.32f), new File(dir, "face-far.png"));
        save(face(0.72f), new File(dir, "face-near.png"));
    }

    static Bitmap card(int background, String title, String qrText) throws WriterException {
        Bitmap card = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(background);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(11, 92, 171));
        canvas.drawRect(0, 0, 856, 90, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(44);
        canvas.drawText(title, 40, 62, paint);
        paint.setColor(Color.rgb(40, 40, 40));
        paint.setTextSize(30);
        String[] lines = {"So / No: 001099012345", "Ho va ten: TRAN THI B", "Ngay sinh: 01/01/1990", "Que quan: Ha Noi"};
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 300, 170 + 60 * i, paint);
        }
        if (qrText == null) {
            paint.setColor(Color.rgb(120, 130, 150));
            canvas.drawRoundRect(new RectF(40, 130, 250, 400), 12, 12, paint);
        } else {
            BitMatrix matrix = new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, 220, 220);
            for (int y = 0; y < 220; y++) {
                for (int x = 0; x < 220; x++) {
                    card.setPixel(40 + x, 130 + y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        return card;
    }

    static Bitmap desk(Bitmap card) {
        Bitmap scene = Bitmap.createBitmap(960, 720, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scene);
        canvas.drawColor(Color.rgb(50, 44, 40));
        canvas.drawBitmap(card, 52, 90, null);
        // A camera's grain: each pixel a little off its colour.
        int[] pixels = new int[960 * 720];
        scene.getPixels(pixels, 0, 960, 0, 0, 960, 720);
        java.util.Random grain = new java.util.Random(7);
        for (int i = 0; i < pixels.length; i++) {
            int shift = grain.nextInt(13) - 6;
            pixels[i] = Color.rgb(clamp(Color.red(pixels[i]) + shift), clamp(Color.green(pixels[i]) + shift),
                    clamp(Color.blue(pixels[i]) + shift));
        }
        scene.setPixels(pixels, 0, 960, 0, 0, 960, 720);
        return scene;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /** The front camera's view: a wall and a face whose width is the given part of the picture's. */
    static Bitmap face(float part) {
        Bitmap scene = Bitmap.createBitmap(360, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scene);
        canvas.drawColor(Color.rgb(70, 84, 100));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float width = part * 360;
        float height = width * 1.3f;
        float cx = 180;
        float cy = 240;
        paint.setColor(Color.rgb(40, 50, 90));
        canvas.drawRect(cx - width * 0.9f, cy + height * 0.55f, cx + width * 0.9f, 480, paint);
        paint.setColor(Color.rgb(50, 36, 28));
        canvas.drawOval(new RectF(cx - width * 0.56f, cy - height * 0.62f, cx + width * 0.56f, cy + height * 0.1f), paint);
        paint.setColor(Color.rgb(224, 172, 140));
        canvas.drawOval(new RectF(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2), paint);
        paint.setColor(Color.rgb(40, 30, 30));
        canvas.drawCircle(cx - width * 0.18f, cy - height * 0.08f, width * 0.06f, paint);
        canvas.drawCircle(cx + width * 0.18f, cy - height * 0.08f, width * 0.06f, paint);
        return scene;
    }

    static void save(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
