/*
 * The example host's card jobs: ./start card front|rear|qr [extras...]. Like a host app it makes
 * the pictures that its camera would see (target/host-images: a card front, a card back with its
 * QR code, a QR code alone, a blank frame), points the camera stand-in at them, presents a clean
 * device (camera granted, a radio version), starts the identity API stand-in and the screen with
 * the intent it would send, then works the screen through its own buttons. It saves a PNG of each
 * screen under target/screens/ and prints the result extras.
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
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.backend.IdentityApiServer;
import app.ekyc.capture.FileCameraDevice;
import app.ids.ViewIds;

import static org.robolectric.Shadows.shadowOf;

public final class CardHost {
    public static final String QR_TEXT = "001099012345|123456789|Tran Thi B|01011990|Nu|Ha Noi|01012021";

    public static void run(List<String> args) throws Exception {
        String job = args.size() > 1 ? args.get(1) : "";
        File images = makeImages(new File("target/host-images"));
        // A phone's screen, the size that the screen pictures are taken at.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        presentCleanDevice();
        Intent intent;
        switch (job) {
            case "front":
                intent = intent("VnptFrontActivity", args);
                runFront(intent, new File(images, "front.png"));
                break;
            case "rear":
                intent = intent("VnptRearActivity", args);
                runRear(intent, new File(images, "rear.png"));
                break;
            case "qr":
                intent = intent("VnptQRCodeActivity", args);
                runQr(intent, new File(images, "qr.png"));
                break;
            default:
                System.out.println("usage: ./start card front|rear|qr [KEY=VALUE | KEY:int=N | KEY:bool=B]...");
        }
    }

    private static Intent intent(String activity, List<String> args) throws ClassNotFoundException {
        Class<?> type = Class.forName("com.telviren.idg.sdk.activity." + activity);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        ExampleHost.putExtras(intent, args.subList(2, args.size()));
        return intent;
    }

    /**
     * The front: a blank frame (no card), or for a chip card with QR scanning its QR code first, then
     * the card, capture, preview, Next; the OCR result.
     */
    private static void runFront(Intent intent, File card) throws Exception {
        IdentityApiServer api = ExampleHost.startIdentityApi(intent);
        try {
            boolean qrFirst = intent.getIntExtra("DOCUMENT_TYPE", 1) == 5 && intent.getBooleanExtra("IS_ENABLE_SCAN_QRCODE", false);
            Activity activity = start(intent, new File("target/host-images/" + (qrFirst ? "qr.png" : "blank.png")), "front-0-" + (qrFirst ? "qr" : "blank"));
            if (qrFirst) {
                // The chip card's QR code is read first; the screen then moves on to the card.
                waitFor(() -> activity.findViewById(ViewIds.btnCapture) != null, 5000);
            }
            useFrames(card);
            frames(4);
            ExampleHost.screenshot(activity, "front-1-capture");
            capture(activity, "front-2-preview");
            read();
            activity.findViewById(ViewIds.btnNext).performClick();
            finish(activity);
        } finally {
            api.stop();
        }
    }

    /** The back: capture, preview (its QR code read meanwhile), Next; the full OCR result. */
    private static void runRear(Intent intent, File card) throws Exception {
        IdentityApiServer api = ExampleHost.startIdentityApi(intent);
        try {
            if (!intent.hasExtra("HASH_FRONT_OCR")) {
                intent.putExtra("HASH_FRONT_OCR", uploadFront(intent));
            }
            Activity activity = start(intent, card, "rear-1-capture");
            capture(activity, "rear-2-preview");
            waitFor(() -> !com.telviren.idg.sdk.utils.IdgSdkSettings.hashImageBack.isEmpty(), 5000);
            read();
            activity.findViewById(ViewIds.btnNext).performClick();
            finish(activity);
        } finally {
            api.stop();
        }
    }

    /** The QR code alone: help card, scan, upload; the code and the image hash. */
    private static void runQr(Intent intent, File qr) throws Exception {
        IdentityApiServer api = ExampleHost.startIdentityApi(intent);
        try {
            Activity activity = start(intent, qr, "qr-1-scan");
            finish(activity);
        } finally {
            api.stop();
        }
    }

    /**
     * The front image that a host app got from the front screen, uploaded as that screen would.
     */
    private static String uploadFront(Intent intent) throws Exception {
        Intent front = new Intent(intent).setClassName(RuntimeEnvironment.getApplication(),
                "com.telviren.idg.sdk.activity.VnptFrontActivity");
        Activity activity = start(front, new File("target/host-images/front.png"), "rear-0-front");
        capture(activity, "rear-0-front-preview");
        read();
        activity.findViewById(ViewIds.btnNext).performClick();
        Intent result = finish(activity);
        return result.getStringExtra("HASH_IMAGE_FRONT");
    }

    private static Activity start(Intent intent, File frames, String screen) throws IOException {
        useFrames(frames);
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // The environment check runs in the background; its answer comes back on the main thread.
        waitFor(activity::isFinishing, 1500);
        System.out.println("started " + activity.getClass().getName());
        pressHelp(activity);
        frames(3);
        ExampleHost.screenshot(activity, screen);
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** With the help card on screen (IS_SHOW_TUTORIAL), its picture is saved and it is closed. */
    private static void pressHelp(Activity activity) throws IOException {
        View understand = activity.findViewById(ViewIds.btnUnderstand);
        if (understand != null && understand.isShown()) {
            ExampleHost.screenshot(activity, activity.getClass().getSimpleName() + "-help");
            read();
            understand.performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    private static void capture(Activity activity, String screen) throws IOException {
        read();
        activity.findViewById(ViewIds.btnCapture).performClick();
        waitFor(() -> activity.findViewById(ViewIds.viewCameraResult).isShown(), 5000);
        ExampleHost.screenshot(activity, screen);
    }

    static Intent finish(Activity activity) {
        waitFor(activity::isFinishing, 15000);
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

    public static void useFrames(File... files) {
        StringBuilder paths = new StringBuilder();
        for (File file : files) {
            if (paths.length() > 0) paths.append(File.pathSeparator);
            paths.append(file.getAbsolutePath());
        }
        System.setProperty(FileCameraDevice.SETTING, paths.toString());
    }

    /** Lets the camera show the given number of frames. */
    public static void frames(int count) {
        for (int i = 0; i < count; i++) {
            ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** A second for the user to read the screen before a tap (taps closer than that are ignored). */
    public static void read() {
        frames(7);
    }

    /** Runs the main thread until the condition holds or the time is up. */
    public static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A device as one comes from a shop: the camera granted and a baseband (radio) version. */
    public static void presentCleanDevice() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        ShadowBuild.setRadioVersion("21.4.1-0412");
    }

    public static File makeImages(File dir) throws IOException, WriterException {
        dir.mkdirs();
        save(scene(card(Color.rgb(214, 232, 250), "CAN CUOC CONG DAN", null)), new File(dir, "front.png"));
        save(scene(card(Color.rgb(236, 240, 244), "MAT SAU", QR_TEXT)), new File(dir, "rear.png"));
        Bitmap qr = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(qr);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(qrCode(QR_TEXT, 360), 180, 460, null);
        save(qr, new File(dir, "qr.png"));
        Bitmap blank = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.rgb(60, 60, 60));
        save(blank, new File(dir, "blank.png"));
        return dir;
    }

    /** A card (85.6 x 54 proportions) with a title, a photo box, lines of text, and a QR code. */
    public static Bitmap card(int background, String title, String qrText) throws WriterException {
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
        if (qrText != null) {
            canvas.drawBitmap(qrCode(qrText, 220), 40, 130, null);
        } else {
            paint.setColor(Color.rgb(120, 130, 150));
            canvas.drawRoundRect(new RectF(40, 130, 250, 400), 12, 12, paint);
        }
        return card;
    }

    /** The camera's view (a phone held upright): the card in the middle of a dark desk. */
    public static Bitmap scene(Bitmap card) {
        Bitmap scene = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scene);
        canvas.drawColor(Color.rgb(50, 44, 40));
        canvas.drawBitmap(card, null, new RectF(20, 425, 700, 854), null);
        return scene;
    }

    public static Bitmap qrCode(String text, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    public static void save(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
