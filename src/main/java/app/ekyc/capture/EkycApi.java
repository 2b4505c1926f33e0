/*
 * Abstract contract for the eKYC back end, built on CallManager's HTTP handling. It covers face
 * verification from two or four image strings, and OCR scans from an existing OCRResult, from
 * text, or from text tied to a UI fragment. Each operation returns an ApiTask typed by its result
 * model.
 */
package app.ekyc.capture;

import com.telviren.idg.sdk.model.FaceResult;
import com.telviren.idg.sdk.model.OCRResult;
import com.telviren.idg.sdk.utils.SDKEnum;

import okhttp3.OkHttpClient;

public abstract class EkycApi extends CallManager {
    public ImageUploader uploader;

    public EkycApi(OkHttpClient httpClient, ImageUploader uploader) {
        super(httpClient);
        // The ImageUploader passed in is kept in uploader for subclasses to use.
        this.uploader = uploader;
    }

    public abstract ApiTask<FaceResult> verifyFace(String firstImage, String secondImage);

    public abstract ApiTask<FaceResult> verifyFaceWithImages(String firstImage, String secondImage, String thirdImage, String fourthImage);

    public abstract ApiTask<OCRResult> scanOcr(OCRResult ocrResult, int type);

    public abstract ApiTask<OCRResult> scanOcrWithText(OCRResult ocrResult, String text, int type);

    public abstract ApiTask<OCRResult> scanText(String text, int type);

    public abstract ApiTask<OCRResult> scanTextWithFragment(String text, int type, SDKEnum.UIFragmentEnum fragment);
}
