/*
 * Runs IdVerificationService and OcrUploadRequest against a local IdentityApiServer started on a
 * free port before each test, with HttpUtils pointed at it. Each test switches static
 * IdgSdkSettings flags to choose which checks run, awaits the returned task and reads the JSON
 * replies, whose width fields are matched against the sizes of generated images to show which
 * upload reached which endpoint. server.files maps upload hashes to stored files, and server.calls
 * records request paths in order. The await helper here is shared with ApiTaskTest.
 */
package app.ekyc.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telviren.idg.sdk.model.FaceResult;
import com.telviren.idg.sdk.model.OCRResult;
import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import app.backend.IdentityApiServer;

/**
 * Each identity job through its public call, against the identity API stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class IdVerificationServiceTest {
    /**
     * Holds the generated images and the scan file for one test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private IdentityApiServer server;
    private IdVerificationService service;

    @Before
    public void setUp() throws IOException {
        server = new IdentityApiServer("access-token", "token-id", "token-key", "challenge-1");
        // Port 0 lets the system pick a free port; start returns the base URL the service then
        // calls.
        HttpUtils.BASE_URL = server.start(0);
        // HttpUtils keeps its base URL and client in static fields shared across tests, so both
        // are reset here and in tearDown.
        HttpUtils.httpClient = null;
        // The same four credentials the server was built with; a test that changes one, such as
        // challengeCode, gets its check refused.
        IdgSdkSettings.accessToken = "access-token";
        IdgSdkSettings.tokenId = "token-id";
        IdgSdkSettings.tokenKey = "token-key";
        IdgSdkSettings.challengeCode = "challenge-1";
        // Every optional check starts off, so each test switches on only what it exercises and
        // server.calls holds only the paths it expects.
        IdgSdkSettings.isCheckLivenessCard = false;
        IdgSdkSettings.isMaskedFaceCheckEnabled = false;
        IdgSdkSettings.isEnableCompare = false;
        IdgSdkSettings.isCompareGeneral = false;
        IdgSdkSettings.livenessMode = SDKEnum.ModeCheckLiveNessFace.NONE.getValue();
        IdgSdkSettings.faceOvalVersion = SDKEnum.ModeVersionFaceOval.FACE_FULL.getValue();
        service = new IdVerificationService(HttpUtils.httpClient(), new OcrUploadRequest(HttpUtils.httpClient()));
    }

    @After
    public void tearDown() {
        server.stop();
        HttpUtils.httpClient = null;
    }

    @Test
    public void uploadSendsTheFileAsJpgAndAnswersItsHash() throws Exception {
        File image = image("front.png", 40);

        // The result's value is the hash under which server.files keeps the upload.
        Result<String> result = await(new OcrUploadRequest(HttpUtils.httpClient()).upload(image.getPath()));

        IdentityApiServer.StoredFile stored = server.files.get(result.getValue());
        // The file is written as front.png but stored as front.jpg, so the upload sends its name
        // with a jpg extension.
        assertEquals("front.jpg", new File(stored.fileName).getName());
        assertEquals("ocr front", stored.title);
        assertEquals("ocr front old type", stored.description);
    }

    @Test
    public void frontScanRunsCardLivenessAndFrontOcrOnTheUploadedHash() throws Exception {
        IdgSdkSettings.isCheckLivenessCard = true;

        // The second argument, 9, is expected back as type_id in the front OCR reply.
        OCRResult result = await(service.scanText(image("front.jpg", 40).getPath(), 9));

        assertNull(result.getThrowable());
        // 40 is the width of the generated image, showing that the liveness check read the
        // uploaded front.
        assertEquals(40, new JSONObject(result.getLivenessCardFrontResult()).getJSONObject("object").getInt("img_width"));
        JSONObject ocr = new JSONObject(result.getOcrFrontResult()).getJSONObject("object");
        assertEquals(9, ocr.getInt("type_id"));
        assertEquals(40, ocr.getInt("front_width"));
        assertTrue(server.files.containsKey(result.getHashFrontResult()));
    }

    @Test
    public void aSwitchedOffCheckSendsNothingAndLeavesItsFieldEmpty() throws Exception {
        // With card liveness off, the liveness field is an empty string rather than null, and only
        // the upload and front OCR paths are called, in that order.
        OCRResult result = await(service.scanText(image("front.jpg", 40).getPath(), 1));

        assertEquals("", result.getLivenessCardFrontResult());
        assertTrue(result.getOcrFrontResult().contains("\"front_width\":40"));
        assertEquals(Arrays.asList("/file-service/v1/addFile", "/ai/v1/ocr/id/front"), server.calls);
    }

    @Test
    public void rearScanReadsTheWholeCardFromBothHashes() throws Exception {
        // The front is scanned with card liveness still off; it is switched on only for the rear.
        OCRResult front = await(service.scanText(image("front.jpg", 40).getPath(), 1));
        IdgSdkSettings.isCheckLivenessCard = true;

        // The front result is passed in so the full OCR pairs its hash with the rear's:
        // front_width 40 comes from the front image and back_width 30 from the rear one.
        OCRResult result = await(service.scanOcrWithText(front, image("rear.jpg", 30).getPath(), 1));

        assertNull(result.getThrowable());
        JSONObject ocr = new JSONObject(result.getOcrFullResult()).getJSONObject("object");
        assertEquals(40, ocr.getInt("front_width"));
        assertEquals(30, ocr.getInt("back_width"));
        assertEquals(30, new JSONObject(result.getLivenessCardRearResult()).getJSONObject("object").getInt("img_width"));
    }

    @Test
    public void faceCheckRunsMaskLivenessAndGeneralCompareAgainstTheReference() throws Exception {
        File face = image("face.jpg", 20);
        // The reference is the hash of the same face image, which the test expects the compare to
        // report as MATCH.
        String reference = await(new OcrUploadRequest(HttpUtils.httpClient()).upload(face.getPath())).getValue();
        IdgSdkSettings.isMaskedFaceCheckEnabled = true;
        IdgSdkSettings.livenessMode = SDKEnum.ModeCheckLiveNessFace.iBETA.getValue();
        IdgSdkSettings.isEnableCompare = true;
        IdgSdkSettings.isCompareGeneral = true;
        // "high" is expected back as thres_level in the compare reply.
        IdgSdkSettings.compareThresholdLevel = "high";

        FaceResult result = await(service.verifyFace(face.getPath(), reference));

        assertNull(result.getThrowable());
        assertTrue(result.getMaskedResult().contains("\"face_width\":20"));
        assertTrue(result.getLivenessResult().contains("\"img_width\":20"));
        JSONObject compare = new JSONObject(result.getCompareResult()).getJSONObject("object");
        assertEquals("MATCH", compare.getString("msg"));
        assertEquals("high", compare.getString("thres_level"));
        // containsAll checks only that the three endpoints were called, not their order.
        assertTrue(server.calls.containsAll(Arrays.asList("/ai/v1/face/mask", "/ai/v1/face/liveness", "/ai/v1/face/compare-general")));
    }

    @Test
    public void scanInFullModeUploadsThreeImagesAndChecksLiveness3d() throws Exception {
        IdgSdkSettings.livenessMode = SDKEnum.ModeCheckLiveNessFace.iBETA.getValue();
        File scan = folder.newFile("3DFace_portrait.3dobj");
        // The liveness reply's scan3d_bytes must equal the length of this small JSON body.
        java.nio.file.Files.write(scan.toPath(), "{\"frames\":[7,7]}".getBytes());

        FaceResult result = await(service.verifyFaceWithImages(image("near.jpg", 30).getPath(),
                image("far.jpg", 20).getPath(), scan.getPath(), ""));

        assertNull(result.getThrowable());
        JSONObject liveness = new JSONObject(result.getLivenessResult()).getJSONObject("object");
        // The far image (width 20) comes back as img_width and the near one (width 30) as
        // near_width.
        assertEquals(20, liveness.getInt("img_width"));
        assertEquals(30, liveness.getInt("near_width"));
        assertEquals(scan.length(), liveness.getInt("scan3d_bytes"));
        assertTrue(server.calls.contains("/ai/v1/face/liveness-3d"));
    }

    @Test
    public void scanInFarModeUploadsTheFarImageAndChecksItAlone() throws Exception {
        IdgSdkSettings.faceOvalVersion = SDKEnum.ModeVersionFaceOval.FACE_FAR.getValue();
        IdgSdkSettings.livenessMode = SDKEnum.ModeCheckLiveNessFace.STANDARD.getValue();

        // The near and scan paths name files that do not exist, so the scan passing shows that far
        // mode never reads them.
        FaceResult result = await(service.verifyFaceWithImages("/no/near.jpg", image("far.jpg", 20).getPath(), "/no/scan.jpg", ""));

        assertNull(result.getThrowable());
        assertEquals("", result.getHashNearResult());
        // Exactly one upload and the standard liveness path are called; no near hash is made, so
        // hashNearResult is empty.
        assertEquals(Arrays.asList("/file-service/v1/addFile", "/ai/v1/standard/face/liveness"), server.calls);
    }

    @Test
    public void anIoErrorOnTheUploadFailsTheScanAndSendsNoCheck() throws Exception {
        File image = image("front.jpg", 40);
        // With the server down the upload fails, and since await throws on an error signal, the
        // IOException arriving inside the result shows that the service reports it there.
        server.stop();

        OCRResult result = await(service.scanText(image.getPath(), 1));

        assertTrue(result.getThrowable() instanceof IOException);
        // The OCR field stays null, unlike the empty string a switched-off check leaves.
        assertNull(result.getOcrFrontResult());
    }

    @Test
    public void aRefusedCheckKeepsTheServersReplyAndTheFirstErrorWins() throws Exception {
        File image = image("front.jpg", 40);
        // A stale challenge code makes the server refuse the OCR call with 401.
        IdgSdkSettings.challengeCode = "stale";
        OCRResult refused = await(service.scanText(image.getPath(), 1));
        // The refusal body is kept as the OCR result and no throwable is set, so a refused check
        // is not reported as an error.
        assertEquals(401, new JSONObject(refused.getOcrFrontResult()).getInt("statusCode"));
        assertNull(refused.getThrowable());

        IOException liveness = new IOException("liveness");
        // Both inputs carry an exception, and the liveness one is the one kept.
        OCRResult merged = IdVerificationService.mergeFrontLivenessOcr(new OCRResult(),
                new Result<>(null, 2, liveness), new Result<>(null, 2, new IOException("ocr")));
        assertEquals(liveness, merged.getThrowable());
    }

    private File image(String name, int width) throws IOException {
        File file = new File(folder.getRoot(), name);
        // Always JPEG data of the given width and 10 pixels high, whatever extension the name has.
        ImageIO.write(new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Subscribes and runs the main looper, where the replies are delivered, until the task ends. */
    static <T> T await(ApiTask<T> task) throws Exception {
        AtomicReference<T> value = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        task.subscribe(new RxSubscriber<T>() {
            @Override
            public void onNext(T t) {
                value.set(t);
            }

            @Override
            public void onError(Throwable e) {
                error.set(e);
                done.set(true);
            }

            @Override
            public void onCompleted() {
                done.set(true);
            }
        });
        // A task that never signals an end fails after 20 seconds instead of hanging the run.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.get()) {
            // Under Robolectric the main looper runs only when idled, so it is idled every 5 ms
            // until done is set.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("task did not end");
            }
            Thread.sleep(5);
        }
        if (error.get() != null) {
            // An onError becomes an AssertionError with the original as its cause.
            throw new AssertionError("task failed", error.get());
        }
        // The last onNext value wins; a task that completes without one returns null.
        return value.get();
    }
}
