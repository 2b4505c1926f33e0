/*
 * Abstract contract for the eKYC back end, built on CallManager's HTTP handling. It covers face
 * verification of one portrait or of the near, far and 3-D scan images against a reference hash,
 * and card scans: the front image, the rear image beside the front's result, the front OCR of an
 * existing OCRResult, and the image of one side. Each operation returns an ApiTask typed by its
 * result model.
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

    public abstract ApiTask<FaceResult> verifyFace(String imagePath, String referenceHash);

    public abstract ApiTask<FaceResult> verifyFaceWithImages(String nearImagePath, String farImagePath, String threeDImagePath, String referenceHash);

    public abstract ApiTask<OCRResult> scanOcr(OCRResult ocrResult, int type);

    public abstract ApiTask<OCRResult> scanOcrWithText(OCRResult ocrResult, String rearImagePath, int type);

    public abstract ApiTask<OCRResult> scanText(String frontImagePath, int type);

    public abstract ApiTask<OCRResult> scanTextWithFragment(String imagePath, int type, SDKEnum.UIFragmentEnum side);
}
