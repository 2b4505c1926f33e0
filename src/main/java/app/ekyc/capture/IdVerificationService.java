/*
 * Runs identity-card and face verification against a remote service: each public entry point
 * uploads one or more images through uploader, then passes the upload Result with flatMap to a
 * private step that posts JSON to the OCR, card-liveness, face-mask, face-liveness and
 * face-compare endpoints. Every request is built from static state in IdgSdkSettings, ApiUrls,
 * CaptureSettings and RequestHelper, so that state must be set before any call. A check switched
 * off by a setting is replaced by a ValueTask holding Result.failure(), so each zip keeps a fixed
 * number of inputs. The merge helpers copy each response into an OCRResult or FaceResult and keep
 * the first non-null error in argument order.
 */
package app.ekyc.capture;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telviren.idg.sdk.model.FaceResult;
import com.telviren.idg.sdk.model.OCRResult;
import com.telviren.idg.sdk.utils.IdgSdkSettings;
import com.telviren.idg.sdk.utils.SDKEnum;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * httpClient, uploader and observe come from EkycApi and CallManager; every network step goes
 * through observe(httpClient, request).asResult().
 */
public class IdVerificationService extends EkycApi {
    public IdVerificationService(OkHttpClient httpClient, ImageUploader uploader) {
        super(httpClient, uploader);
    }

    /**
     * Second half of the two-sided card scan: ocrResult must already hold the front hash from an
     * earlier step. On a failed upload it keeps any throwable already on ocrResult and otherwise
     * stores the upload error, with no request sent.
     */
    private ApiTask onRearCardUploaded(OCRResult ocrResult, int type, Result result) {
        if (!result.isSuccess()) {
            Throwable th = ocrResult.getThrowable();
            ocrResult.setThrowable(th == null ? result.error : th);
            return new ValueTask<>(ocrResult);
        }
        ocrResult.setHashRearResult((String) result.getValue());
        // Card liveness on the rear hash runs only when isCheckLivenessCard is set; otherwise a
        // placeholder fills the first zip slot.
        ApiTask livenessTask = IdgSdkSettings.isCheckLivenessCard
                ? observe(httpClient, buildCardLivenessRequest((String) result.getValue(), type)).asResult()
                : new ValueTask<>(Result.failure());
        String hashFrontResult = ocrResult.getHashFrontResult();
        String hashRearResult = (String) result.getValue();
        String url;
        // The full OCR endpoint is chosen the same way as the mask URL below. A custom ocrUrl that
        // already has a challenge_code parameter is used as it is, even if that value differs from
        // IdgSdkSettings.challengeCode.
        if (StringUtils.isNullOrEmpty(ApiUrls.ocrUrl)) {
            url = HttpUtils.BASE_URL + "/ai/v1/ocr/id?challenge_code=" + IdgSdkSettings.challengeCode;
        } else {
            Uri uri = Uri.parse(ApiUrls.ocrUrl);
            url = (!uri.getQueryParameterNames().contains("challenge_code")
                    ? uri.buildUpon().appendQueryParameter("challenge_code", IdgSdkSettings.challengeCode).build() : uri)
                    .toString();
        }
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("img_front", hashFrontResult);
        body.addProperty("img_back", hashRearResult);
        body.addProperty("client_session", RequestHelper.getClientSession());
        body.addProperty("token", IdgSdkSettings.clientSession);
        double[] cropParams = CaptureSettings.cropParams;
        // Needs at least two entries in cropParams, or this line throws; for example 0.1 and 0.2
        // are sent as "0.1,0.2".
        body.addProperty("crop_param", cropParams[0] + "," + cropParams[1]);
        body.addProperty("validate_postcode", IdgSdkSettings.isValidatePostcode);
        // The full OCR request carries both the front and rear hashes.
        ApiTask ocrTask = observe(httpClient, RequestHelper.buildPostRequest(url,
                RequestBody.create(RequestHelper.JSON_MEDIA_TYPE, new Gson().toJson(body)))).asResult();
        // Liveness goes first and OCR second, so mergeRearCardOcr reports a liveness error ahead
        // of an OCR error.
        return ApiTask.zip2(livenessTask, ocrTask, (liveness, ocr) -> mergeRearCardOcr(ocrResult, liveness, ocr));
    }

    /**
     * Takes the FaceResult built by buildFaceHashes; if any of its uploads failed, it is returned
     * unchanged and no check runs. Otherwise mask, liveness and compare are combined by zip3 into
     * that same FaceResult.
     */
    private ApiTask runFaceChecks(String referenceHash, FaceResult result) {
        if (result.getThrowable() != null) {
            return new ValueTask<>(result);
        }
        // The mask check uses only the far image and runs only when isMaskedFaceCheckEnabled is set.
        ApiTask maskTask = IdgSdkSettings.isMaskedFaceCheckEnabled
                ? observe(httpClient, buildFaceMaskRequest(result.getHashFarResult())).asResult()
                : new ValueTask<>(Result.failure());
        ApiTask livenessTask;
        if (IdgSdkSettings.livenessMode != SDKEnum.ModeCheckLiveNessFace.NONE.getValue()) {
            Request request;
            // FACE_FAR mode sends the single far image to the plain liveness endpoint. Any other
            // mode sends far, near and 3D hashes to a liveness-3d endpoint. Outside FACE_FULL, the
            // near and 3D values are whatever buildFaceHashes stored for the placeholder uploads.
            if (IdgSdkSettings.faceOvalVersion == SDKEnum.ModeVersionFaceOval.FACE_FAR.getValue()) {
                request = buildLivenessRequest(result.getHashFarResult());
            } else {
                String hashNearResult = result.getHashNearResult();
                String hashFarResult = result.getHashFarResult();
                String hash3DResult = result.getHash3DResult();
                String url;
                if (StringUtils.isNullOrEmpty(ApiUrls.faceLivenessUrl)) {
                    StringBuilder builder;
                    String path;
                    // The iBETA mode selects the non-"standard" path; every other mode uses the
                    // "standard" path.
                    if (IdgSdkSettings.livenessMode == SDKEnum.ModeCheckLiveNessFace.iBETA.getValue()) {
                        builder = new StringBuilder();
                        builder.append(HttpUtils.BASE_URL);
                        path = "/ai/v1/face/liveness-3d";
                    } else {
                        builder = new StringBuilder();
                        builder.append(HttpUtils.BASE_URL);
                        path = "/ai/v1/standard/face/liveness-3d";
                    }
                    url = builder.append(path).append("?challenge_code=").append(IdgSdkSettings.challengeCode).toString();
                } else {
                    // This shares faceLivenessUrl with buildLivenessRequest, so one custom URL
                    // serves both the single-image and the 3D liveness calls.
                    Uri uri = Uri.parse(ApiUrls.faceLivenessUrl);
                    url = (!uri.getQueryParameterNames().contains("challenge_code")
                            ? uri.buildUpon().appendQueryParameter("challenge_code", IdgSdkSettings.challengeCode)
                            .build() : uri).toString();
                }
                JsonObject body = new JsonObject();
                body.addProperty("far_img", hashFarResult);
                body.addProperty("near_img", hashNearResult);
                body.addProperty("scan3d", hash3DResult);
                body.addProperty("token", IdgSdkSettings.clientSession);
                body.addProperty("client_session", RequestHelper.getClientSession());
                body.addProperty("step_id", IdgSdkSettings.stepId);
                request = RequestHelper.buildPostRequest(url, RequestBody.create(RequestHelper.JSON_MEDIA_TYPE, new Gson().toJson(body)));
            }
            livenessTask = observe(httpClient, request).asResult();
        } else {
            livenessTask = new ValueTask<>(Result.failure());
        }
        // Compare runs only when isEnableCompare is set. isCompareGeneral then picks compare-general
        // over compare, and both get the far hash together with referenceHash.
        ApiTask compareTask = IdgSdkSettings.isEnableCompare
                ? observe(httpClient, IdgSdkSettings.isCompareGeneral ? buildFaceCompareGeneralRequest(result.getHashFarResult(), referenceHash) : buildFaceCompareRequest(result.getHashFarResult(), referenceHash)).asResult()
                : new ValueTask<>(Result.failure());
        // The argument order sets the error priority: mask, then liveness, then compare.
        return ApiTask.zip3(maskTask, livenessTask, compareTask,
                (mask, liveness, compare) -> mergeMaskLivenessCompare(result, mask, liveness, compare));
    }

    /**
     * Single-portrait flow: the uploaded portrait hash feeds all three checks, and liveness always
     * uses the single-image request. A failed upload yields a fresh FaceResult that carries only
     * that error.
     */
    private ApiTask onPortraitUploaded(String referenceHash, Result result) {
        FaceResult faceResult = new FaceResult();
        if (!result.isSuccess()) {
            faceResult.setThrowable(result.error);
            return new ValueTask<>(faceResult);
        }
        faceResult.setHashPortraitResult((String) result.getValue());
        return ApiTask.zip3(
                IdgSdkSettings.isMaskedFaceCheckEnabled ? observe(httpClient, buildFaceMaskRequest((String) result.getValue())).asResult() : new ValueTask<>(Result.failure()),
                IdgSdkSettings.livenessMode != SDKEnum.ModeCheckLiveNessFace.NONE.getValue() ? observe(httpClient, buildLivenessRequest((String) result.getValue())).asResult() : new ValueTask<>(Result.failure()),
                IdgSdkSettings.isEnableCompare
                        ? observe(httpClient, IdgSdkSettings.isCompareGeneral ? buildFaceCompareGeneralRequest((String) result.getValue(), referenceHash) : buildFaceCompareRequest((String) result.getValue(), referenceHash)).asResult()
                        : new ValueTask<>(Result.failure()),
                (mask, liveness, compare) -> mergeFaceAllResults(faceResult, mask, liveness, compare));
    }

    /**
     * Stores the uploaded card side's hash in the front or rear field; any other side value
     * records no hash. With isCheckLivenessCard off it returns without a request; otherwise only
     * card liveness runs, and applyCardSideResult files it under the same side.
     */
    private ApiTask onCardSideUploaded(SDKEnum.UIFragmentEnum side, int type, Result result) {
        OCRResult ocrResult = new OCRResult();
        if (!result.isSuccess()) {
            ocrResult.setThrowable(result.error);
            return new ValueTask<>(ocrResult);
        }
        if (side == SDKEnum.UIFragmentEnum.FRONT) {
            ocrResult.setHashFrontResult((String) result.getValue());
        } else if (side == SDKEnum.UIFragmentEnum.REAR) {
            ocrResult.setHashRearResult((String) result.getValue());
        }
        if (!IdgSdkSettings.isCheckLivenessCard) {
            return new ValueTask<>(ocrResult);
        }
        return observe(httpClient, buildCardLivenessRequest((String) result.getValue(), type)).asResult()
                .map(liveness -> applyCardSideResult(side, ocrResult, liveness));
    }

    /**
     * Front-side scan: the front OCR request always runs, and card liveness is added only when
     * isCheckLivenessCard is set.
     */
    private ApiTask onFrontCardUploaded(int type, Result result) {
        OCRResult ocrResult = new OCRResult();
        if (!result.isSuccess()) {
            ocrResult.setThrowable(result.error);
            return new ValueTask<>(ocrResult);
        }
        ocrResult.setHashFrontResult((String) result.getValue());
        return ApiTask.zip2(
                IdgSdkSettings.isCheckLivenessCard
                        ? observe(httpClient, buildCardLivenessRequest((String) result.getValue(), type)).asResult()
                        : new ValueTask<>(Result.failure()),
                observe(httpClient, buildFrontOcrRequest((String) result.getValue(), type)).asResult(),
                (liveness, ocr) -> mergeFrontLivenessOcr(ocrResult, liveness, ocr)
        );
    }

    /**
     * Mutates and returns the same OCRResult and overwrites its throwable with this result's
     * error, so a null error clears it.
     */
    public static OCRResult applyCardSideResult(SDKEnum.UIFragmentEnum side, OCRResult ocrResult, Result result) {
        if (side == SDKEnum.UIFragmentEnum.FRONT) {
            ocrResult.setLivenessCardFrontResult(StringUtils.defaultIfEmpty((String) result.value, ""));
        } else if (side == SDKEnum.UIFragmentEnum.REAR) {
            ocrResult.setLivenessCardRearResult(StringUtils.defaultIfEmpty((String) result.value, ""));
        }
        ocrResult.setThrowable(result.error);
        return ocrResult;
    }

    /**
     * Keeps the liveness error if there is one and otherwise the OCR error. Both values are stored
     * even when one call failed.
     */
    public static OCRResult mergeFrontLivenessOcr(OCRResult ocrResult, Result liveness, Result ocr) {
        ocrResult.setLivenessCardFrontResult(StringUtils.defaultIfEmpty((String) liveness.value, ""));
        ocrResult.setOcrFrontResult(StringUtils.defaultIfEmpty((String) ocr.value, ""));
        Throwable th = liveness.error;
        if (th == null) {
            th = ocr.error;
        }
        ocrResult.setThrowable(th);
        return ocrResult;
    }

    /**
     * Used by scanOcr, which reaches here only when ocrResult had no throwable, so the OCR error
     * alone decides the outcome.
     */
    public static OCRResult applyFrontOcr(OCRResult ocrResult, Result result) {
        ocrResult.setOcrFrontResult(StringUtils.defaultIfEmpty((String) result.value, ""));
        ocrResult.setThrowable(result.error);
        return ocrResult;
    }

    /**
     * The rear flow's OCR response goes into ocrFullResult rather than a front or rear field.
     */
    public static OCRResult mergeRearCardOcr(OCRResult ocrResult, Result liveness, Result ocr) {
        ocrResult.setLivenessCardRearResult(StringUtils.defaultIfEmpty((String) liveness.value, ""));
        ocrResult.setOcrFullResult(StringUtils.defaultIfEmpty((String) ocr.value, ""));
        Throwable th = liveness.error;
        if (th == null) {
            th = ocr.error;
        }
        ocrResult.setThrowable(th);
        return ocrResult;
    }

    /**
     * Stores all three values whatever the errors are. For example, with the mask succeeding,
     * liveness failing with A and compare failing with B, the throwable becomes A.
     */
    public static FaceResult mergeMaskLivenessCompare(FaceResult faceResult, Result mask, Result liveness, Result compare) {
        faceResult.setMaskedResult(StringUtils.defaultIfEmpty((String) mask.value, ""));
        faceResult.setLivenessResult(StringUtils.defaultIfEmpty((String) liveness.value, ""));
        faceResult.setCompareResult(StringUtils.defaultIfEmpty((String) compare.value, ""));
        Throwable th = mask.error;
        if (th == null) {
            th = liveness.error;
        }
        if (th == null) {
            th = compare.error;
        }
        faceResult.setThrowable(th);
        return faceResult;
    }

    /**
     * Builds a new FaceResult from the far, near and 3D uploads, with the far upload's error
     * taking priority. runFaceChecks treats any stored error as a reason to skip all checks.
     */
    public static FaceResult buildFaceHashes(Result far, Result near, Result scan3d) {
        FaceResult faceResult = new FaceResult();
        faceResult.setHashFarResult(StringUtils.defaultIfEmpty((String) far.value, ""));
        faceResult.setHashNearResult(StringUtils.defaultIfEmpty((String) near.value, ""));
        faceResult.setHash3DResult(StringUtils.defaultIfEmpty((String) scan3d.value, ""));
        Throwable th = far.error;
        if (th == null) {
            th = near.error;
        }
        if (th == null) {
            th = scan3d.error;
        }
        faceResult.setThrowable(th);
        return faceResult;
    }

    /**
     * Same merge rule as mergeMaskLivenessCompare, applied to the FaceResult that
     * onPortraitUploaded creates.
     */
    public static FaceResult mergeFaceAllResults(FaceResult faceResult, Result mask, Result liveness, Result compare) {
        faceResult.setMaskedResult(StringUtils.defaultIfEmpty((String) mask.value, ""));
        faceResult.setLivenessResult(StringUtils.defaultIfEmpty((String) liveness.value, ""));
        faceResult.setCompareResult(StringUtils.defaultIfEmpty((String) compare.value, ""));
        Throwable th = mask.error;
        if (th == null) {
            th = liveness.error;
        }
        if (th == null) {
            th = compare.error;
        }
        faceResult.setThrowable(th);
        return faceResult;
    }


    @Override
    public ApiTask<OCRResult> scanOcrWithText(OCRResult ocrResult, String rearImagePath, int type) {
        return uploader.upload(rearImagePath).flatMap(result -> onRearCardUploaded(ocrResult, type, result));
    }

    @Override
    public ApiTask<OCRResult> scanOcr(OCRResult ocrResult, int type) {
        // Returns ocrResult untouched, with no request, when it already holds an error or has no
        // front hash.
        if (ocrResult.getThrowable() != null || StringUtils.isNullOrEmpty(ocrResult.getHashFrontResult())) {
            return new ValueTask<>(ocrResult);
        }
        return observe(httpClient, buildFrontOcrRequest(ocrResult.getHashFrontResult(), type)).asResult().map(result -> applyFrontOcr(ocrResult, result));
    }

    @Override
    public ApiTask<OCRResult> scanText(String frontImagePath, int type) {
        return uploader.upload(frontImagePath).flatMap(result -> onFrontCardUploaded(type, result));
    }

    @Override
    public ApiTask<OCRResult> scanTextWithFragment(String imagePath, int type, SDKEnum.UIFragmentEnum side) {
        return uploader.upload(imagePath).flatMap(result -> onCardSideUploaded(side, type, result));
    }

    @Override
    public ApiTask<FaceResult> verifyFace(String imagePath, String referenceHash) {
        // The second argument reaches the compare requests as the reference image.
        return uploader.upload(imagePath).flatMap(result -> onPortraitUploaded(referenceHash, result));
    }

    @Override
    public ApiTask<FaceResult> verifyFaceWithImages(String nearImagePath, String farImagePath, String threeDImagePath, String referenceHash) {
        ApiTask farUpload = uploader.upload(farImagePath);
        // Near and 3D images are uploaded only in FACE_FULL mode; in other modes only the far
        // image is sent.
        ApiTask nearUpload = IdgSdkSettings.faceOvalVersion == SDKEnum.ModeVersionFaceOval.FACE_FULL.getValue()
                ? uploader.upload(nearImagePath)
                : new ValueTask<>(Result.failure());
        ApiTask scan3dUpload = IdgSdkSettings.faceOvalVersion == SDKEnum.ModeVersionFaceOval.FACE_FULL.getValue()
                ? uploader.upload(threeDImagePath)
                : new ValueTask<>(Result.failure());
        // The uploads are combined before any check, so the checks always see all three hashes at
        // once.
        return ApiTask.zip3(farUpload, nearUpload, scan3dUpload, IdVerificationService::buildFaceHashes)
                .flatMap(result -> runFaceChecks(referenceHash, result));
    }

    public final Request buildFaceMaskRequest(String image) {
        // Default endpoint unless a custom URL is configured; the challenge code is appended when missing
        String url;
        if (StringUtils.isNullOrEmpty(ApiUrls.faceMaskUrl)) {
            url = HttpUtils.BASE_URL + "/ai/v1/face/mask?challenge_code=" + IdgSdkSettings.challengeCode;
        } else {
            Uri uri = Uri.parse(ApiUrls.faceMaskUrl);
            url = (!uri.getQueryParameterNames().contains("challenge_code")
                    ? uri.buildUpon().appendQueryParameter("challenge_code", IdgSdkSettings.challengeCode).build() : uri)
                    .toString();
        }
        JsonObject body = new JsonObject();
        body.addProperty("face_bbox", (String) null);
        body.addProperty("face_lmark", (String) null);
        body.addProperty("img", image);
        body.addProperty("client_session", RequestHelper.getClientSession());
        body.addProperty("token", IdgSdkSettings.clientSession);
        body.addProperty("step_id", IdgSdkSettings.stepId);
        return RequestHelper.buildPostRequest(url, RequestBody.create(RequestHelper.JSON_MEDIA_TYPE, new Gson().toJson(body)));
    }

    public final Request buildCardLivenessRequest(String image, int type) {
        String url;
        if (StringUtils.isNullOrEmpty(ApiUrls.cardLivenessUrl)) {
            url = HttpUtils.BASE_URL + "/ai/v1/card/liveness?challenge_code=" + IdgSdkSettings.challengeCode;
        } else {
            Uri uri = Uri.parse(ApiUrls.cardLivenessUrl);
            url = (!uri.getQueryParameterNames().contains("challenge_code")
                    ? uri.buildUpon().appendQueryParameter("challenge_code", IdgSdkSettings.challengeCode).build() : uri)
                    .toString();
        }
        JsonObject body = new JsonObject();
        body.addProperty("img", image);
        body.addProperty("type", type);
        body.addProperty("client_session", RequestHelper.getClientSession());
        double[] cropParams = CaptureSettings.cropParams;
        body.addProperty("crop_param", cropParams[0] + "," + cropParams[1]);
        body.addProperty("token", IdgSdkSettings.clientSession);
        return RequestHelper.buildPostRequest(url, RequestBody.create(RequestHelper.JSON_MEDIA_TYPE, new Gson().toJson(body)));
    }

    /**
     * The reference goes in img_face1 and the captured face in img_face2. This shares
     * faceCompareUrl with buildFaceCompareRequest, so a custom URL replaces both the compare and
     * compare-general endpoints.
     */
    public final Request buildFaceCompareGeneralRequest(String faceImage, String referenceImage) {
        String url;
        if (StringUtils.isNullOrEmpty(ApiUrls.faceCompareUrl)) {
            url = HttpUtils.BASE_URL + "/ai/v1/face/compare-general?challenge_code=" + IdgSdkSettings.challengeCode;
        } else {
            Uri uri = Uri.parse(ApiUrls.faceCompareUrl);
            url = (!uri.getQueryParameterNames().contains("challenge_code")
                    ? uri.buildUpon().appendQueryParameter("challenge_code", IdgSdkSettings.challengeCode).build() : uri)
                    .toString();
        }
        JsonObject body = new JsonObject();
        body.addProperty("img_face1", referenceImage);
        body.addProperty("img_face2", faceImage);
        // The threshold level comes from settings and is sent only on this general variant.
        body.addProperty("thres_level", IdgSdkSettings.compareThresholdLevel);
        body.addProperty("client_session", RequestHelper.getClientSession());
        body.addProperty("token", IdgSdkSettings.clientSession);
        body.addProperty("step_id", IdgSdkSettings.stepId);
        return RequestHelper.buildPostRequest(url, RequestBody.create(RequestHelper.JSON_MEDIA_TYPE, new Gson().toJson(body)));
    }

    public final Request buildFrontOcrRequest(String frontImage, int type) {
        String url;
        if (StringUtils.isNullOrEmpty(ApiUrls.ocrFrontUrl)) {
            url = HttpUtils.BASE_URL + "/ai/v1/ocr/id/front?challenge_code=" + IdgSdkSettings.challengeCode;
        } else {
            Uri uri = Uri.parse(ApiUrls.ocrFrontUrl);
            url = (!uri.getQueryParameterNames().contains("challenge_code")
                    ? uri.buildUpon().appendQueryParameter("challenge_code", IdgSdkSettings.challengeCode).build() : uri)
                    .toString();
        }
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("img_front", frontImage);
        body.addProperty("client_session", RequestHelper.getClientSession());
        body.addProperty("token", IdgSdkSettings.clientSession);
        double[] cropParams = CaptureSettings.cropParams;
        body.addProperty("crop_param", cropParams[0] + "," + cropParams[1]);
        body.addProperty("validate_postcode", IdgSdkSettings.isValidatePostcode);
        return RequestHelper.buildPostRequest(url, RequestBody.create(RequestHelper.JSON_MEDIA_TYPE, new Gson().toJson(body)));
    }

    /**
     * The second argument is sent as img_front; runFaceChecks and onPortraitUploaded pass the
     * reference hash here.
     */
    public final Request buildFaceCompareRequest(String faceImage, String referenceImage) {
        String url;
        if (StringUtils.isNullOrEmpty(ApiUrls.faceCompareUrl)) {
            url = HttpUtils.BASE_URL + "/ai/v1/face/compare?challenge_code=" + IdgSdkSettings.challengeCode;
        } else {
            Uri uri = Uri.parse(ApiUrls.faceCompareUrl);
            url = (!uri.getQueryParameterNames().contains("challenge_code")
                    ? uri.buildUpon().appendQueryParameter("challenge_code", IdgSdkSettings.challengeCode).build() : uri)
                    .toString();
        }
        JsonObject body = new JsonObject();
        body.addProperty("img_front", referenceImage);
        body.addProperty("img_face", faceImage);
        body.addProperty("client_session", RequestHelper.getClientSession());
        body.addProperty("token", IdgSdkSettings.clientSession);
        body.addProperty("step_id", IdgSdkSettings.stepId);
        return RequestHelper.buildPostRequest(url, RequestBody.create(RequestHelper.JSON_MEDIA_TYPE, new Gson().toJson(body)));
    }

    /**
     * Single-image liveness; the iBETA mode picks the non-"standard" path, as in the 3D branch of
     * runFaceChecks.
     */
    public final Request buildLivenessRequest(String image) {
        String url;
        if (StringUtils.isNullOrEmpty(ApiUrls.faceLivenessUrl)) {
            StringBuilder builder;
            String path;
            if (IdgSdkSettings.livenessMode == SDKEnum.ModeCheckLiveNessFace.iBETA.getValue()) {
                builder = new StringBuilder();
                builder.append(HttpUtils.BASE_URL);
                path = "/ai/v1/face/liveness";
            } else {
                builder = new StringBuilder();
                builder.append(HttpUtils.BASE_URL);
                path = "/ai/v1/standard/face/liveness";
            }
            url = builder.append(path).append("?challenge_code=").append(IdgSdkSettings.challengeCode).toString();
        } else {
            Uri uri = Uri.parse(ApiUrls.faceLivenessUrl);
            url = (!uri.getQueryParameterNames().contains("challenge_code")
                    ? uri.buildUpon().appendQueryParameter("challenge_code", IdgSdkSettings.challengeCode).build() : uri)
                    .toString();
        }
        JsonObject body = new JsonObject();
        body.addProperty("img", image);
        body.addProperty("token", IdgSdkSettings.clientSession);
        body.addProperty("client_session", RequestHelper.getClientSession());
        body.addProperty("step_id", IdgSdkSettings.stepId);
        return RequestHelper.buildPostRequest(url, RequestBody.create(RequestHelper.JSON_MEDIA_TYPE, new Gson().toJson(body)));
    }
}
