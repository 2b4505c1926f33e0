/*
 * Request source that ignores its HTTP client and answers every path with a ValueTask that holds a
 * successful empty-string result.
 */
package app.ekyc.capture;

import okhttp3.OkHttpClient;

public class StringSourceStub extends BackPressHandler {

    public StringSourceStub(OkHttpClient httpClient){
        super(null);
    }

    @Override
    public ApiTask<Result<String>> request(String path){
        Result<String> result = Result.success("");
        return new ValueTask<>(result);
    }
}
