/*
 * Runs VnptPortraitActivity under Robolectric with the camera fed from PNG pictures that face
 * draws, and a local IdentityApiServer answering its calls. start launches with VERSION_SDK 1 for
 * a single capture or 2 for the far-then-near scan. Time moves only through step, which advances
 * the main looper 50 ms, lets background threads run and drains the looper; frames and waitFor
 * count these steps. Tests swap the picture mid-run through the FileCameraDevice system property,
 * which tearDown clears along with the HttpUtils client.
 */
package com.telviren.idg.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import ai.icenter.face3d.native_lib.Face3DWrapper;

import com.telviren.idg.sdk.utils.IdgSdkSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.backend.IdentityApiServer;
import app.ekyc.capture.AppUtils;
import app.ekyc.capture.FileCameraDevice;
import app.ekyc.capture.HttpUtils;
import app.ids.StringRes;
import app.ids.ViewIds;

/**
 * The face screens as a host app starts them, on generated face pictures seen by the camera
 * stand-in, against the identity API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VnptPortraitActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private IdentityApiServer server;
    private String url;
    /**
     * Kept from start so a test can pause and resume the same screen.
     */
    private ActivityController<VnptPortraitActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new IdentityApiServer("access-token", "token-id", "token-key", "challenge-1");
        url = server.start(0);
        // Reset here and in tearDown so each test starts without an HttpUtils client left by
        // another.
        HttpUtils.httpClient = null;
        // The camera is granted up front, so no permission request interrupts the launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A non-empty radio version; the card tests show that an empty one alone leads to refusal.
        ShadowBuild.setRadioVersion("21.4.1-0412");
    }

    @After
    public void tearDown() {
        server.stop();
        HttpUtils.httpClient = null;
        System.clearProperty(FileCameraDevice.SETTING);
    }

    @Test
    public void standardCaptureReturnsTheCheckedFace() throws Exception {
        // One face centred at half the width and 32% of it wide, which is 115.2 of the 360 pixels.
        VnptPortraitActivity activity = start(1, face(0.5f, 0.32f));
        capture(activity);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.btnNext).getVisibility());

        click(activity, ViewIds.btnNext);
        Intent result = finish(activity);

        assertEquals("Done", result.getStringExtra("LAST_STEP"));
        File full = new File(result.getStringExtra("PATH_IMAGE_FACE_FULL"));
        // The returned hash is the SHA-256 hex of the full image file, computed here the same way.
        assertEquals(sha256(full), result.getStringExtra("HASH_IMAGE_FACE"));
        assertTrue(new File(result.getStringExtra("PATH_IMAGE_FACE_CROPPED")).isFile());
        assertTrue(result.getStringExtra("LIVENESS_FACE_RESULT").contains("liveness"));
        assertEquals("host-session", result.getStringExtra("CLIENT_SESSION_RESULT"));
    }

    @Test
    public void detectorFeedbackAndRetake() throws Exception {
        // Two faces at 30% and 70% of the width, each 20% wide, make the screen report many faces.
        VnptPortraitActivity activity = start(1, face(0.3f, 0.2f, 0.7f, 0.2f));
        capture(activity);
        TextView feedback = activity.findViewById(ViewIds.tv_feedback);
        assertEquals(activity.getString(StringRes.ekyc_feedback_many_faces), feedback.getText().toString());
        assertEquals(View.GONE, activity.findViewById(ViewIds.btnNext).getVisibility());

        click(activity, ViewIds.btnRepeat);
        assertEquals(View.GONE, activity.findViewById(ViewIds.viewCameraResult).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.btnCapture).getVisibility());
        assertEquals("Capture_Face_Basic", IdgSdkSettings.lastStep);

        // A single face 12% wide, 43.2 pixels, is too small, so the next capture asks for the face
        // to come closer.
        System.setProperty(FileCameraDevice.SETTING, face(0.5f, 0.12f).getPath());
        frames(4);
        capture(activity);
        assertEquals(activity.getString(StringRes.ekyc_feedback_move_face_closer), feedback.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void askingForHelpWhileTheCaptureIsCheckedEndsQuietly() throws Exception {
        VnptPortraitActivity activity = start(1, face(0.5f, 0.32f));
        // Gives the screen the same 21 frames before the tap that capture gives.
        frames(21);
        activity.findViewById(ViewIds.btnCapture).performClick();
        CountDownLatch checked = new CountDownLatch(1);
        AppUtils.globalQueue.execute(checked::countDown);
        assertTrue(checked.await(10, TimeUnit.SECONDS));
        // One second passes on the device clock, and help is opened while the check is still
        // running. Two frames later the step is unchanged and the screen stays open.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(ViewIds.tvShowDialogSupport).performClick();
        frames(2);
        assertEquals("Capture_Face_Basic", IdgSdkSettings.lastStep);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void scanTakesFarThenNearAndReturnsThe3DCheckAndTheVideo() throws Exception {
        // Recording the face video needs an AVC encoder in the codec list.
        presentVideoEncoder();
        // The trailing string only makes flags non-empty, which turns IS_RECORD_VIDEO_FACE on.
        VnptPortraitActivity activity = start(2, face(0.5f, 0.32f), "IS_RECORD_VIDEO_FACE");
        // lastStep reaches Authen_Near_Face once the far capture is accepted. The picture is then
        // swapped for a face 72% wide to act as the near one.
        waitFor(() -> "Authen_Near_Face".equals(IdgSdkSettings.lastStep), 400);
        System.setProperty(FileCameraDevice.SETTING, face(0.5f, 0.72f).getPath());
        Intent result = finish(activity);

        File far = new File(result.getStringExtra("PATH_IMAGE_FACE_FAR_FULL"));
        File scan = new File(result.getStringExtra("PATH_FACE_SCAN3D"));
        assertEquals(sha256(far), result.getStringExtra("HASH_IMAGE_FACE_FAR"));
        assertEquals(sha256(new File(result.getStringExtra("PATH_IMAGE_FACE_NEAR_FULL"))), result.getStringExtra("HASH_IMAGE_FACE_NEAR"));
        assertEquals(sha256(scan), result.getStringExtra("HASH_FACE_SCAN3D"));
        assertTrue(new JSONObject(result.getStringExtra("LIVENESS_FACE_RESULT")).getJSONObject("object").has("liveness"));
        assertTrue(new File(result.getStringExtra("PATH_VIDEO_RECORD_FACE")).length() > 0);
        JSONObject json = new JSONObject(new String(Files.readAllBytes(scan.toPath())));
        // The near face's box in the scan file is wider than the far one's, matching the larger
        // near picture.
        assertTrue(json.getJSONObject("near").getDouble("right") - json.getJSONObject("near").getDouble("left")
                > json.getJSONObject("far").getDouble("right") - json.getJSONObject("far").getDouble("left"));
    }

    @Test
    public void timeExceededOffersARetryThatScansAgain() throws Exception {
        VnptPortraitActivity activity = start(2, face(0.5f, 0.72f));
        frames(4);
        // Starting with the 72% face and jumping the main looper past Face3DWrapper.TIME_LIMIT_MS
        // leads to the scan-failed dialog.
        ShadowLooper.idleMainLooper(Face3DWrapper.TIME_LIMIT_MS + 1000, TimeUnit.MILLISECONDS);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(StringRes.ekyc_scan_failed), shadowOf(dialog).getMessage().toString());

        // The retry takes the far-sized picture first and switches to the near one as before, then
        // must finish with a scan file and its hash.
        System.setProperty(FileCameraDevice.SETTING, face(0.5f, 0.32f).getPath());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Authen_Near_Face".equals(IdgSdkSettings.lastStep), 400);
        System.setProperty(FileCameraDevice.SETTING, face(0.5f, 0.72f).getPath());
        Intent result = finish(activity);

        assertEquals("Done", result.getStringExtra("LAST_STEP"));
        assertEquals(sha256(new File(result.getStringExtra("PATH_FACE_SCAN3D"))), result.getStringExtra("HASH_FACE_SCAN3D"));
    }

    @Test
    public void pausingAndResumingTheScanKeepsOneConfigSubscription() throws Exception {
        VnptPortraitActivity activity = start(2, face(0.5f, 0.12f));
        // Three pause and resume rounds, with a frame each, must still leave exactly one task in
        // the capture session.
        for (int i = 0; i < 3; i++) {
            controller.pause().resume();
            frames(1);
        }
        assertEquals(1, activity.portraitFragment.captureSession.tasks.size());
    }

    /**
     * Any flag argument turns video recording on; the flag's value itself is never read.
     */
    private VnptPortraitActivity start(int version, File frames, String... flags) {
        System.setProperty(FileCameraDevice.SETTING, frames.getPath());
        // Reset so a wait for a lastStep value cannot match one left by an earlier test.
        IdgSdkSettings.lastStep = "None";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VnptPortraitActivity.class)
                .putExtra("VERSION_SDK", version)
                .putExtra("ACCESS_TOKEN", "access-token")
                .putExtra("TOKEN_ID", "token-id")
                .putExtra("TOKEN_KEY", "token-key")
                .putExtra("CHALLENGE_CODE", "challenge-1")
                .putExtra("CHANGE_BASE_URL", url)
                .putExtra("INPUT_CLIENT_SESSION", "host-session")
                .putExtra("CHECK_LIVENESS_FACE", 1)
                .putExtra("IS_SHOW_TUTORIAL", false)
                .putExtra("IS_ENABLE_GOT_IT", true)
                .putExtra("IS_RECORD_VIDEO_FACE", flags.length > 0);
        controller = Robolectric.buildActivity(VnptPortraitActivity.class, intent).setup();
        VnptPortraitActivity activity = controller.get();
        frames(4);
        return activity;
    }

    /** The phone's H.264 encoder as its codec list names it (Robolectric's pass-through codec). */
    private static void presentVideoEncoder() {
        // 240*320 pixels at 1.5 bytes each for YUV 4:2:0 gives 115200 bytes, used for both buffer
        // sizes. The codec copies input to output unchanged.
        int frameSize = 240 * 320 * 3 / 2;
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(frameSize, frameSize, (in, out) -> out.put(in)));
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.android.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 240, 320)).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build())
                .build());
    }

    /**
     * The 21 frames before the tap give the screen frames to judge, and the 21 after give the
     * check time to fill the panel. The wait allows up to 100 steps, about 5 s of device time.
     */
    private void capture(VnptPortraitActivity activity) {
        frames(21);
        click(activity, ViewIds.btnCapture);
        waitFor(() -> activity.findViewById(ViewIds.viewCameraResult).isShown(), 100);
        frames(21);
    }

    private void click(VnptPortraitActivity activity, int id) {
        activity.findViewById(id).performClick();
        frames(1);
    }

    /**
     * Allows up to 400 steps, 20 s of device time, before asserting.
     */
    private Intent finish(VnptPortraitActivity activity) {
        waitFor(activity::isFinishing, 400);
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultIntent();
    }

    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            step();
        }
    }

    private static void waitFor(BooleanSupplier condition, int steps) {
        // Stops as soon as the condition holds, so steps is only an upper bound; callers that need
        // the condition assert it afterwards.
        for (int i = 0; i < steps && !condition.getAsBoolean(); i++) {
            step();
        }
    }

    /** 50 ms of the device's clock, and a moment for its background threads. */
    private static void step() {
        // Advancing 50 ms runs delayed main-thread work, the sleep lets worker threads post
        // results, and the final idle runs what they posted.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture of a wall with a face for each {centre x, width} pair, in shares of its width. */
    private File face(float... faces) throws Exception {
        // The background is 360x480, and each oval's height is 1.3 times its width, centred at y
        // 240. For {0.5, 0.32}: width 115.2, x 122.4 to 237.6, y 165.12 to 314.88.
        Bitmap picture = Bitmap.createBitmap(360, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.rgb(70, 84, 100));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(224, 172, 140));
        for (int i = 0; i < faces.length; i += 2) {
            float width = faces[i + 1] * 360;
            canvas.drawOval(new RectF(faces[i] * 360 - width / 2, 240 - width * 0.65f, faces[i] * 360 + width / 2, 240 + width * 0.65f), paint);
        }
        // Written as PNG in the temporary folder, so each test's pictures are removed along with
        // it.
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Lowercase hex with two digits per byte, so a SHA-256 digest gives 64 characters.
     */
    private static String sha256(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
