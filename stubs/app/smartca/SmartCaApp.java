/*
 * Stand-in for the external SmartCA app, where the holder of a SmartCA account accepts or refuses
 * a signing transaction that the signing module has opened. The app is not on this machine. This
 * plain stand-in plays its user's answer (userAccepts, true unless a run or test says otherwise)
 * and sends it to the SmartCA service the way the app does: over HTTP, with the account's SmartCA
 * access token, to BASE_URL, a setting that runs and tests point at the back-end stand-in. Its
 * user's account is the username and code set here; "registering" signs that account in to the
 * service and hands back its token. It answers at once, on the caller's thread.
 */
package app.smartca;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class SmartCaApp {
    public static String BASE_URL = "";
    public static boolean userAccepts = true;
    public static String username = "";
    public static String code = "";

    public interface Answer {
        void accepted(JSONObject reply);

        void refused(String reason);
    }

    private SmartCaApp() {
    }

    public static void confirmTransaction(String smartCaTranId, String accessToken, String account, Answer answer) {
        JSONObject body = new JSONObject();
        try {
            body.put("username", account).put("accepted", userAccepts);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        call("smartca-app/transactions/" + smartCaTranId + "/confirm", "Bearer " + accessToken, body, answer);
    }

    public static void registerAccount(Answer answer) {
        JSONObject body = new JSONObject();
        try {
            body.put("username", username).put("code", code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        call("smartca-app/login", null, body, answer);
    }

    private static void call(String path, String authorization, JSONObject body, Answer answer) {
        try {
            Request.Builder builder = new Request.Builder().url(BASE_URL + path)
                    .post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8")));
            if (authorization != null)
                builder.header("Authorization", authorization);
            Request request = builder.build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                String reply = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    answer.refused(new JSONObject(reply).optString("message", "HTTP " + response.code()));
                } else {
                    answer.accepted(new JSONObject(reply));
                }
            }
        } catch (IOException | JSONException e) {
            answer.refused("Không kết nối được ứng dụng SmartCA: " + e.getMessage());
        }
    }
}
