/*
 * Downloads a PDF from a full URL given on each call; @Streaming leaves the body unbuffered, so
 * the caller must read and close it.
 */
package vnpt.it3.seldavan.data.service;

import io.reactivex.Maybe;

import retrofit2.Response;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileServices {
    @Headers({"Content-Type: application/pdf","Accept: application/pdf"})
    @Streaming
    @GET()
    Maybe<Response<ResponseBody>> downloadFile(@Url String fileUrl);
}
