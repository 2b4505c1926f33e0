/*
 * Base of the file uploaders that EkycApi holds. upload and request are the same action under two
 * names, each forwarding to the other, so a subclass overrides one: OcrUploadRequest uploads over
 * HTTP, NoOpUploader answers without a network. decode uploads the captured QR image and
 * answers its file hash. execute sends one request through the client, as CallManager.observe
 * does.
 */
package app.ekyc.capture;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class ImageUploader {
    public final OkHttpClient client;

    public ImageUploader(OkHttpClient client) {
        this.client = client;
    }

    public ApiTask<Result<String>> upload(String path) {
        return request(path);
    }

    public ApiTask<Result<String>> request(String path) {
        return upload(path);
    }

    public ApiTask<Result<String>> decode(String path) {
        return upload(path);
    }

    public Observable<Result<String>> execute(OkHttpClient httpClient, Request request) {
        return new CallManager(httpClient).observe(httpClient, request);
    }
}
