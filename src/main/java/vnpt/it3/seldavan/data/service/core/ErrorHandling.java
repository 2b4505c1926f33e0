/*
 * Turns a failed request into the text shown to the user: the message of the BaseResponse
 * envelope in the error body (or its error list), else a text for a lost connection or the
 * HTTP status.
 */
package vnpt.it3.seldavan.data.service.core;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import vnpt.it3.seldavan.data.model.base.ErrorResponse;

public class ErrorHandling {

    public static String getError(Throwable throwable) {
        if (throwable instanceof HttpException && ((HttpException) throwable).response() != null)
            return getError(((HttpException) throwable).response());
        if (throwable instanceof IOException)
            return "Không kết nối được tới máy chủ, vui lòng thử lại.";
        return TextUtils.isEmpty(throwable.getMessage()) ? throwable.toString() : throwable.getMessage();
    }

    public static String getError(Response<?> response) {
        ResponseBody errorBody = response.errorBody();
        try {
            if (errorBody != null) {
                ErrorResponse error = new Gson().fromJson(errorBody.string(), ErrorResponse.class);
                if (error != null && !TextUtils.isEmpty(error.getMessage()))
                    return error.getMessage();
                if (error != null && !TextUtils.isEmpty(error.getError()))
                    return error.getError();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return "Lỗi " + response.code() + ": " + response.message();
    }
}
