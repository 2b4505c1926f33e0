/*
 * Passes the result of an asynchronous HTTP call to a waiting thread. It stores the "hash" string
 * from the response's "object" JSON object in the shared reference, then counts the latch down so
 * the waiter can read it.
 */
package app.ekyc.capture;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HashResponseCallback implements Callback {
    public final CountDownLatch latch;
    public final AtomicReference result;

    public HashResponseCallback(CountDownLatch latch, AtomicReference result){
        this.latch = latch;
        this.result = result;
    }

    @Override public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // A failed call leaves result untouched and only releases the waiter.
        latch.countDown();
    }

    @Override public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        try {
            if (response.body() != null) {
                String jsonStr = response.body().string();
                JSONObject jsonObject = new JSONObject(jsonStr);
                // A missing "object" or "hash" makes org.json throw JSONException, which is caught
                // below, so result stays unchanged.
                if(jsonObject.getJSONObject("object") != null &&
                        jsonObject.getJSONObject("object").getString("hash") != null){
                    result.set(jsonObject.getJSONObject("object").getString("hash"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            latch.countDown();
        }
    }
}
