/*
 * Downloads a PDF from a full URL given on each call; @Streaming leaves the body unbuffered, so
 * the caller must read and close it.
 */
package vnpt.it3.seldavan.data.service;

import vd.g_2;

import retrofit.Response;

import okhttp.ResponseBody;

import http.GET;
import http.Headers;
import http.Streaming;
import http.Url;

public interface FileServices {
    @Headers({"Content-Type: application/pdf","Accept: application/pdf"})
    @Streaming
    @GET()
    g_2<Response<ResponseBody>> downloadFile(@Url String fileUrl);
}
