/*
 * What a card scan collects: the file hashes of the uploaded sides, the raw JSON replies of the
 * OCR and card-liveness calls, and the first error met on the way (null when none).
 */
package com.telviren.idg.sdk.model;

import lombok.Data;

@Data
public class OCRResult {
    private String hashFrontResult;
    private String hashRearResult;
    private String livenessCardFrontResult;
    private String livenessCardRearResult;
    private String ocrFrontResult;
    private String ocrFullResult;
    private Throwable throwable;
}
