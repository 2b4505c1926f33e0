/*
 * The pieces of the JSON requests to the identity API: the client session sent with each call,
 * the JSON media type, and the POST request with the authentication headers (RequestFactory).
 */
package app.ekyc.capture;

import com.telviren.idg.sdk.utils.IdgSdkSettings;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class RequestHelper {
    public static final MediaType JSON_MEDIA_TYPE = RequestFactory.JSON;

    public static String getClientSession() {
        return IdgSdkSettings.inputClientSession;
    }

    public static Request buildPostRequest(String url, RequestBody body) {
        return RequestFactory.buildRequest(url, body);
    }
}
