/*
 * Keeps the InputData the host app handed in.
 */
package vnpt.it3.seldavan.data.source;

import androidx.annotation.NonNull;

import vnpt.it3.seldavan.data.model.InputData;

public interface InputDataDataSource {
    InputData getInputData();

    void deleteInputData();

    void saveInputData(@NonNull InputData data);
}
