/*
 * Uploads a document image to the file service and maps the reply to its hash. upload builds a
 * body holding the file and two text fields, sets the authentication headers and any extra
 * headers, sends the request through execute, and maps the reply on BackgroundScheduler.get(). A successful
 * reply has object.hash extracted; any other reply passes through unchanged.
 */
package app.ekyc.capture;

import android.text.TextUtils;

import com.telviren.idg.sdk.utils.IdgSdkSettings;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Yêu cầu upload ảnh mặt trước giấy tờ tới /file-service/v1/addFile, trả về hash của file.
 */
public class OcrUploadRequest extends ImageUploader {

    public OcrUploadRequest(OkHttpClient client) {
        super(client);
    }

    @Override
    public ApiTask<Result<String>> upload(String path) {
        File file = new File(path);
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // The extension is replaced with .jpg, so "/x/a.png" becomes "/x/a.jpg", and a path
        // without a dot just gains ".jpg".
        String baseName = path;
        if (path != null) {
            int lastDot = path.lastIndexOf('.');
            if (lastDot != -1) {
                baseName = path.substring(0, lastDot);
            }
        }

        MultipartBody body = bodyBuilder
                .addFormDataPart("file", baseName + ".jpg", RequestBody.create(MediaType.get("image/jpg"), file))
                .addFormDataPart("title", "ocr front")
                .addFormDataPart("description", "ocr front old type")
                .build();

        // A non-empty ApiUrls.UPLOAD_URL takes priority over the default file-service path on
        // HttpUtils.BASE_URL.
        String url = StringUtils.isNullOrEmpty(ApiUrls.UPLOAD_URL)
                ? HttpUtils.BASE_URL + "/file-service/v1/addFile" : ApiUrls.UPLOAD_URL;
        Request.Builder requestBuilder = new Request.Builder().url(url).post(body);
        try {
            // Each fixed header is added only when its setting is non-empty.
            if (!TextUtils.isEmpty(IdgSdkSettings.deviceId)) {
                requestBuilder.header("mac-address", IdgSdkSettings.deviceId);
            }
            if (!TextUtils.isEmpty(IdgSdkSettings.accessToken)) {
                requestBuilder.header("Authorization", IdgSdkSettings.accessToken);
            }
            if (!TextUtils.isEmpty(IdgSdkSettings.tokenId)) {
                requestBuilder.header("Token-id", IdgSdkSettings.tokenId);
            }
            if (!TextUtils.isEmpty(IdgSdkSettings.tokenKey)) {
                requestBuilder.header("Token-key", IdgSdkSettings.tokenKey);
            }
            // Extra headers from IdgSdkSettings.requestHeaders are applied after the fixed ones,
            // skipping entries with an empty key or value.
            for (Map.Entry<String, String> entry : IdgSdkSettings.requestHeaders.entrySet()) {
                final String key = entry.getKey();
                final String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    requestBuilder.removeHeader(key).addHeader(key, value);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        Request request = requestBuilder.build();
        Observable<Result<String>> source = execute(client, request).observeOn(BackgroundScheduler.get());
        Mapper<Result<String>, Result<String>> mapper = result -> {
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
        Observable.OnSubscribe<Result<String>> mapped = ReactivePlugins.onFlowableAssembly(new MappedStream<>(source, mapper));
        return ApiTask.wrap(new ApiTaskFromObservable<>(mapped));
    }
}
