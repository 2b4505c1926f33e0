/*
 * Builds a request for a URL and body, always with a Content-Type of application/json. It then
 * adds pairs from IdgSdkSettings, each only when TextUtils.isEmpty reports it non-empty: deviceId
 * goes under "mac-address", accessToken under "Authorization", tokenId under "Token-id" and
 * tokenKey under "Token-key".
 */
package app.ekyc.capture;

import android.text.TextUtils;

import java.util.Map;

import com.telviren.idg.sdk.utils.IdgSdkSettings;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestFactory
{
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public static Request buildRequest(String url, RequestBody body)
    {
        Request.Builder requestBuilder = new Request.Builder()
                .header("Content-Type", "application/json")
                .url(url)
                .post(body);

        if (!TextUtils.isEmpty(IdgSdkSettings.deviceId))
            requestBuilder.header("mac-address", IdgSdkSettings.deviceId);

        if (!TextUtils.isEmpty(IdgSdkSettings.accessToken))
            requestBuilder.header("Authorization", IdgSdkSettings.accessToken);

        if (!TextUtils.isEmpty(IdgSdkSettings.tokenId))
            requestBuilder.header("Token-id", IdgSdkSettings.tokenId);

        if (!TextUtils.isEmpty(IdgSdkSettings.tokenKey))
            requestBuilder.header("Token-key", IdgSdkSettings.tokenKey);

        // Each entry of requestHeaders goes through removeHeader(key) and then addHeader(key,
        // value). Entries with a null or empty key or value are skipped.
        for (Map.Entry<String, String> entry : IdgSdkSettings.requestHeaders.entrySet())
        {
            String key = entry.getKey();
            String value = entry.getValue();

            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
            {
                requestBuilder.removeHeader(key).addHeader(key, value);
            }
        }

        return requestBuilder.build();
    }

}
