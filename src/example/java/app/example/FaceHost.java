/*
 * The example host's face jobs: ./start face standard|scan [extras...]. Like a host app it starts
 * VnptPortraitActivity with the intent it would send (VERSION_SDK 1 for the standard capture,
 * 2 for the 3-D oval scan, the help screen first), after making the pictures that its camera would
 * see (target/host-images: a face at arm's length, the same face near, a face too far, two faces,
 * a blank frame), pointing the camera stand-in at them, presenting a clean device (camera granted,
 * a radio version) and starting the identity API stand-in. It works the screens through their own
 * buttons, saves a PNG of each screen under target/screens/ and prints the result extras.
 */
package app.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.backend.IdentityApiServer;
import app.ids.ViewIds;

import com.telviren.idg.sdk.activity.VnptPortraitActivity;
import com.telviren.idg.sdk.utils.IdgSdkSettings;

import static org.robolectric.Shadows.shadowOf;

public final class FaceHost {
    public static final int FRAME_WIDTH = 360;
    public static final int FRAME_HEIGHT = 480;

    static void run(List<String> args) throws Exception {
        String job = args.size() > 1 ? args.get(1) : "";
        File images = makeImages(new File("target/host-images"));
        // A phone's screen: 1080 x 1920 pixels, as the saved pictures are.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        CardHost.presentCleanDevice();
        presentVideoEncoder();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VnptPortraitActivity.class);
        // The credentials that a host app got for its user; the identity API stand-in takes them.
        intent.putExtra("ACCESS_TOKEN", "bearer host-access-token");
        intent.putExtra("TOKEN_ID", "host-token-id");
        intent.putExtra("TOKEN_KEY", "host-token-key");
        intent.putExtra("IS_SHOW_TUTORIAL", true);
        intent.putExtra("IS_ENABLE_GOT_IT", true);
        intent.putExtra("CHECK_LIVENESS_FACE", 1);
        intent.putExtra("IS_CHECK_MASKED_FACE", true);
        switch (job) {
            case "standard":
                intent.putExtra("VERSION_SDK", 1);
                ExampleHost.putExtras(intent, args.subList(2, args.size()));
                runStandard(intent, images);
                break;
            case "scan":
                intent.putExtra("VERSION_SDK", 2);
                ExampleHost.putExtras(intent, args.subList(2, args.size()));
                runScan(intent, images);
                break;
            default:
                System.out.println("usage: ./start face standard|scan [KEY=VALUE | KEY:int=N | KEY:bool=B]...");
        }
    }

    /**
     * The standard capture: help, capture of two faces (feedback), Retake, capture of one face,
     * preview, Next; the face check's result.
     */
    private static void runStandard(Intent intent, File images) throws Exception {
        IdentityApiServer api = ExampleHost.startIdentityApi(intent);
        try {
            CardHost.useFrames(new File(images, "faces-two.png"));
            Activity activity = start(intent, "face-standard-0-help");
            pressUnderstand(activity);
            frames(5);
            ExampleHost.screenshot(activity, "face-standard-1-capture");
            capture(activity, "face-standard-2-feedback");
            read();
            activity.findViewById(ViewIds.btnRepeat).performClick();
            CardHost.useFrames(new File(images, "face-far.png"));
            frames(5);
            ExampleHost.screenshot(activity, "face-standard-3-capture");
            capture(activity, "face-standard-4-preview");
            read();
            activity.findViewById(ViewIds.btnNext).performClick();
            finish(activity, "face-standard-5-end");
        } finally {
            api.stop();
        }
    }

    /**
     * The 3-D scan: help, the far step (a face at arm's length), the near step (the face near);
     * the 3-D check's result.
     */
    private static void runScan(Intent intent, File images) throws Exception {
        IdentityApiServer api = ExampleHost.startIdentityApi(intent);
        try {
            CardHost.useFrames(new File(images, "face-near.png"));
            Activity activity = start(intent, "face-scan-0-help");
            pressUnderstand(activity);
            frames(10);
            ExampleHost.screenshot(activity, "face-scan-1-far-too-near");
            CardHost.useFrames(new File(images, "face-far.png"));
            waitFor(() -> IdgSdkSettings.lastStep.equals("Authen_Near_Face") || activity.isFinishing(), 600);
            frames(2);
            ExampleHost.screenshot(activity, "face-scan-2-near-too-far");
            CardHost.useFrames(new File(images, "face-near.png"));
            finish(activity, "face-scan-3-end");
        } finally {
            api.stop();
        }
    }

    private static Activity start(Intent intent, String screen) throws IOException {
        Activity activity = Robolectric.buildActivity(VnptPortraitActivity.class, intent).setup().get();
        // The environment check runs in the background; its answer comes back on the main thread.
        waitFor(activity::isFinishing, 30);
        System.out.println("started " + activity.getClass().getName());
        ExampleHost.screenshot(activity, screen);
        return activity;
    }

    private static void pressUnderstand(Activity activity) {
        View understand = activity.findViewById(ViewIds.btnUnderstand);
        if (understand != null && understand.isShown()) {
            read();
            understand.performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    private static void capture(Activity activity, String screen) throws IOException {
        read();
        activity.findViewById(ViewIds.btnCapture).performClick();
        waitFor(() -> activity.findViewById(ViewIds.viewCameraResult).isShown(), 100);
        ExampleHost.screenshot(activity, screen);
    }

    private static Intent finish(Activity activity, String screen) throws IOException {
        waitFor(activity::isFinishing, 600);
        ExampleHost.screenshot(activity, screen);
        Intent result = shadowOf(activity).getResultIntent();
        System.out.println("result code " + shadowOf(activity).getResultCode());
        Bundle extras = result == null ? null : result.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                System.out.println("  " + key + " = " + extras.get(key));
            }
        }
        return result;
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

    /**
     * Lets the device run, 50 ms of its clock at a time (with a moment for its background threads),
     * until the condition holds or the steps are spent.
     */
    static void waitFor(BooleanSupplier condition, int steps) {
        for (int i = 0; i < steps && !condition.getAsBoolean(); i++) {
            step();
        }
    }

    private static void step() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The phone's H.264 encoder, as its media codec list names it, for the face video: Robolectric's
     * codec, which hands each frame on as it is (so the video's samples are its raw frames).
     */
    static void presentVideoEncoder() {
        int frameSize = 240 * 320 * 3 / 2;
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(frameSize, frameSize, (in, out) -> out.put(in)));
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("c2.android.avc.encoder")
                .setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 240, 320))
                        .setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
    }

    static File makeImages(File dir) throws IOException {
        dir.mkdirs();
        CardHost.save(scene(new float[][]{{0.5f, 0.32f}}), new File(dir, "face-far.png"));
        CardHost.save(scene(new float[][]{{0.5f, 0.72f}}), new File(dir, "face-near.png"));
        CardHost.save(scene(new float[][]{{0.5f, 0.12f}}), new File(dir, "face-small.png"));
        CardHost.save(scene(new float[][]{{0.3f, 0.2f}, {0.7f, 0.2f}}), new File(dir, "faces-two.png"));
        CardHost.save(scene(new float[0][]), new File(dir, "face-blank.png"));
        return dir;
    }

    /**
     * What the front camera sees: a grey-blue wall and a face for each {centre x, width}, both in
     * fractions of the picture's width, centred in height.
     */
    static Bitmap scene(float[][] faces) {
        Bitmap scene = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scene);
        canvas.drawColor(Color.rgb(70, 84, 100));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (float[] face : faces) {
            float width = face[1] * FRAME_WIDTH;
            float height = width * 1.3f;
            float cx = face[0] * FRAME_WIDTH;
            float cy = FRAME_HEIGHT / 2f;
            paint.setColor(Color.rgb(40, 50, 90));
            canvas.drawRect(cx - width * 0.9f, cy + height * 0.55f, cx + width * 0.9f, FRAME_HEIGHT, paint);
            paint.setColor(Color.rgb(50, 36, 28));
            canvas.drawOval(new RectF(cx - width * 0.56f, cy - height * 0.62f, cx + width * 0.56f, cy + height * 0.1f), paint);
            paint.setColor(Color.rgb(224, 172, 140));
            canvas.drawOval(new RectF(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2), paint);
            paint.setColor(Color.rgb(40, 30, 30));
            canvas.drawCircle(cx - width * 0.18f, cy - height * 0.08f, width * 0.06f, paint);
            canvas.drawCircle(cx + width * 0.18f, cy - height * 0.08f, width * 0.06f, paint);
            paint.setColor(Color.rgb(170, 70, 70));
            canvas.drawRect(cx - width * 0.16f, cy + height * 0.22f, cx + width * 0.16f, cy + height * 0.27f, paint);
        }
        return scene;
    }
}
