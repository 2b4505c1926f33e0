/*
 * Builds the shared HTTP pieces for the capture code: a client info string made once, JSON
 * requests that carry auth and custom headers taken from the settings fields, and a client created
 * on first use. When certificate files are configured, that client trusts only those certificates
 * from the app assets. All state is held in public static fields, so the cached string and client
 * keep the settings values from their first build until the fields are reset. buildRequest reads
 * the settings on every call, so new token values apply to the next request at once.
 */
package app.ekyc.capture;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.telviren.idg.sdk.utils.IdgSdkSettings;

import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpUtils {

    // Cached client instances
    public static OkHttpClient httpClient = null, fallbackClient = null;

    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    // Base URL and cached client info string
    public static String BASE_URL = "https://api.sdk-service.example", clientInfo = "";

    /**
     * Builds and caches the client info string, the client_session of the identity requests, if it
     * has not been initialized yet.
     * The string combines platform name, device model, OS version, device type,
     * SDK version, token, the current timestamp, and the app version.
     *
     * @return The built or previously cached client info string
     */
    public static String buildClientInfo() {

        // Only build the string if not already set
        if (StringUtils.isNullOrEmpty(HttpUtils.clientInfo)) {
            try {
                // Token also sent in the mac-address header
                final String deviceId = IdgSdkSettings.deviceId;

                // Android SDK version
                final String os = String.valueOf(Build.VERSION.SDK_INT);

                // Clean up device model string (remove forbidden characters)
                final String deviceModel = Build.MODEL.replaceAll("[\\[\\]^/,'*:!><~@#$%+=?|\"\\\\() ]+", "");

                // Device or simulator
                final String deviceType = IdgSdkSettings.isCheckMaskedFace ? "Simulator" : "Device";

                // Current timestamp
                final String os_timestamp = String.valueOf(System.currentTimeMillis());

                // App version
                final String app_version = IdgSdkSettings.appVersion;

                // Fixed SDK version part of the string, kept separate from the app version read
                // from the settings.
                final String platform_version = "3.5.2";

                // Combine all parts into one string
                HttpUtils.clientInfo = IdgSdkSettings.platformName +
                        "_" + deviceModel +
                        "_" + os +
                        "_" + deviceType +
                        "_" + platform_version +
                        "_" + deviceId +
                        "_" + os_timestamp +
                        "_" + app_version;

                // The combined string overwrites the inputClientSession setting, so code that reads
                // that field gets this whole string and not the raw model.
                IdgSdkSettings.inputClientSession = HttpUtils.clientInfo;
            } catch (Exception e) {
                // If anything above throws before the assignment, clientInfo stays empty, the empty
                // value is returned, and the next call tries again.
                Log.e("IDG_HttpUtils", e.getMessage(), e);
            }
        }

        // Return the cached or newly built string
        return HttpUtils.clientInfo;
    }

    /**
     * Builds a request with the JSON content type, the configured headers and the given body.
     *
     * @param url  The endpoint URL
     * @param body The request body to send
     * @return The built request
     */
    public static Request buildRequest(String url, RequestBody body) {

        // A new builder is made on every call; the headers below are added only for settings
        // values that are non-empty at that moment.
        Request.Builder httpRequestBuilder = new Request.Builder()
                .header("Content-Type", "application/json") // Set content type
                .url(url)  // Endpoint
                .post(body); // Body

        // Any exception while adding headers is logged, and the request is still built with the
        // headers added before the failure.
        try {
            // deviceId goes into mac-address, accessToken into Authorization, tokenId into
            // Token-id and tokenKey into Token-key.
            if (!TextUtils.isEmpty(IdgSdkSettings.deviceId)) {
                httpRequestBuilder.header("mac-address", IdgSdkSettings.deviceId);
            }

            if (!TextUtils.isEmpty(IdgSdkSettings.accessToken)) {
                httpRequestBuilder.header("Authorization", IdgSdkSettings.accessToken);
            }

            if (!TextUtils.isEmpty(IdgSdkSettings.tokenId)) {
                httpRequestBuilder.header("Token-id", IdgSdkSettings.tokenId);
            }

            if (!TextUtils.isEmpty(IdgSdkSettings.tokenKey)) {
                httpRequestBuilder.header("Token-key", IdgSdkSettings.tokenKey);
            }

            // Custom headers
            Map<String, String> customHeaders = IdgSdkSettings.requestHeaders;
            // A null requestHeaders map throws here; the catch turns that into a request with no
            // custom headers. Entries with an empty key or value are skipped.
            for (Map.Entry<String, String> entry : customHeaders.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    httpRequestBuilder.removeHeader(key).addHeader(key, value);
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
        }

        // Build and return the request
        return httpRequestBuilder.build();
    }

    /**
     * Reads each named asset as one X.509 certificate into an empty in-memory key store, with the
     * filename as its alias, and returns the default-algorithm trust managers built over only
     * those certificates. A missing file or a bad certificate throws and stops the whole build,
     * and a repeated filename overwrites its earlier entry.
     */
    public static TrustManager[] createTrustManagers(Context context, String[] filenames)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {

        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        KeyStore caKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with nulls creates an empty store; without this step setCertificateEntry throws
        // because the store is not initialized.
        caKeyStore.load(null, null);

        for (String filename : filenames) {
            InputStream caInput = context.getResources().getAssets().open(filename);
            Certificate ca = cf.generateCertificate(caInput);
            caKeyStore.setCertificateEntry(filename, ca);
        }

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(caKeyStore);

        return tmf.getTrustManagers();
    }

    /**
     * Builds the client on first use and returns the cached instance after that, so the timeout
     * and certificate settings are read only once.
     */
    public static OkHttpClient httpClient() {
        if (HttpUtils.httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

            // Set base timeouts
            builder = builder
                    .callTimeout(IdgSdkSettings.timeoutSeconds * 1000L, TimeUnit.MILLISECONDS)
                    .connectTimeout(IdgSdkSettings.timeoutSeconds * 1000L, TimeUnit.MILLISECONDS)
                    .readTimeout(IdgSdkSettings.timeoutSeconds * 1000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(IdgSdkSettings.timeoutSeconds * 1000L, TimeUnit.MILLISECONDS);

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT);
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder = builder.addInterceptor(loggingInterceptor);

            //ssl cert pinning
            boolean isSSLError = true;
            try {
                // sslCertificates lists the certificate asset filenames.
                if (IdgSdkSettings.sslCertificates != null) {
                    TrustManager[] trustManagers = createTrustManagers(AppUtils.appContext, IdgSdkSettings.sslCertificates);
                    SSLContext sc = SSLContext.getInstance("TLS");
                    sc.init(null, trustManagers, null);
                    // The first trust manager is cast before the builder call; a failed cast is
                    // caught below and leaves the builder unchanged, so the fallback applies.
                    builder.sslSocketFactory(sc.getSocketFactory(), (X509TrustManager) trustManagers[0]);
                    isSSLError = false;
                }
            } catch (Exception e) {
                // Pinning was asked for but could not be set up: the client accepts no host, so
                // its TLS calls fail instead of going out unpinned.
                builder.hostnameVerifier((host, session) -> false);
                Logger.logError(e);
            }

            // Fallback when no custom trust managers were set
            if (isSSLError) {
                // Runs only when pinning was not set up; the builder then gets a list of the three
                // connection specs instead.
                builder.connectionSpecs(Arrays.asList(
                        ConnectionSpec.MODERN_TLS,
                        ConnectionSpec.COMPATIBLE_TLS,
                        ConnectionSpec.CLEARTEXT
                ));
            }

            // Build and assign the client instance
            HttpUtils.httpClient = builder.build();
        }
        return HttpUtils.httpClient;
    }
}
