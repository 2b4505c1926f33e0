/*
 * Stores one InputData object as JSON in SeldavanPrefs under the key "inputdata", using the same
 * save, read and delete pattern as the token store. The single instance is created lazily on the
 * first getInstance call and keeps that first context's prefs. saveInputData removes the old entry
 * before writing, and getInputData returns null when nothing is stored.
 */
package vnpt.it3.seldavan.data.source.local;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import unnamed.SeldavanPrefs;

import vnpt.it3.seldavan.data.model.InputData;
import vnpt.it3.seldavan.data.source.InputDataDataSource;

public class InputDataLocalDataSource implements InputDataDataSource {
    private String nameInputData = "inputdata";
    private SeldavanPrefs prefManager;
    private static InputDataLocalDataSource INSTANCE;
    private InputDataLocalDataSource(Context context) {
        prefManager = new SeldavanPrefs(context);
    }

    public static InputDataLocalDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            // The lock is taken on the AuthLocalDataSource class object, so creation here and
            // creation in that class share one monitor.
            synchronized (AuthLocalDataSource.class) {
                if (INSTANCE == null)
                    INSTANCE = new InputDataLocalDataSource(context);
            }
        }
        return INSTANCE;
    }

    @Override
    public InputData getInputData() {
        if (prefManager == null)
            return null;
        String inputDataJson = prefManager.getString(nameInputData);
        // Returns null for an absent or empty value instead of parsing it.
        if (TextUtils.isEmpty(inputDataJson))
            return null;
        return new Gson().fromJson(inputDataJson, InputData.class);
    }

    @Override
    public void deleteInputData() {
        if (prefManager != null)
            prefManager.remove(nameInputData);
    }


    @Override
    public void saveInputData(@NonNull InputData data) {
        if(prefManager == null)
            return;
        deleteInputData();
        String inputDataJson = new Gson().toJson(data);
        prefManager.putString(nameInputData,inputDataJson);
    }
}
