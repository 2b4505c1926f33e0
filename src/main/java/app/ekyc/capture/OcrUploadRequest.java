/*
 * Uploads a document image to the file service and maps the reply to its hash. upload builds a
 * body holding the file and two text fields, sets the authentication headers and any extra
 * headers, sends the request through execute, and observes it on the main scheduler. A successful
 * reply has object.hash extracted; any other reply passes through unchanged.
 */
package app.ekyc.capture;

import android.text.TextUtils;

import com.telviren.idg.sdk.utils.IdgSdkSettings;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import yf.b0_2;
import yf.c0_2;
import yf.x_2;
import yf.y_2;
import yf.z_2;

/**
 * Yêu cầu upload ảnh mặt trước giấy tờ tới /file-service/v1/addFile, trả về hash của file.
 */
public class OcrUploadRequest extends BackPressHandler {

    public OcrUploadRequest(z_2 client) {
        super(client);
    }

    @Override
    public ApiTask<Result<String>> upload(String path) {
        File file = new File(path);
        y_2.a bodyBuilder = new y_2.a().f(y_2.k);

        // The extension is replaced with .jpg, so "/x/a.png" becomes "/x/a.jpg", and a path
        // without a dot just gains ".jpg".
        String baseName = path;
        if (path != null) {
            int lastDot = path.lastIndexOf('.');
            if (lastDot != -1) {
                baseName = path.substring(0, lastDot);
            }
        }

        y_2 body = bodyBuilder
                .b("file", baseName + ".jpg", c0_2.d(x_2.g("image/jpg"), file))
                .a("title", "ocr front")
                .a("description", "ocr front old type")
                .e();

        // A non-empty ApiUrls.UPLOAD_URL takes priority over the default file-service path on
        // HttpUtils.BASE_URL.
        String url = StringUtils.isNullOrEmpty(ApiUrls.UPLOAD_URL)
                ? HttpUtils.BASE_URL + "/file-service/v1/addFile" : ApiUrls.UPLOAD_URL;
        b0_2.a requestBuilder = new b0_2.a().i(url).f(body);
        try {
            // Each fixed header is added only when its setting is non-empty.
            if (!TextUtils.isEmpty(IdgSdkSettings.tokenId)) {
                requestBuilder.c("mac-address", IdgSdkSettings.tokenId);
            }
            if (!TextUtils.isEmpty(IdgSdkSettings.tokenKey)) {
                requestBuilder.c("Authorization", IdgSdkSettings.tokenKey);
            }
            if (!TextUtils.isEmpty(IdgSdkSettings.accessToken)) {
                requestBuilder.c("Token-id", IdgSdkSettings.accessToken);
            }
            if (!TextUtils.isEmpty(IdgSdkSettings.challengeCode)) {
                requestBuilder.c("Token-key", IdgSdkSettings.challengeCode);
            }
            // Extra headers from IdgSdkSettings.requestHeaders are applied after the fixed ones,
            // skipping entries with an empty key or value.
            for (Map.Entry<String, String> entry : IdgSdkSettings.requestHeaders.entrySet()) {
                final String key = entry.getKey();
                final String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    requestBuilder.g(key).a(key, value);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        b0_2 request = requestBuilder.b();
        ResponseStream source = execute(client, request).observeOn(MainScheduler.get());
        ResultMapper<Result<String>, Result<String>> mapper = result -> {
            // A body of {"object":{"hash":"abc"}} becomes success("abc"); failed results are
            // returned untouched.
            if (result.isSuccess()) {
                try {
                    String hash = new JSONObject(result.getValue()).getJSONObject("object")
                            .getString("hash");
                    result = Result.success(hash);
                } catch (JSONException e) {
                    // Giữ nguyên kết quả gốc khi phản hồi không có hash
                }
            }
            return result;
        };
        ResponseStream.Assembled mapped = StreamHooks.onAssembly(new MappedStream<>(source, mapper));
        return ApiTask.wrap(new ResultObserver<>(mapped));
    }
}
