/*
 * Builds a request for a URL and body, always with a Content-Type of application/json. It then
 * adds pairs from IdgSdkSettings, each only when TextUtils.isEmpty reports it non-empty. The
 * setting names differ from the header names: tokenId goes under "mac-address", tokenKey under
 * "Authorization", accessToken under "Token-id" and challengeCode under "Token-key".
 */
package app.ekyc.capture;

import android.text.TextUtils;

import java.util.Map;

import com.telviren.idg.sdk.utils.IdgSdkSettings;
import yf.b0_2;
import yf.c0_2;
import yf.x_2;

public class RequestFactory
{
    public static final x_2 JSON = x_2.g("application/json; charset=utf-8");

    public static b0_2 buildRequest(String url, c0_2 body)
    {
        b0_2.a requestBuilder = new b0_2.a()
                .c("Content-Type", "application/json")
                .i(url)
                .f(body);

        if (!TextUtils.isEmpty(IdgSdkSettings.tokenId))
            requestBuilder.c("mac-address", IdgSdkSettings.tokenId);

        if (!TextUtils.isEmpty(IdgSdkSettings.tokenKey))
            requestBuilder.c("Authorization", IdgSdkSettings.tokenKey);

        if (!TextUtils.isEmpty(IdgSdkSettings.accessToken))
            requestBuilder.c("Token-id", IdgSdkSettings.accessToken);

        if (!TextUtils.isEmpty(IdgSdkSettings.challengeCode))
            requestBuilder.c("Token-key", IdgSdkSettings.challengeCode);

        // Each entry of requestHeaders goes through g(key) and then a(key, value). Entries with a
        // null or empty key or value are skipped.
        for (Map.Entry<String, String> entry : IdgSdkSettings.requestHeaders.entrySet())
        {
            String key = entry.getKey();
            String value = entry.getValue();

            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
            {
                requestBuilder.g(key).a(key, value);
            }
        }

        return requestBuilder.b();
    }

}
