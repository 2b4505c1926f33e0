/*
 * Drives the card front, card back and QR screens under Robolectric. setUp starts a local
 * IdentityApiServer with fixed credentials and writes the card pictures. intent builds the extras
 * a host app sends, and start, tap, capture and result walk a screen from launch to its finished
 * result. Tests compare the result extras with the files the server received and with the static
 * IdgSdkSettings values the screens write. Those statics outlive a screen, so setUp empties the
 * two that later waits or assertions read.
 */
package com.telviren.idg.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.telviren.idg.sdk.utils.IdgSdkSettings;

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

import java.io.File;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.backend.IdentityApiServer;
import app.ekyc.capture.AppUtils;
import app.ekyc.capture.R;
import app.example.CardHost;
import app.ids.ViewIds;

/**
 * The card front, card back and QR jobs, each started with the intent a host app sends, worked
 * through its own buttons against the identity API stand-in; the detector's blank frame, Repeat,
 * leaving the flow, and the environment check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardScreenTest {
    /**
     * JUnit deletes this folder after each test, together with the card pictures written into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private IdentityApiServer server;
    private File images;

    @Before
    public void setUp() throws Exception {
        // These four values must match the ACCESS_TOKEN, TOKEN_ID, TOKEN_KEY and CHALLENGE_CODE
        // extras that intent puts on every launch.
        server = new IdentityApiServer("access", "token-id", "token-key", "challenge");
        // Port 0 lets the system pick a free port, and intent passes server.baseUrl() as
        // CHANGE_BASE_URL so the screens upload to this server.
        server.start(0);
        images = CardHost.makeImages(folder.getRoot());
        CardHost.presentCleanDevice();
        // These are reset because statics survive from earlier tests: the rear test waits for
        // hashImageBack to become non-empty, and a value left over would satisfy that wait at
        // once.
        IdgSdkSettings.hashImageBack = "";
        IdgSdkSettings.qrCodeResult = "";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every test starts from these extras and overrides single keys with later putExtra calls,
     * which replace the earlier value for the same key. Tutorial, video, watermark and permission
     * decree start off, so no help card or decree dialog comes before the camera.
     */
    private Intent intent(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("ACCESS_TOKEN", "access").putExtra("TOKEN_ID", "token-id")
                .putExtra("TOKEN_KEY", "token-key").putExtra("CHALLENGE_CODE", "challenge")
                .putExtra("CHANGE_BASE_URL", server.baseUrl())
                .putExtra("INPUT_CLIENT_SESSION", "host-session")
                .putExtra("IS_SHOW_TUTORIAL", false).putExtra("IS_RECORD_VIDEO_DOCUMENT", false)
                .putExtra("IS_ENABLE_WATERMARK", false)
                .putExtra("IS_SHOW_REQUIRED_PERMISSION_DECREE", false)
                .putExtra("VALIDATE_DOCUMENT_TYPE", 3);
    }

    /**
     * The picture is chosen before the launch because setup already reads frames. Waiting up to
     * 1000 for finishing means a screen that refuses at launch is already finishing when returned;
     * three frames then follow.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent, String frames) {
        CardHost.useFrames(new File(images, frames));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        CardHost.waitFor(activity::isFinishing, 1000);
        CardHost.frames(3);
        return activity;
    }

    private static void tap(Activity activity, int id) {
        CardHost.read();
        activity.findViewById(id).performClick();
    }

    /**
     * Capture counts as done only once viewCameraResult is shown, which is what the tests inspect
     * next. The wait allows 5000 for the check to complete.
     */
    private static void capture(Activity activity) {
        tap(activity, ViewIds.btnCapture);
        CardHost.waitFor(() -> activity.findViewById(ViewIds.viewCameraResult).isShown(), 5000);
    }

    /**
     * This asserts rather than only waits, so a screen that has not finished within 15000 fails
     * here and not later at the first extra read.
     */
    private static Intent result(Activity activity) {
        CardHost.waitFor(activity::isFinishing, 15000);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    /**
     * Runs a whole front job and returns its upload hash, which the rear test passes on as
     * HASH_FRONT_OCR.
     */
    private String uploadedFront() {
        VnptFrontActivity front = start(VnptFrontActivity.class, intent(VnptFrontActivity.class), "front.png");
        capture(front);
        tap(front, ViewIds.btnNext);
        return result(front).getStringExtra("HASH_IMAGE_FRONT");
    }

    @Test
    public void frontJobReadsTheCardAndReturnsItsImages() {
        // Recording the document sends the detector's own image of the card and its token.
        VnptFrontActivity activity = start(VnptFrontActivity.class, intent(VnptFrontActivity.class)
                .putExtra("IS_RECORD_VIDEO_DOCUMENT", true).putExtra("IS_ENABLE_WATERMARK", true), "front.png");
        capture(activity);
        // Once capture completes, lastStep names the front preview; Next then uploads and finishes
        // the screen.
        assertEquals("Preview_Front", IdgSdkSettings.lastStep);
        tap(activity, ViewIds.btnNext);

        Intent result = result(activity);
        String hash = result.getStringExtra("HASH_IMAGE_FRONT");
        // The returned hash is a key among the server's received files, so the front image reached
        // the server under that hash.
        assertTrue(server.files.containsKey(hash));
        assertTrue(result.getStringExtra("OCR_RESULT").contains("\"front_width\":720"));
        assertTrue(new File(result.getStringExtra("PATH_IMAGE_FRONT_FULL")).isFile());
        assertTrue(new File(result.getStringExtra("PATH_IMAGE_FRONT_CROPPED")).isFile());
        // CROP_PARAM must appear verbatim inside OCR_RESULT and must differ from 0.0,0.0, which
        // shows a crop was actually found on the card picture.
        assertTrue(result.getStringExtra("OCR_RESULT").contains("\"crop_param\":\"" + result.getStringExtra("CROP_PARAM") + "\""));
        assertFalse(result.getStringExtra("CROP_PARAM").equals("0.0,0.0"));
        assertEquals("host-session", result.getStringExtra("CLIENT_SESSION_RESULT"));
        // With the watermark on, the watermark token equals IdgSdkSettings.clientSession, which
        // must be non-empty. The host's own session comes back unchanged in CLIENT_SESSION_RESULT.
        assertEquals(IdgSdkSettings.clientSession, result.getStringExtra("TOKEN_WATERMARK_RESULT"));
        assertFalse(IdgSdkSettings.clientSession.isEmpty());
        assertEquals("Done", result.getStringExtra("LAST_STEP"));
    }

    @Test
    public void rearJobReadsTheQrCodeOnTheCardAndTheWholeCard() {
        // The rear job is given the front's hash, so the front is first uploaded through its own
        // screen.
        String frontHash = uploadedFront();
        VnptRearActivity activity = start(VnptRearActivity.class,
                intent(VnptRearActivity.class).putExtra("HASH_FRONT_OCR", frontHash), "rear.png");
        capture(activity);
        // Next is tapped only after the back upload has set hashImageBack.
        CardHost.waitFor(() -> !IdgSdkSettings.hashImageBack.isEmpty(), 5000);
        tap(activity, ViewIds.btnNext);

        Intent result = result(activity);
        // The QR text read off the rear picture comes back exactly as CardHost.QR_TEXT.
        assertEquals(CardHost.QR_TEXT, result.getStringExtra("QR_CODE_RESULT"));
        assertTrue(server.files.containsKey(result.getStringExtra("HASH_IMAGE_BACK")));
        assertTrue(result.getStringExtra("OCR_RESULT").contains("\"back_width\":720"));
        assertTrue(new File(result.getStringExtra("PATH_IMAGE_BACK_CROPPED")).isFile());
        assertEquals("Done", result.getStringExtra("LAST_STEP"));
    }

    @Test
    public void qrJobScansAfterTheHelpCardAndUploadsTheCode() {
        // With the tutorial on, the screen opens on the help card. Tapping btnUnderstand leads to
        // a finished job with no capture tap.
        VnptQRCodeActivity activity = start(VnptQRCodeActivity.class,
                intent(VnptQRCodeActivity.class).putExtra("IS_SHOW_TUTORIAL", true), "qr.png");
        assertEquals("Help_Document", IdgSdkSettings.lastStep);
        tap(activity, ViewIds.btnUnderstand);

        Intent result = result(activity);
        assertEquals(CardHost.QR_TEXT, result.getStringExtra("QR_CODE_RESULT"));
        assertTrue(server.files.containsKey(result.getStringExtra("HASH_IMAGE_QRCODE")));
        assertTrue(new File(result.getStringExtra("PATH_IMAGE_QRCODE_CROPPED")).isFile());
        assertEquals("host-session", result.getStringExtra("CLIENT_SESSION_RESULT"));
    }

    @Test
    public void aBlankFrameHoldsNoCardAndRepeatReturnsToTheCamera() {
        // A blank frame leaves the hint on the front title with the capture button gone.
        VnptFrontActivity activity = start(VnptFrontActivity.class,
                intent(VnptFrontActivity.class).putExtra("VALIDATE_DOCUMENT_TYPE", 2), "blank.png");
        TextView hint = activity.findViewById(ViewIds.txtFeedback);
        assertEquals(activity.getString(R.string.ekyc_title_front), hint.getText().toString());
        assertEquals(View.GONE, activity.findViewById(ViewIds.btnCapture).getVisibility());

        // Two frames of the card picture are enough to turn the hint to the ready title.
        CardHost.useFrames(new File(images, "front.png"));
        CardHost.frames(2);
        assertEquals(activity.getString(R.string.ekyc_title_ready), hint.getText().toString());
        // Switching back to blank before capturing means the captured frame holds no card. The
        // result panel then shows the no-card error and hides Next.
        CardHost.useFrames(new File(images, "blank.png"));
        capture(activity);
        TextView error = activity.findViewById(ViewIds.tv_description);
        assertEquals(activity.getString(R.string.ekyc_error_no_card), error.getText().toString());
        assertEquals(View.GONE, activity.findViewById(ViewIds.btnNext).getVisibility());

        // Repeat hides the result panel and sets lastStep back to Capture_Front. The capture
        // button reappears once card frames arrive again.
        tap(activity, ViewIds.btnRepeat);
        assertFalse(activity.findViewById(ViewIds.viewCameraResult).isShown());
        assertEquals("Capture_Front", IdgSdkSettings.lastStep);
        CardHost.useFrames(new File(images, "front.png"));
        CardHost.frames(2);
        assertTrue(activity.findViewById(ViewIds.btnCapture).isShown());
    }

    @Test
    public void leavingOrDecliningEndsWithTheLastStepOnly() {
        // Back on the rear screen opens a confirm dialog, and its positive button ends the job.
        VnptRearActivity rear = start(VnptRearActivity.class, intent(VnptRearActivity.class), "rear.png");
        rear.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The only extra is LAST_STEP, naming the step that was left; here it is Capture_Back.
        assertEquals(Set.of("LAST_STEP"), result(rear).getExtras().keySet());
        assertEquals("Capture_Back", result(rear).getStringExtra("LAST_STEP"));

        // With the decree on, the negative button of the dialog shown at launch ends the front job
        // the same way.
        VnptFrontActivity front = start(VnptFrontActivity.class,
                intent(VnptFrontActivity.class).putExtra("IS_SHOW_REQUIRED_PERMISSION_DECREE", true), "front.png");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(Set.of("LAST_STEP"), result(front).getExtras().keySet());
    }

    @Test
    public void aCameraGrantedAfterTheDialogStartsTheCaptureAndOffersTheConsent() {
        // A card without a chip is captured at once even with QR scanning on.
        VnptFrontActivity front = grantedLate(VnptFrontActivity.class, intent(VnptFrontActivity.class)
                .putExtra("DOCUMENT_TYPE", 1).putExtra("IS_ENABLE_SCAN_QRCODE", true)
                .putExtra("VALIDATE_DOCUMENT_TYPE", 2), 20190);
        // Accepting the consent dialog lets capture proceed, and two card frames then bring the
        // ready hint.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CardHost.frames(2);
        TextView hint = front.findViewById(ViewIds.txtFeedback);
        assertEquals(front.getString(R.string.ekyc_title_ready), hint.getText().toString());

        // The rear screen takes the same route with its own request code.
        grantedLate(VnptRearActivity.class, intent(VnptRearActivity.class), 20210);
    }

    /** The screen started without the camera permission, which its dialog then gets granted. */
    private <T extends Activity> T grantedLate(Class<T> type, Intent intent, int requestCode) {
        // Denying first makes the screen start without the camera and ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        T activity = start(type, intent.putExtra("IS_SHOW_REQUIRED_PERMISSION_DECREE", true), type == VnptFrontActivity.class ? "front.png" : "rear.png");
        // The grant is applied before the callback is delivered, so the permission is held when
        // the screen handles the callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The request code must be the one this screen used for its camera request. The callback
        // is then expected to show the consent message checked below.
        activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.ekyc_tv_allow_collect_ocr), message(ShadowAlertDialog.getLatestAlertDialog()));
        return activity;
    }

    @Test
    public void aRootedOrEmulatedDeviceIsRefused() {
        // Installing a package with this name is enough for the front screen to refuse the device.
        PackageInfo magisk = new PackageInfo();
        magisk.packageName = "com.topjohnwu.magisk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(magisk);
        assertRefused(start(VnptFrontActivity.class, intent(VnptFrontActivity.class), "front.png"));

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.topjohnwu.magisk");
        // After the package is removed, an empty radio version alone also leads to refusal. The
        // tablet test below pairs it with no phone type and an x86.prop file and is served.
        ShadowBuild.setRadioVersion("");
        assertRefused(start(VnptFrontActivity.class, intent(VnptFrontActivity.class), "front.png"));
    }

    @Test
    public void aWifiOnlyTabletOnAnX86BoardIsServed() throws Exception {
        // No phone radio, so no radio version; the board's x86.prop, and no emulator properties.
        ShadowBuild.setRadioVersion("");
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        // The file is created in the working directory and deleted in finally, so later tests
        // never see it.
        File x86Prop = new File("x86.prop");
        assertTrue(x86Prop.createNewFile());
        try {
            // Set to true so the test can see the screen clear it. That shows startup ran past the
            // environment check without the screen finishing.
            IdgSdkSettings.isCheckMaskedFace = true;
            VnptFrontActivity activity = start(VnptFrontActivity.class, intent(VnptFrontActivity.class), "front.png");
            CardHost.waitFor(() -> !IdgSdkSettings.isCheckMaskedFace, 10000);
            assertFalse(IdgSdkSettings.isCheckMaskedFace);
            assertFalse(activity.isFinishing());
        } finally {
            x86Prop.delete();
        }
    }

    @Test
    public void leavingWhileTheCaptureIsCheckedEndsQuietly() throws Exception {
        // start is not used here, so the picture is chosen by hand and the controller stays at
        // hand for the lifecycle calls.
        CardHost.useFrames(new File(images, "front.png"));
        ActivityController<VnptFrontActivity> screen =
                Robolectric.buildActivity(VnptFrontActivity.class, intent(VnptFrontActivity.class)).setup();
        CardHost.frames(3);
        tap(screen.get(), ViewIds.btnCapture);
        // The latch fires once globalQueue runs this task. The test uses that as the point where
        // the capture check is under way.
        CountDownLatch checked = new CountDownLatch(1);
        AppUtils.globalQueue.execute(checked::countDown);
        assertTrue(checked.await(10, TimeUnit.SECONDS));
        // The screen is destroyed while the check is pending. Two more frames let any late
        // callback run, and the test passes if nothing throws and the activity reports destroyed.
        screen.pause().stop().destroy();
        CardHost.frames(2);
        assertTrue(screen.get().isDestroyed());
    }

    /**
     * Waits up to 10000 for a showing dialog with the not-supported message, then presses its
     * negative button, which must finish the screen.
     */
    private static void assertRefused(Activity activity) {
        String refusal = activity.getString(R.string.ekyc_device_not_supported);
        CardHost.waitFor(() -> refusal.equals(message(ShadowAlertDialog.getLatestAlertDialog())), 10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(refusal, message(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        CardHost.waitFor(activity::isFinishing, 1000);
        assertTrue(activity.isFinishing());
    }

    private static String message(AlertDialog dialog) {
        // Returns null when there is no dialog or it is hidden, so a wait on the message keeps
        // polling instead of reading a closed dialog.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
