/*
 * Uploader that ignores its HTTP client and answers every path with a ValueTask that holds a
 * successful empty-string result.
 */
package app.ekyc.capture;

import okhttp3.OkHttpClient;

public class NoOpUploader extends ImageUploader {

    public NoOpUploader(OkHttpClient httpClient){
        super(null);
    }

    @Override
    public ApiTask<Result<String>> request(String path){
        Result<String> result = Result.success("");
        return new ValueTask<>(result);
    }
}
