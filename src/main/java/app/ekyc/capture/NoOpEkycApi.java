/*
 * The EkycApi in force when the host turns the call service off (IS_TURN_OFF_CALL_SERVICE): it
 * sends nothing. Uploads answer an empty hash through NoOpUploader, and every check answers
 * a result with its fields left empty, so the screens finish with the captured images only.
 */
package app.ekyc.capture;

import com.telviren.idg.sdk.model.FaceResult;
import com.telviren.idg.sdk.model.OCRResult;
import com.telviren.idg.sdk.utils.SDKEnum;

public class NoOpEkycApi extends EkycApi {

    public NoOpEkycApi() {
        super(null, new NoOpUploader(null));
    }

    @Override
    public ApiTask<FaceResult> verifyFace(String imagePath, String referenceHash) {
        return new ValueTask<>(new FaceResult());
    }

    @Override
    public ApiTask<FaceResult> verifyFaceWithImages(String nearImagePath, String farImagePath, String threeDImagePath, String referenceHash) {
        return new ValueTask<>(new FaceResult());
    }

    @Override
    public ApiTask<OCRResult> scanOcr(OCRResult ocrResult, int type) {
        return new ValueTask<>(ocrResult);
    }

    @Override
    public ApiTask<OCRResult> scanOcrWithText(OCRResult ocrResult, String rearImagePath, int type) {
        return new ValueTask<>(ocrResult);
    }

    @Override
    public ApiTask<OCRResult> scanText(String frontImagePath, int type) {
        return new ValueTask<>(new OCRResult());
    }

    @Override
    public ApiTask<OCRResult> scanTextWithFragment(String imagePath, int type, SDKEnum.UIFragmentEnum side) {
        return new ValueTask<>(new OCRResult());
    }
}
