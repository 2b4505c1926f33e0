/*
 * Request source that ignores its HTTP client and answers every path with a ValueTask that holds a
 * successful empty-string result.
 */
package app.ekyc.capture;

import yf.z_2;

public class StringSourceStub extends BackPressHandler {

    public StringSourceStub(z_2 httpClient){
        super(null);
    }

    @Override
    public ApiTask<Result<String>> request(String path){
        Result<String> result = Result.success("");
        return new ValueTask<>(result);
    }
}
