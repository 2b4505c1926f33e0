/*
 * What a face check collects: the file hashes of the uploaded images, the raw JSON replies of the
 * mask, liveness and compare calls, and the first error met on the way (null when none).
 */
package com.telviren.idg.sdk.model;

import lombok.Data;

@Data
public class FaceResult {
    private String hashPortraitResult;
    private String hashFarResult;
    private String hashNearResult;
    private String hash3DResult;
    private String maskedResult;
    private String livenessResult;
    private String compareResult;
    private Throwable throwable;
}
